/*
 * Turns key presses and timed repeats into value changes on the control. A static binding table
 * maps keys to action names; translateKey remaps the arrow keys for right-to-left layouts, and
 * executeAction dispatches the names. startDecrement, startIncrement and startJumpTo each build a
 * timeline holding a 200 ms sa0 frame around a handler, call that handler once straight away, and
 * keep it in the single timeline field. The handlers stop the timeline themselves once their limit
 * is reached, and the stop methods end it early.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Orientation;
import javafx.scene.control.d;
import javafx.scene.control.g;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Duration;

public class SliderKeyBehavior extends KeyBehaviorBase<g> {

    /**
     * Shared by all instances. The left and right bindings use VerticalKeyBinding without
     * vertical(), while up and down add vertical(). Every arrow and keypad arrow maps to
     * DecrementValue or IncrementValue; Home and End fire on key release, and Ctrl+Alt+Shift+F4
     * maps to TraverseDebug.
     */
    public static final List<KeyBinding> SLIDER_BINDINGS = new ArrayList<KeyBinding>();
    static {
        SLIDER_BINDINGS.add(new KeyBinding(KeyCode.F4, "TraverseDebug").alt().ctrl().shift());
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.LEFT, "DecrementValue"));
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.KP_LEFT, "DecrementValue"));
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.UP, "DecrementValue").vertical());
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.KP_UP, "DecrementValue").vertical());
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.RIGHT, "IncrementValue"));
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.KP_RIGHT, "IncrementValue"));
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.DOWN, "IncrementValue").vertical());
        SLIDER_BINDINGS.add(new VerticalKeyBinding(KeyCode.KP_DOWN, "IncrementValue").vertical());
        SLIDER_BINDINGS.add(new KeyBinding(KeyCode.HOME, KeyEvent.KEY_RELEASED, "Home"));
        SLIDER_BINDINGS.add(new KeyBinding(KeyCode.END, KeyEvent.KEY_RELEASED, "End"));
    }

    /**
     * Holds at most one active timeline and is null when idle. startJumpTo will not start while it
     * is set, whereas the increment and decrement starters stop it first.
     */
    public Timeline timeline;

    public SliderKeyBehavior(final g slider) {
        super(slider, SLIDER_BINDINGS);
    }



    /*
     * Decrementing value
     */

    public void startDecrement() {
        final g slider = getControl();
        if (!slider.v2() && slider.u2()) {
            slider.U3();
        }
        // Any previous timeline is stopped first, so only one timeline drives the control at a
        // time.
        stopAnimation();
        final ActionHandler<ActionEvent> handler = event -> handleDecrement(slider, event);
        timeline = new Timeline();
        timeline.L(-1);
        final sa0 kf = new sa0(Duration.millis(200), handler);
        timeline.W().add(kf);
        timeline.G();
        // The first step happens immediately rather than after the first 200 ms frame.
        handler.handle(null);
    }

    /**
     * Calls aa() while ga() is above da(); once ga() is no longer above da(), the timeline stops
     * itself.
     */
    private void handleDecrement(final g slider, final ActionEvent event) {
        if (slider.ga() > slider.da()) {
            slider.aa();
        } else {
            stopAnimation();
        }
    }

    public void stopDecrement() {
        stopAnimation();
    }

    /**
     * Passes 0 to Y9; executeAction uses this for DecrementValue, just as setToOne passes 1 for
     * IncrementValue.
     */
    public void setToZero() {
        getControl().Y9(0);
    }

    /**
     * Used for End: passes ca() to ra, while setToMin passes da() for Home.
     */
    public void setToMax() {
        final g slider = getControl();
        slider.ra(slider.ca());
    }

    public void setToMin() {
        final g slider = getControl();
        slider.ra(slider.da());
    }



    /*
     * Incrementing value
     */

    public void startIncrement() {
        final g slider = getControl();
        if (!slider.v2() && slider.u2()) {
            slider.U3();
        }
        stopAnimation();
        final ActionHandler<ActionEvent> handler = event -> handleIncrement(slider, event);
        timeline = new Timeline();
        timeline.L(-1);
        final sa0 kf = new sa0(Duration.millis(200), handler);
        timeline.W().add(kf);
        timeline.G();
        handler.handle(null);
    }

    /**
     * Calls ia() while ga() is below ca(); once ga() reaches ca(), the timeline stops itself.
     */
    private void handleIncrement(final g slider, final ActionEvent event) {
        if (slider.ga() < slider.ca()) {
            slider.ia();
        } else {
            stopAnimation();
        }
    }

    public void stopIncrement() {
        stopAnimation();
    }

    public void setToOne() {
        getControl().Y9(1);
    }

    /**
     * Calls S() on the timeline and clears the field, so the next start builds a fresh timeline;
     * does nothing when no timeline exists.
     */
    public final void stopAnimation() {
        if (timeline != null) {
            timeline.S();
            timeline = null;
        }
    }



    /**
     * Maps a proportion onto the span between da() and ca(): with da() 0, ca() 100 and proportion
     * 0.25 the result is 25, which is then clamped with da() and ca(). A NaN result leaves the
     * value unchanged.
     */
    public void jumpTo(final double proportion) {
        final g slider = getControl();
        stopAnimation();
        if (!slider.v2() && slider.u2()) {
            slider.U3();
        }
        final double range = slider.ca() - slider.da();
        final double newValue = proportion * range + slider.da();
        if (!Double.isNaN(newValue)) {
            slider.ra(MathUtils.clamp(slider.da(), newValue, slider.ca()));
        }
    }

    /**
     * Does nothing while any timeline is active. upDown records whether the target lies above the
     * current position, measured as (ga() - da()) / (ca() - da()); for example, 30 on a range of
     * 0..100 gives 0.3, so a target of 0.5 yields true.
     */
    public void startJumpTo(final double proportion) {
        if (timeline != null)  return;
        final g slider = getControl();
        if (!slider.v2() && slider.u2()) {
            slider.U3();
        }
        final boolean upDown = (proportion >
            (slider.ga() - slider.da()) / (slider.ca() - slider.da()));
        final ActionHandler<ActionEvent> handler = event -> handleJumpTo(proportion, slider, upDown, event);
        timeline = new Timeline();
        timeline.L(-1);
        final sa0 kf = new sa0(Duration.millis(200), handler);
        timeline.W().add(kf);
        timeline.G();
        handler.handle(null);
    }

    /**
     * Keeps passing proportion to Y9 while the target stays on the same side it started on. For
     * example, with upDown true and a target of 0.5, a position reaching 0.6 makes the test false
     * and stops the timeline.
     */
    private void handleJumpTo(final double proportion,
                                      final g slider,
                                      final boolean upDown,
                                      final ActionEvent ae) {
        final boolean stop;
        if (upDown == proportion >
            (slider.ga() - slider.da()) / (slider.ca() - slider.da())) {
            slider.Y9(proportion);
            stop = false;
        } else {
            stop = true;
        }

        if (stop) {
            stopAnimation();
        }
    }

    public void stopJumpTo() {
        stopAnimation();
    }

    /**
     * The arrow actions call setToOne or setToZero, which pass 1 or 0 to Y9 rather than stepping;
     * any other name goes to the base class.
     */
    @Override public void executeAction(final String name) {
        if ("Home".equals(name)) {
            setToMin();
        } else if ("End".equals(name)) {
            setToMax();
        } else if ("IncrementValue".equals(name)) {
            setToOne();
        } else if ("DecrementValue".equals(name)) {
            setToZero();
        } else {
            super.executeAction(name);
        }
    }

    /**
     * Arrow actions are remapped only when J0() is RIGHT_TO_LEFT. On a horizontal control, LEFT
     * becomes IncrementValue and RIGHT becomes DecrementValue; on other orientations it is the
     * reverse. Keys the base class does not map stay null.
     */
    @Override public String translateKey(final KeyEvent key) {
        String name = super.translateKey(key);
        if (name != null) {
            if (key.getCode() == KeyCode.LEFT || key.getCode() == KeyCode.KP_LEFT) {
                if (getControl().J0() == NodeOrientation.RIGHT_TO_LEFT) {
                    if (getControl().ea() == Orientation.HORIZONTAL) {
                        name = "IncrementValue";
                    } else {
                        name = "DecrementValue";
                    }
                }
            } else if (key.getCode() == KeyCode.RIGHT || key.getCode() == KeyCode.KP_RIGHT) {
                if (getControl().J0() == NodeOrientation.RIGHT_TO_LEFT) {
                    if (getControl().ea() != Orientation.HORIZONTAL) {
                        name = "IncrementValue";
                    } else {
                        name = "DecrementValue";
                    }
                }
            }
        }
        return name;
    }

    /**
     * Matches only when the control's ea() is VERTICAL; the cast expects the control to be a g.
     */
    public static class VerticalKeyBinding extends ConditionalKeyBinding {

        public VerticalKeyBinding(KeyCode code, String action) {
            super(code,action);
        }

        @Override
        public boolean matches(final d control) {
            return ((g) control).ea() == Orientation.VERTICAL;
        }
    }
}
