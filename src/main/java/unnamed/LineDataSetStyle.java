/*
 * Describes how a line chart data set is styled: line width, whether the line is dashed and with
 * which dash effect, and whether the area is filled.
 */
package unnamed;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/**
 * 线型图的数据集
 *
 */
public interface LineDataSetStyle<T extends Entry> extends EntryDataSet<T> {


    /**
     * 获取线宽
     */
    float getLineWidth();

    /**
     * 是否拆线
     */
    boolean isDashedLine();


    boolean isDrawFilled();

    /**
     * 获取虚线模式
     */
    DashPathEffect getDashPathEffect();

}
