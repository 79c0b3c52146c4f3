package unnamed;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * The line data of the developer screen's live EEG chart. EegChartManager fills its set; the
 * screen calls notifyDataChanged before each redraw.
 */
public class EegChartData extends LineData {

    public EegChartData(ILineDataSet... dataSets) {
        super(dataSets);
    }
}
