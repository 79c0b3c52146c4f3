/*
 * Declares the styling and layout values a pie chart renderer reads for one set of PieEntry
 * values: slice spacing and radius, value lines, label positions, value text, and highlighting.
 */
package unnamed;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface PieChartDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();
    boolean isAutoColor();
    int getValueLinePart();
    float getValueLineWidth();
    float getValueTextSize();
    PieDataSet.ValuePosition getXValuePosition();
    float getSelectionShift();
    PieDataSet.ValuePosition getYValuePosition();
    boolean isDrawingValues();
    float getValueOffset();
    boolean isHighlightEnabled();
    float getSliceRadius();
}
