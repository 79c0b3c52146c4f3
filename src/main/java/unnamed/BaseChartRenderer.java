/*
 * Abstract MPAndroidChart renderer that keeps a viewport handler and four preset paints for its
 * subclasses, which supply buffer setup and the data, value, highlight and extras drawing passes.
 * applyTextStyle copies one data set's value typeface and text size into valuePaint, so it has to
 * run before that set's values are drawn with it. isDataWithinRange compares the total entry count
 * against the visible-count limit scaled by the current X zoom.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.Renderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BaseChartRenderer extends Renderer {
    /**
     * Despite its name this holds the ViewPortHandler; isDataWithinRange reads its X scale.
     */
    public ViewPortHandler chart;
    public Paint   fillPaint;
    public Paint   drawPaint;
    public Paint   valuePaint;
    public Paint   highlightPaint;

    public BaseChartRenderer(ViewPortHandler viewPortHandler, ChartAnimator chartAnimator) {
        super(chartAnimator);
        this.chart = viewPortHandler;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Dither flag only, without the anti-aliasing the other three paints use.
        drawPaint = new Paint(Paint.DITHER_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // A 9dp default that applyTextStyle replaces for each data set.
        valuePaint.setTextSize(Utils.convertDpToPixel(9.0f));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2.0f);
        highlightPaint.setColor(Color.rgb(255, 187, 115));
    }

    public void applyTextStyle(IDataSet dataSet) {
        valuePaint.setTypeface(dataSet.getValueTypeface());
        valuePaint.setTextSize(dataSet.getValueTextSize());
    }

   public abstract void drawData(Canvas canvas);

   public abstract void drawExtras(Canvas canvas);

   public abstract void drawHighlights(Canvas canvas, Highlight[] highlights);

   public abstract void drawValues(Canvas canvas);

   public abstract void initBuffers();

    public boolean isDataWithinRange(ChartInterface provider) {
        // Strict comparison: with maxVisibleCount 100 and scaleX 2.0, 199 entries pass and 200 do
        // not, so zooming in raises the limit.
        return provider.getData().getEntryCount() < provider.getMaxVisibleCount() * chart.getScaleX();
    }
}
