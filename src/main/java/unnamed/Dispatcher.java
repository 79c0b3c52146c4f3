/*
 * Keeps the invalidation and array-change listeners of one observable array and notifies them,
 * switching implementation by listener count. The static helpers take the current dispatcher, or
 * null for none, and return the one the caller must store: a single-listener class for one
 * listener, MultiDispatcher once a second arrives, and a single-listener class or null again after
 * some removals. MultiDispatcher copies its arrays while firing so that listeners added or removed
 * inside a callback do not disturb the pass in progress.
 */
package unnamed;

import java.util.Arrays;
import com.sun.javafx.binding.ExpressionHelperBase;
import javafx.beans.InvalidationListener;
import javafx.collections.ArrayChangeListener;
import javafx.collections.ObservableArray;

public abstract class Dispatcher<T extends ObservableArray<T>> extends ExpressionHelperBase {

    /**
     * The observable array handed to every listener when firing.
     */
    public final T target;

    public Dispatcher(T target) {
        this.target = target;
    }

    public abstract Dispatcher addRequest(ArrayChangeListener<T> what);
    public abstract Dispatcher addCallback(InvalidationListener what);
    public abstract void fire(boolean success, int value, int max);
    public abstract Dispatcher removeCallback(InvalidationListener toRemove);

/**
 * A null listener is rejected before anything is created; with no current dispatcher a
 * SingleRequestDispatcher is returned, otherwise the current one decides whether to grow or be
 * replaced.
 */
public static <T extends ObservableArray<T>> Dispatcher chainRequest(Dispatcher last, T target, ArrayChangeListener what) {
    if (what == null) {
        throw new NullPointerException();
    }
    if (last == null) {
        return new SingleRequestDispatcher<>(target, what);
    } else {
        return last.addRequest(what);
    }
}

public static <T extends ObservableArray<T>> Dispatcher chainCallback(Dispatcher last, T target, InvalidationListener what) {
    if (what == null) {
        throw new NullPointerException();
    }
    if (last == null) {
        return new SingleCallbackDispatcher<>(target, what);
    } else {
        return last.addCallback(what);
    }
}

/**
 * Fires only when a dispatcher exists and value is below max or success is true; for example value
 * 5, max 5, success false sends nothing.
 */
public static void dispatch(Dispatcher last, boolean success, int value, int max) {
    if (last != null && (value < max || success)) {
        last.fire(success, value, max);
    }
}

/**
 * Returns the dispatcher to keep after removal, which SingleCallbackDispatcher turns into null
 * when its only listener is removed.
 */
public static Dispatcher removeCallbackFrom(Dispatcher last, InvalidationListener toRemove) {
    if (toRemove == null) {
        throw new NullPointerException();
    }
    return last == null ? null : last.removeCallback(toRemove);
}

public static class SingleRequestDispatcher<T extends ObservableArray<T>> extends Dispatcher<T> {

    public final ArrayChangeListener request;

    public SingleRequestDispatcher(T target, ArrayChangeListener request) {
        super(target);
        this.request = request;
    }

    @Override
    public Dispatcher addCallback(InvalidationListener what) {
        // Adding an invalidation listener uses the mixed MultiDispatcher constructor, giving one
        // slot in each array.
        return new MultiDispatcher<>(target, what, request);
    }

    @Override
    public Dispatcher addRequest(ArrayChangeListener what) {
        return new MultiDispatcher<>(target, request, what);
    }

    @Override
    public Dispatcher removeCallback(InvalidationListener toRemove) {
        // Holds no invalidation listener, so there is nothing to remove and this dispatcher is
        // kept.
        return this;
    }

    @Override
    public void fire(boolean success, int value, int max) {
        try {
            // An exception from the listener goes to the current thread's uncaught exception
            // handler instead of reaching the caller.
            request.onChanged(target, success, value, max);
        } catch (Exception e) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}

public static class SingleCallbackDispatcher<T extends ObservableArray<T>> extends Dispatcher<T> {

    public final InvalidationListener callback;

    public SingleCallbackDispatcher(T target, InvalidationListener callback) {
        super(target);
        this.callback = callback;
    }

    @Override
    public Dispatcher addCallback(InvalidationListener what) {
        // Two invalidation listeners fill requestObject; requestTarget stays null with a count of
        // 0.
        return new MultiDispatcher<>(target, callback, what);
    }

    @Override
    public Dispatcher addRequest(ArrayChangeListener what) {
        return new MultiDispatcher<>(target, callback, what);
    }

    @Override
    public Dispatcher removeCallback(InvalidationListener toRemove) {
        // Returning null tells the caller no listeners remain; an unequal listener leaves this
        // dispatcher unchanged.
        return toRemove.equals(callback) ? null : this;
    }

    @Override
    public void fire(boolean success, int value, int max) {
        try {
            callback.invalidated(target);
        } catch (Exception e) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}

public static class MultiDispatcher<T extends ObservableArray<T>> extends Dispatcher<T> {

    /**
     * Only the first requestObjectCount slots are live; the array may be longer to leave room for
     * adds.
     */
    public InvalidationListener requestObject[];
    public int requestObjectCount;
    /**
     * Array-change listeners, live up to requestTargetCount and managed the same way as
     * requestObject.
     */
    public ArrayChangeListener requestTarget[];
    public int requestTargetCount;
    /**
     * True while fire runs its loops; adds and removes then write to fresh copies instead of the
     * arrays fire is reading.
     */
    public boolean dispatching;

    public MultiDispatcher(T target, InvalidationListener requestObject, InvalidationListener requestTarget) {
        super(target);
        this.requestObject = new InvalidationListener[]{requestObject, requestTarget};
        this.requestObjectCount = 2;
    }

    public MultiDispatcher(T target, ArrayChangeListener requestObject, ArrayChangeListener requestTarget) {
        super(target);
        this.requestTarget = new ArrayChangeListener[]{requestObject, requestTarget};
        this.requestTargetCount = 2;
    }

    public MultiDispatcher(T target, InvalidationListener requestObject, ArrayChangeListener requestTarget) {
        super(target);
        this.requestObject = new InvalidationListener[]{requestObject};
        this.requestObjectCount = 1;

        this.requestTarget = new ArrayChangeListener[]{requestTarget};
        this.requestTargetCount = 1;
    }

    @Override
    public MultiDispatcher<T> addCallback(InvalidationListener what) {
        if (requestObject == null) {
            requestObject = new InvalidationListener[]{what};
            requestObjectCount = 1;
        } else {

            int length = requestObject.length;

            if (dispatching) {
                // While firing, the array is always replaced by a copy, grown when full; a full
                // array of length 2 becomes length 4, since 2*3/2+1 is 4.
                requestObject = Arrays.copyOf(requestObject, requestObjectCount >= length ? length * 3 / 2 + 1 : length);
            } else if (requestObjectCount == length) {
                // Grows by half plus one only when the count returned by trim still equals the
                // length.
                if ((requestObjectCount = ExpressionHelperBase.trim(requestObjectCount, requestObject)) == length) {
                    requestObject = Arrays.copyOf(requestObject, length * 3 / 2 + 1);
                }
            }
            requestObject[requestObjectCount++] = what;
        }

        return this;
    }

    @Override
    public Dispatcher addRequest(ArrayChangeListener what) {
        if (requestTarget == null) {
            requestTarget = new ArrayChangeListener[]{what};
            requestTargetCount = 1;
        } else {

            int length = requestTarget.length;

            if (dispatching) {
                // Same copy-on-write growth as addCallback, applied to the array-change listeners.
                requestTarget = Arrays.copyOf(requestTarget, requestTargetCount >= length ? length * 3 / 2 + 1 : length);
            } else if (requestTargetCount == length) {
                // trim may compact the array and returns the resulting count; growth happens only
                // when that count is still the full length.
                if ((requestTargetCount = ExpressionHelperBase.trim(requestTargetCount, requestTarget)) == length) {
                    requestTarget = Arrays.copyOf(requestTarget, length * 3 / 2 + 1);
                }
            }
            requestTarget[requestTargetCount++] = what;
        }
        return this;
    }

    @Override
    public Dispatcher removeCallback(InvalidationListener toRemove) {

        if (requestObject != null) {
            for (int i = 0; i < requestObjectCount; i++) {
                // Only the first equal listener is removed; a listener added twice stays until
                // removed again.
                if (toRemove.equals(requestObject[i])) {
                    if (requestObjectCount == 1) {
                        if (requestTargetCount == 1) {
                            // With one invalidation and one array-change listener, removing the
                            // former collapses to a SingleRequestDispatcher holding the latter.
                            return new SingleRequestDispatcher<>(target, requestTarget[0]);
                        }
                        requestObject = null;
                        requestObjectCount = 0;
                    } else if (requestObjectCount == 2 && requestTargetCount == 0) {
                        // With exactly two invalidation listeners and no array-change listeners, 1
                        // - i picks the survivor: removing index 0 keeps index 1 and the reverse.
                        return new SingleCallbackDispatcher<>(target, requestObject[1 - i]);
                    } else {
                        // num counts the listeners after index i that shift one place left; with a
                        // count of 4 and i of 1, entries 2 and 3 move to 1 and 2.
                        int num = requestObjectCount - i - 1;
                        InvalidationListener[] source = requestObject;
                        if (dispatching) {
                            // During firing a fresh array receives the entries up to i and then
                            // the shifted tail, so the snapshot fire holds stays unchanged.
                            requestObject = new InvalidationListener[source.length];
                            System.arraycopy(source, 0, requestObject, 0, i + 1);
                        }
                        if (num > 0) {
                            System.arraycopy(source, i + 1, requestObject, i, num);
                        }
                        requestObjectCount--;

                        if (!dispatching) {
                            // Clears the vacated last slot so the array keeps no reference there;
                            // a fresh copy made while firing already has null in that slot.
                            requestObject[requestObjectCount] = null;
                        }
                    }

                    break;
                }
            }
        }

        return this;
    }

    @Override
    public void fire(boolean success, int value, int max) {
        // Arrays and counts are captured once, so listeners added or removed by a callback take
        // effect on the next fire, not this one.
        InvalidationListener localListeners[] = requestObject;
        int localListenerCount = requestObjectCount;

        ArrayChangeListener localIds[] = requestTarget;
        int localIdCount = requestTargetCount;

        try {
            dispatching = true;
            // All invalidation listeners run before any array-change listener; each failure is
            // passed to the uncaught exception handler so later listeners still run.
            for (int i = 0; i < localListenerCount; i++) {
                try {
                    localListeners[i].invalidated(target);
                } catch (Exception e) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            for (int i = 0; i < localIdCount; i++) {
                try {
                    localIds[i].onChanged(target, success, value, max);
                } catch (Exception e) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        } finally {
            // Reset in finally so that an error escaping the loops still lets later adds and
            // removes work in place.
            dispatching = false;
        }
    }
}
}
