/* Stand-in for MPAndroidChart's ChartInterface (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

/**
 * What a renderer asks of its chart: the data and how many entries may show their values.
 */
public interface ChartInterface {

    ChartData getData();

    int getMaxVisibleCount();
}
