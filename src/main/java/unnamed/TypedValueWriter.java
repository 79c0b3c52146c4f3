package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes a value to the JsonWriter, with its Type passed alongside.
 */
public interface TypedValueWriter {
  void write(JsonWriter writer, Object value, Type type) throws IOException;
}
