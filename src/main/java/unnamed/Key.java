package unnamed;

/**
 * Key passed to ActionCallback with a request; no member of it is called.
 */
public class Key {
}
