package unnamed;

/**
 * A listener that receives its event as a list of arguments; subclasses unpack them into a typed
 * callback (NamedIntHandler: MAC and connection status).
 */
public abstract class TaskBase {

    public abstract void dispatch(Object... args);
}
