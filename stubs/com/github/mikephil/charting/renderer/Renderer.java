/* Stand-in for MPAndroidChart's Renderer (library not served): only the members this app calls. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;

/**
 * Base of the chart renderers; keeps the chart's animator.
 */
public abstract class Renderer {

    protected ChartAnimator mAnimator;

    public Renderer(ChartAnimator animator) {
        this.mAnimator = animator;
    }
}
