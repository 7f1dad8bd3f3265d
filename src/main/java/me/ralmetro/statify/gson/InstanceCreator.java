/*
 * Contract that supplies a fresh instance of a requested type during deserialization.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {
  T createInstance(Type type);
}
