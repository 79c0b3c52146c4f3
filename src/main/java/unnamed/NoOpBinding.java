package unnamed;

/**
 * A binding that never applies.
 */
public class NoOpBinding<T> extends Binding<LayoutNode, T> {
  public NoOpBinding(String key, ValueFactory value) {
    super(key, value);
  }

  public NoOpBinding(String key, ValueFactory value, T immediateValue) {
    super(key, value, immediateValue);
  }

  /**
   * Never matches, so createResult is not expected to be reached.
   */
  @Override public boolean matches(LayoutNode node) {
    return false;
  }

  @Override public Result<T> createResult(LayoutNode node) {
    return null;
  }
}
