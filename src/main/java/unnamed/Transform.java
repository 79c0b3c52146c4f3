package unnamed;

/**
 * Base of DefaultSettings; no member of it is called.
 */
public class Transform {
}
