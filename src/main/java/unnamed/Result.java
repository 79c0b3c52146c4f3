package unnamed;

/**
 * State passed to ActionCallback.onBindWithState; no member of it is called.
 */
public class Result<T> {
}
