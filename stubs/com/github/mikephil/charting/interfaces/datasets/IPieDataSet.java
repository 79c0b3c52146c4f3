/* Stand-in for MPAndroidChart's IPieDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/**
 * A data set drawn by a pie chart.
 */
public interface IPieDataSet extends IDataSet<PieEntry> {
}
