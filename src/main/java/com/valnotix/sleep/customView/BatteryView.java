/*
 * Custom view that draws a battery level as a filled rectangle, batteryWidth wide at 100% and
 * batteryHeight tall, with the level as centred percentage text on top. The constructor reads the
 * styled attributes first, because the paints take their colour and widths from those fields, and
 * it creates the paints and rectangles only once. setLevelHeight clamps the level to 0..100 and
 * requests a redraw, and onDraw rebuilds the fill rectangle and the text from the current level.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xdk.sleep.R;

/**
 * 耗电排行列表中的电池图标
 */
public class BatteryView extends View {
    //最大值
    public int maxLevel = 100;
    //实际进度
    public int level;
    //电池宽度
    public int batteryWidth;
    //电池高度
    public int batteryHeight;

    /**
     * 画笔相关属性
     */
    public int onlineColor;//在线的颜色
    public int offlineColor;//离线的颜色
    public int lowPowerColor;//电量10%以下的颜色
    public int borderWidth;
    public int terminalWidth;
    public int terminalHeight;
    public int strokeWidth;//画笔线宽
    public int padding;
    public int spacing;
    public int innerPadding;
    public int cornerRadius;//圆角半径
    public int measuredWidth;//测量宽度
    public int measuredHeight;//测量高度
    public DrawFilter drawFilter;

    public Paint borderPaint;

    public Paint fillPaint;

    public Paint textPaint;

    public RectF bounds;
    public RectF scratchRect;
    public RectF fillRect;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 消除锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        //初始化属性
        initAttributes(context, attrs);

        //边框画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(onlineColor);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);

        //电池画笔
        fillPaint = new Paint();
        fillPaint.setColor(onlineColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(batteryWidth);

        //文字画笔
        textPaint = new Paint();
        // The text is white and sized in pixels from the sp_14 dimension, independent of the
        // battery height.
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.sp_14));

        bounds = new RectF();
        scratchRect = new RectF();
        fillRect = new RectF();
    }

    /**
     * Runs before any paint is built, because the paints read onlineColor, strokeWidth and
     * batteryWidth from the fields set here. Every read must come before recycle, after which the
     * TypedArray can no longer be used.
     */
    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Each attribute falls back to a colour or dimension resource.
        TypedArray a = context.obtainStyledAttributes(attrs, com.valnotix.sleep.R.styleable.PowerConsumptionRankingsBatteryView);
        lowPowerColor = a.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_lower_power_color, getResources().getColor(R.color.lower_power_color));
        onlineColor = a.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_online_color, getResources().getColor(R.color.onlineColor));
        offlineColor = a.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_offline_color, getResources().getColor(R.color.offlineColor));

        borderWidth = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_corner, getResources().getDimensionPixelOffset(R.dimen.dp_5));
        terminalWidth = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_width, getResources().getDimensionPixelOffset(R.dimen.dp_28));
        terminalHeight = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_height, getResources().getDimensionPixelOffset(R.dimen.dp_42));
        strokeWidth = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_stroke_width, getResources().getDimensionPixelOffset(R.dimen.dp_2_5));
        padding = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_head_corner, getResources().getDimensionPixelOffset(R.dimen.dp_2));
        spacing = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_head_width, getResources().getDimensionPixelOffset(R.dimen.dp_14));
        innerPadding = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_head_height, getResources().getDimensionPixelOffset(R.dimen.dp_3));

        batteryHeight = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_level_max_height, getResources().getDimensionPixelOffset(R.dimen.dp_24));
        batteryWidth = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_level_width, getResources().getDimensionPixelOffset(R.dimen.dp_48));
        cornerRadius = a.getDimensionPixelOffset(R.styleable.PowerConsumptionRankingsBatteryView_battery_gap, getResources().getDimensionPixelOffset(R.dimen.dp_2));
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // 填充宽度
        fillRect.left = 0;
        fillRect.top = 0;
        // Dividing by 100.0 keeps the ratio fractional; integer division would give 0 for every
        // level below 100. Example: batteryWidth 200 and level 37 give a right edge of 74.
        fillRect.right = (int) (batteryWidth * (level / 100.0));
        fillRect.bottom = batteryHeight;
        String text = level + "%";
        // getTextBounds measures the glyph box of the actual string, so the centring below matches
        // what is drawn; a new Rect is allocated on each draw.
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        //计算出要绘制文字的宽度,这样就可以让文字居中绘制
        int textWidth = textRect.width();
        //计算出要绘制文字的高度,这样就可以让文字居中绘制
        int textHeight = textRect.height();

        canvas.drawRect(fillRect, fillPaint);
        // x centres the text width within batteryWidth. y is a baseline, and glyphs rise above it,
        // so (batteryHeight + textHeight) / 2 centres the glyph box: height 24 and text height 10
        // give baseline 17, and the text spans about 7 to 17, around the middle at 12.
        canvas.drawText(text, (batteryWidth - textWidth) / 2, (batteryHeight + textHeight) / 2, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the default measurement and records its result in measuredWidth and
        // measuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Clamps out-of-range input, so 130 becomes 100 and -5 becomes 0. postInvalidate then
     * schedules onDraw and may be called from any thread.
     */
    public void setLevelHeight(int level) {
        this.level = level;
        if (this.level < 0) {
            this.level = 0;
        } else if (this.level > 100) {
            this.level = 100;
        }
        postInvalidate();
    }
}
