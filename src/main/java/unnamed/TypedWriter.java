package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import com.google.gson.stream.JsonWriter;

/**
 * Writes a value to the given writer.
 */
public interface TypedWriter {

  /**
   * IOException from writing to out reaches the caller unchanged.
   */
  void write(JsonWriter out, Object value, Object context, Type targetType) throws IOException;
}
