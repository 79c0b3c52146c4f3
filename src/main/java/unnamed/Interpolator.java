package unnamed;

import javafx.animation.KeyFrame;
import javafx.util.Duration;

/**
 * Drives the animated targets of a timeline's key frames from a playback time (in ticks). JavaFX's
 * own base for this (ClipInterpolator) keeps its methods package-private, so KeyFrameTimeline
 * extends this one.
 */
public abstract class Interpolator {

    /**
     * Sets every target to its value at the given time.
     */
    public abstract void playAt(long at);

    /**
     * Takes new key frames (with their times); returns the interpolator to use from now on, which
     * may be a new one.
     */
    public abstract Interpolator setFrames(KeyFrame[] frames, long[] times);

    /**
     * Readies the interpolator before a run; restart asks for the start values to be read again.
     */
    public abstract void prepare(boolean restart);

    /**
     * Number of frames the animation really has: the given ones, plus the implied frame at time 0
     * when the first one starts later.
     */
    public static int classifyFrames(KeyFrame[] frames) {
        int length = frames.length;
        if (length == 0) {
            return 0;
        }
        return frames[0].getTime().greaterThan(Duration.ZERO) ? length + 1 : length;
    }

    public static Interpolator create(KeyFrame[] frames, long[] times) {
        return new KeyFrameTimeline(frames, times);
    }
}
