package unnamed;

/**
 * A request passed to ActionCallback; no member of it is called.
 */
public class Request<T> {
}
