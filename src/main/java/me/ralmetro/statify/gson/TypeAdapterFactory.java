/*
 * Factory that builds a type adapter for a requested type using the given Gson.
 */
package me.ralmetro.statify.gson;

import me.ralmetro.statify.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
  <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
