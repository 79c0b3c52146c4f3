package unnamed;

/**
 * One call made through BaseHandler.checkedCall.
 */
public interface Invocation {

    Object invoke();
}
