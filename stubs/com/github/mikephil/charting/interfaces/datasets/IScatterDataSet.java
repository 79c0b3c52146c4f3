/* Stand-in for MPAndroidChart's IScatterDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A data set drawn by a scatter chart.
 */
public interface IScatterDataSet extends IDataSet<Entry> {
}
