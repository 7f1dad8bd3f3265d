/*
 * Contract that maps a reflected Java field to its JSON property name.
 */
package me.ralmetro.statify.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {
  String translateName(Field f);
}
