/*
 * Chart data set that also reports visible, highlighted and enabled flags and supplies its
 * BarData.
 */
package unnamed;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface BarDataSource extends IDataSet {
    boolean isVisible();
    boolean isHighlighted();
    boolean isEnabled();
    BarData getBarData();
}
