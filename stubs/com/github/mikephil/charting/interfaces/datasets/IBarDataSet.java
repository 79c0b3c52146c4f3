/* Stand-in for MPAndroidChart's IBarDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A data set drawn by a bar chart.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
