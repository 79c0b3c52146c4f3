/* Stand-in for MPAndroidChart's ChartAnimator (library not served): only the members this app calls. */
package com.github.mikephil.charting.animation;

/**
 * Animation state of a chart, handed to its renderers.
 */
public class ChartAnimator {
}
