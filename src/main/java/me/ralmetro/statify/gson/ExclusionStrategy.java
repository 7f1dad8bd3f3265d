/*
 * Contract that decides which fields and classes serialization skips.
 */
package me.ralmetro.statify.gson;

public interface ExclusionStrategy {
  boolean shouldSkipField(FieldAttributes f);

  boolean shouldSkipClass(Class<?> clazz);
}
