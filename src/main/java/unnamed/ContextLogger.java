/*
 * Records every logging call as a SubstituteLoggingEvent and appends it to a queue supplied by the
 * caller, without writing it anywhere. The explicit debug, info, warn and error overrides go
 * through log, and the remaining Logger calls reach handleNormalizedLoggingCall from the base
 * class. Both routes end in recordEvent, which builds one event per call. Every level check
 * answers true, so nothing is filtered before it is queued.
 */
package unnamed;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.Logger;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.SubstituteLogger;

/**
 * 持有SubstituteLogger，并把每条日志作为事件加入Queue
 * concrete implementation of  {@link Logger} interface.
 *
 */
public class ContextLogger extends LegacyAbstractLogger implements Logger {
    public SubstituteLogger context;
    public Queue<SubstituteLoggingEvent> events;
    public String name;

    /**
     * The name is read from the substitute logger once, here, and recordEvent stamps every event
     * with this copy.
     */
    public ContextLogger(SubstituteLogger context, Queue<SubstituteLoggingEvent> events) {
        this.context = context;
        this.name = context.getName();
        this.events = events;
    }

    /**
     * This is the entry point with no marker, used by the explicit overrides below.
     */
    public final void log(Level level, String message, Object[] arguments, Throwable throwable) {
        this.recordEvent(level, null, message, arguments, throwable);
    }

    /**
     * Each event is stamped with the wall-clock time and the calling thread's name at the moment
     * of the call, so both describe the original call and not any later read of the queue. A null
     * marker is left out, so the event then carries no markers. The event is added to the shared
     * queue with no synchronization beyond what that queue itself provides.
     */
    public final void recordEvent(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
        SubstituteLoggingEvent event = new SubstituteLoggingEvent();
        event.setTimeStamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(context);
        event.setLoggerName(name);
        if (marker != null) {
            event.addMarker(marker);
        }
        event.setMessage(message);
        event.setArgumentArray(arguments);
        event.setThrowable(throwable);
        event.setThreadName(Thread.currentThread().getName());
        this.events.add(event);
    }

    @Override
    public void debug(String message) {
        log(Level.DEBUG, message, null, null);
    }

    @Override
    public void error(String message) {
        log(Level.ERROR, message, null, null);
    }

    @Override
    public void info(String message) {
        log(Level.INFO, message, null, null);
    }

    @Override
    public void warn(String message) {
        log(Level.WARN, message, null, null);
    }

    @Override
    public void error(String message, Throwable throwable) {
        log(Level.ERROR, message, null, throwable);
    }

    @Override
    public void warn(String message, Object flag) {
        // A single argument is wrapped in a one-element array; for example, warn("x {}", 5)
        // records the arguments [5]. The message is stored unformatted.
        log(Level.WARN, message, new Object[]{flag}, null);
    }

    @Override
    public void warn(String message, Object flag, Object event) {
        log(Level.WARN, message, new Object[]{flag, event}, null);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Every level is recorded; filtering is left to whoever replays the queue.
     */
    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    protected String getFullyQualifiedCallerName() {
        return null;
    }

    /**
     * The other Logger methods (trace, formatted and marker forms) arrive here and are recorded
     * the same way.
     */
    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
        recordEvent(level, marker, message, arguments, throwable);
    }
}
