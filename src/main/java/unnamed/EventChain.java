package unnamed;

import javafx.event.Event;

/**
 * A chain of event handlers.
 */
public interface EventChain {
    EventChain first(EventLink origin);

    /**
     * Both builders return an EventChain, so calls can be chained.
     */
    EventChain then(EventLink then);

    Event apply(Event event);
}
