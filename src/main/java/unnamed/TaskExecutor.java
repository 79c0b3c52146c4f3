/*
 * Declares submission of a Request marker object, returning a Future.
 */
package unnamed;

import java.util.concurrent.Future;

public interface TaskExecutor {
  Future submit(Request request);
  
  public static interface Request {}
}
