package unnamed;

/**
 * A single method that starts a component; nothing here stops it.
 */
public interface Startable {
    /**
     * Starts the component.
     */
    void start();
}
