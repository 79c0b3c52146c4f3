package unnamed;

import javafx.animation.KeyValue;
import javafx.beans.value.WritableValue;

/**
 * One stretch of a target's animation: from a start value to the key value's end value, ending at
 * time {@code ticks}. The start value is the previous key value's end value, or, for the
 * first span of a target without one, the target's value read when the span is created or
 * applied.
 */
public class KeyFrameSpan {

    /** End time of the span, in ticks from the start of the cycle. */
    public final long ticks;
    /** Length of the span in ticks. */
    public final long duration;
    public final KeyValue endKey;
    public final boolean readsStart;
    public Object startValue;

    private KeyFrameSpan(KeyValue endKey, long at, Object startValue, long duration, boolean readsStart) {
        this.endKey = endKey;
        this.ticks = at;
        this.startValue = startValue;
        this.duration = duration;
        this.readsStart = readsStart;
    }

    /**
     * A span whose start is the target's current value.
     */
    public static KeyFrameSpan create(KeyValue end, long at) {
        return new KeyFrameSpan(end, at, end.getTarget().getValue(), at, true);
    }

    public static KeyFrameSpan createBetween(KeyValue end, long at, KeyValue start, long duration) {
        return new KeyFrameSpan(end, at, start.getEndValue(), duration, false);
    }

    /**
     * Reads the start value from the target again (spans without a given start value).
     */
    public void apply() {
        if (readsStart) {
            startValue = endKey.getTarget().getValue();
        }
    }

    /**
     * Sets the target to the value at the given fraction (0..1) of the span.
     */
    @SuppressWarnings("unchecked")
    public void setProgress(double fraction) {
        WritableValue<Object> target = (WritableValue<Object>) endKey.getTarget();
        target.setValue(endKey.getInterpolator().interpolate(startValue, endKey.getEndValue(), fraction));
    }
}
