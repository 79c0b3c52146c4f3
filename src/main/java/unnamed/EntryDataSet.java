package unnamed;

import com.github.mikephil.charting.data.Entry;

/**
 * A chart data set whose entries are Entry or a subtype.
 */
public interface EntryDataSet<T extends Entry> extends ChartDataSet<T> {

    /**
     * Returns the number of entries in this data set.
     */
    int getEntryCount();
}
