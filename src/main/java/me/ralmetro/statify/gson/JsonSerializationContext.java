/*
 * Callback handed to custom serializers for nested objects, optionally with an explicit type.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Type;

public interface JsonSerializationContext {
  JsonElement serialize(Object src);

  JsonElement serialize(Object src, Type typeOfSrc);
}
