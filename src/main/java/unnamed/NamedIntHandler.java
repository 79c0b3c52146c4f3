/*
 * Unpacks a String and an Integer from the dispatch arguments and passes them to handle.
 */
package unnamed;

public abstract class NamedIntHandler extends TaskBase {
  @Override
public void dispatch(Object... args) {
    handle((String) args[0], ((Integer) args[1]).intValue());
  }
  
  public abstract void handle(String mac, int status);
}
