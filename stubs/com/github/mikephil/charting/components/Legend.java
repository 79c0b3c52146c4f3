/* Stand-in for MPAndroidChart's Legend (library not served): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * The legend of a chart. The app only switches it off, so this stand-in draws no legend.
 */
public class Legend extends ComponentBase {
}
