/*
 * Callback handed to custom deserializers so they can convert nested elements.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
  <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
