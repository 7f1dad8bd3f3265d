/*
 * Custom hook that turns an object of a declared type into a JSON element.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
  JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
