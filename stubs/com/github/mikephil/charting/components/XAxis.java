/* Stand-in for MPAndroidChart's XAxis (library not served): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis, drawn above or below the data.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
