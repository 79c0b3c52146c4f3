package unnamed;

import javafx.event.Event;
import javafx.event.EventDispatcher;

/**
 * A chain of event handlers.
 */
public interface EventChain {
    EventChain first(EventDispatcher origin);

    /**
     * Both builders return an EventChain, so calls can be chained.
     */
    EventChain then(EventDispatcher then);

    Event apply(Event event);
}
