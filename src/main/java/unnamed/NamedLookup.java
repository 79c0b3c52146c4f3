package unnamed;

/**
 * Resolves a Logger for the given name.
 */
public interface NamedLookup {
  public Logger lookup(String name);
}
