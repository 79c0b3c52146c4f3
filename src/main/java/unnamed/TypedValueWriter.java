/*
 * Declares writing a value with its reflective Type to a Gson JsonWriter.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import com.google.gson.stream.JsonWriter;

public interface TypedValueWriter {
  void write(JsonWriter writer, Object value, Type type) throws IOException;
}
