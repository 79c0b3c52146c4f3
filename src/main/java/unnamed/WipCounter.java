package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the work-in-progress counter of a queue-draining observer. RxJava keeps its own holder
 * classes for this (the QueueDrain pads) package-private, so QueueDrainObserver extends this one.
 */
public abstract class WipCounter {

    /** Work in progress: 0 means no thread is emitting or draining. */
    public final AtomicInteger a = new AtomicInteger();
}
