/*
 * Strategy that reads a JSON number from the stream as some Number type.
 */
package me.ralmetro.statify.gson;

import java.io.IOException;

import me.ralmetro.statify.gson.stream.JsonReader;

public interface ToNumberStrategy {
  Number readNumber(JsonReader in) throws IOException;
}
