/*
 * Custom hook that turns a JSON element tree into a typed object.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
  T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException;
}
