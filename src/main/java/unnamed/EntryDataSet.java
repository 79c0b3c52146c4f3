package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart data set whose entries are Entry or a subtype.
 */
public interface EntryDataSet<T extends Entry> extends IDataSet<T> {

    /**
     * Returns the number of entries in this data set.
     */
    int getEntryCount();
}
