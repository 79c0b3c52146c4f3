package unnamed;

/**
 * A Json Convertible interface.
 */
public interface JsonConvertible {

  /**
   * Serialize this object into a JSON string.
   */
  String toJSONString();
}
