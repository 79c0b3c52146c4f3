/* Stand-in for MPAndroidChart's Description (library not served): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * The description text of a chart. The app only switches it off and gives it no text, so there is
 * nothing to draw.
 */
public class Description extends ComponentBase {
}
