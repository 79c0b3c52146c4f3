/*
 * Declares a lookup that returns an SLF4J Logger for a given name.
 */
package unnamed;

import org.slf4j.Logger;

public interface NamedLookup {
  public Logger lookup(String name);
}
