/* Stand-in for MPAndroidChart's YAxis (library not served): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * A vertical axis, at the left or the right of the data.
 */
public class YAxis extends AxisBase {
}
