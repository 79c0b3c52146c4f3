/*
 * Chart marker that, for a highlighted point, shows the prefix plus the label at the entry's x
 * index, and a value line whose wording and unit depend on the type code. formatValue builds that
 * line, and getOffset places the marker centred above the point.
 */
package com.valnotix.sleep.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.cyteria.common.util.TimeUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.xdk.sleep.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ViewConstructor")
public class BarLineMarkerView extends MarkerView {

    public List<String> labels;
    public String prefix;
    public TextView contentView;
    public TextView dateView;
    public DecimalFormat numberFormat = new DecimalFormat("###,###,##0.0");
    public int type;

    /**
     * The layout must contain views with ids tv_date and tvContent, or findViewById returns null
     * and refreshContent fails when it sets their text.
     */
    public BarLineMarkerView(Context context, int layoutResource, List<String> labels, String text, int type) {
        super(context, layoutResource);
        this.labels = labels;
        prefix = text;
        this.type = type;
        dateView = findViewById(R.id.tv_date);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is truncated to an int and used as an index, so it must lie in 0..labels.size()-1;
        // with null labels the date view keeps its previous text.
        if (labels != null)
            dateView.setText(prefix + labels.get((int) e.getX()));
        contentView.setText(formatValue(e.getY()));
        super.refreshContent(e, highlight);
    }

    /**
     * Types 2 to 7 truncate y rather than round it: type 2 with y = 23.7 shows 23%, and type 6
     * with y = 22.9 shows 22:00. Any other type prints the raw float, e.g. 3.5.
     */
    public final String formatValue(float y) {
        StringBuilder result = new StringBuilder();
        switch (type) {
            case 1:
                result.append("睡眠时长 ").append(TimeUtil.reportMinConvert(y));
                break;
            case 2:
                result.append("深睡比例 ").append((int) y).append("%");
                break;
            case 3:
                result.append("脑龄指数").append((int) y).append("岁");
                break;
            case 4:
                result.append("觉醒次数 ").append((int) y).append("次");
                break;
            case 5:
                result.append("觉醒时长 ").append((int) y).append("min");
                break;
            case 6:
                result.append("卧床时间点 ").append((int) y).append(":00");
                break;
            case 7:
                result.append("晨起时间点 ").append((int) y).append(":00");
                break;
            case 8:
                result.append("冥想时长").append(TimeUtil.reportSecondConvert(y));
                break;
            default:
                result.append(y);
                break;
        }
        return result.toString();
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so its bottom centre
        // touches the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
