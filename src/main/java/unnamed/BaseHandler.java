package unnamed;

/**
 * Base of SecureTransferSource: runs the calls made through it for the peer it was created with.
 * JavaFX's Clipboard, which has this role there, can't be extended outside its package.
 */
public class BaseHandler {

    public final Object peer;

    public BaseHandler(Object peer) {
        this.peer = peer;
    }

    /**
     * Runs the invocation and returns its result; subclasses check access first.
     */
    public Object checkedCall(Invocation invocation) {
        return invocation.invoke();
    }
}
