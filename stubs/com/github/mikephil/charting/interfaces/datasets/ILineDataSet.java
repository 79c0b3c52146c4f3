/* Stand-in for MPAndroidChart's ILineDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A data set drawn by a line chart.
 */
public interface ILineDataSet extends IDataSet<Entry> {
}
