/*
 * Draws a vertical battery icon: a small filled cap centred at the top, a rounded outline below
 * it, and up to four filled blocks stacked upward from the bottom of the outline. The constructor
 * reads sizes and colours from XML attributes, falling back to dimension and colour resources, and
 * builds the two paints from them, so loadAttributes has to run before the paints are set up.
 * onMeasure stores the measured size, and onDraw takes all of its geometry from it. setLevelHeight
 * turns a percentage into a block count and colours, then requests a redraw.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xdk.sleep.R;

public class PowerConsumptionRankingsBatteryView extends View {



    public Paint shellPaint; //外壳的画笔

    public Paint levelPaint; //内部电量值的画笔


    public int shellStrokeWidth; // 设置外壳线条的宽度

    public int shellWidth; // 外壳的宽度

    public int shellHeight; // 外壳的高度

    public int shellCorner;// 外壳圆角的大小

    public int shellColor; // 外壳的颜色

    public int headWidth; // 电池头的宽度

    public int headHeight; // 电池头的高度

    public int headCorner; // 电池头拐角处的大小

    public int levelMaxHeight; // 内部电量格的最大高度

    public int levelWidth; // 内部电量格的宽度

    public int onlineColor;//在线时的电量块颜色

    public int offlineColor;//离线时的4个电量块颜色

    public int lowerPowerColor;//低电量时的1个电量块颜色

    /**
     * Number of blocks onDraw fills, from 0 to 4. It starts at 2, so two blocks show until
     * setLevelHeight is first called.
     */
    public int level = 2; // 当前电量的格子数

    public DrawFilter drawFilter; // 在View绘制的时候进行抗锯齿处理

    public int gap; // 内部电量格子上下的间隔

    /**
     * Copied from getMeasuredWidth and getMeasuredHeight in onMeasure. onDraw reads only these, so
     * they stay 0 until the first measure pass.
     */
    public int measuredHeight,measuredWidth; //测量出来的宽高


    /**
     * Reused and rewritten on every draw, so onDraw allocates no rectangles.
     */
    public RectF shellRect , headRect , levelRect;
    public PowerConsumptionRankingsBatteryView(Context context) {
        this(context, null);
    }

    public PowerConsumptionRankingsBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Turns on anti-aliasing and bitmap filtering for the whole canvas. onDraw installs it
        // each time it draws.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


        // 获取 xml 中自定义属性的值
        loadAttributes(context, attrs);


        // 初始化电池的外壳
        shellPaint = new Paint();

        shellPaint.setAntiAlias(true);

        // shellColor is set only by loadAttributes, which is why the attributes are read before
        // the paints are built.
        shellPaint.setColor(shellColor);

        shellPaint.setStrokeWidth(shellStrokeWidth);

        shellPaint.setAntiAlias(true);


        // 初始化内部电量格
        levelPaint = new Paint();
        // Blocks start in the online colour, and setLevelHeight later replaces it.
        levelPaint.setColor(onlineColor);

        levelPaint.setStyle(Paint.Style.FILL);

        levelPaint.setStrokeWidth(levelWidth);


        // 初始化
        shellRect = new RectF();
        headRect = new RectF();
        levelRect = new RectF();
    }

    /**
     * 获取 xml 中自定义属性的值
     */
    public final void loadAttributes(Context context, @Nullable AttributeSet attrs) {

        // 获取自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.valnotix.sleep.R.styleable.PowerConsumptionRankingsBatteryView);

        // Each attribute falls back to a resource value when the XML leaves it out.
        // getDimensionPixelOffset truncates the pixel size toward zero.
        lowerPowerColor = typedArray.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_lower_power_color, getResources().getColor(R.color.lower_power_color));

        onlineColor = typedArray.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_online_color, getResources().getColor(R.color.onlineColor));


        //面板离线时的电码表颜色
        offlineColor = typedArray.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_offline_color, getResources().getColor(R.color.offlineColor));


        //外壳的颜色
        shellColor = typedArray.getColor(R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_color,
                getResources().getColor(R.color.shellColor));

        shellCorner = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_corner,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_shell_corner));
        shellWidth = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_width,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_shell_width));
        shellHeight = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_height,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_shell_height));
        shellStrokeWidth = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_shell_stroke_width,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_shell_stroke_width));
        headCorner = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_head_corner,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_head_corner));
        headWidth = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_head_width,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_head_width));
        headHeight = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_head_height,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_head_height));
        levelMaxHeight = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_level_max_height,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_level_max_height));
        levelWidth = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_level_width,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_level_width));
        gap = typedArray.getDimensionPixelOffset(
                R.styleable.PowerConsumptionRankingsBatteryView_battery_gap,
                getResources().getDimensionPixelOffset(R.dimen.power_consumption_rankings_dimen_main_battery_view_gap));

        // 用完 TypedArray 调用 recycle()
        typedArray.recycle();
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        // Integer halves centre the cap. For example, width 40 and headWidth 15 give 20 - 7 = 13
        // to 20 + 7 = 27, so an odd head width draws one pixel narrower.
        headRect.left = measuredWidth / 2 - headWidth / 2;
        headRect.top = 0;
        headRect.right = measuredWidth / 2 + headWidth / 2;
        headRect.bottom = headHeight;


        // The stroke is centred on the rect edge, so insetting by half the stroke keeps the
        // outline inside the view. The shell starts just below the cap.
        shellRect.left = shellStrokeWidth / 2;
        shellRect.top = headHeight + shellStrokeWidth / 2;
        shellRect.right = measuredWidth - shellStrokeWidth / 2;
        shellRect.bottom = measuredHeight - shellStrokeWidth / 2;




        // 画电池头
        shellPaint.setStyle(Paint.Style.FILL);

        // Rounds all four corners of the cap. The two squares drawn after it cover its lower
        // corners, so only the top corners stay round, and the cap joins the shell squarely.
        canvas.drawRoundRect(headRect, headCorner, headCorner, shellPaint);
        canvas.drawRect(headRect.left,
                headRect.bottom - headCorner,
                headRect.left + headCorner,
                headRect.bottom,
                shellPaint);

        canvas.drawRect(headRect.right - headCorner,
                headRect.bottom - headCorner,
                headRect.right,
                headRect.bottom,
                shellPaint);


        // 画电池外壳

        shellPaint.setStyle(Paint.Style.STROKE);

        // Uses the same paint as the cap, switched to STROKE, so the shell is only an outline in
        // the same colour.
        canvas.drawRoundRect(shellRect, shellCorner, shellCorner, shellPaint);


        //画电量值
        for (int i = 1; i <= level; i++) {
            // Inner height left for the blocks after the cap, both stroke widths and a gap above
            // and below. For example, height 100, stroke 2, cap 6 and gap 2 give 100 - 4 - 6 - 4 =
            // 86.
            float headDist = measuredHeight - shellStrokeWidth *2 - headHeight - gap * 2;
            float blockGap = 3f;
            // Four blocks and three 3-pixel gaps share that height. From 86, each block is (86 -
            // 9) / 4 = 19.25.
            float singleHeight = ( headDist - blockGap* 3 ) / 4f; //计算出每个格子高度

            levelRect.left = shellStrokeWidth + gap;
            levelRect.right = measuredWidth - shellStrokeWidth - gap;
            // Block i is placed i blocks and i - 1 gaps up from the bottom of the inner area, so
            // block 1 sits lowest. With the numbers above, block 1 spans 76.75 to 96 and block 4
            // spans 10 to 29.25, touching the top of the inner area.
            levelRect.top = headHeight + shellStrokeWidth + gap + (headDist - i * singleHeight - (i -1)*blockGap);
            levelRect.bottom = levelRect.top + singleHeight;
            // Blocks use the cap's corner radius, not shellCorner.
            canvas.drawRoundRect(levelRect, headCorner, headCorner, levelPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Maps a percentage to blocks. A negative value means offline: all four blocks and the shell
     * take the offline colour. 0 gives no blocks, 1 to 25 gives one, 26 to 50 two and 51 to 75
     * three. Anything above 75, including values over 100, gives four. For example, 60 gives three
     * blocks in high_power_color.
     */
    public void setLevelHeight(int levelHeight) {
        // 根据当前电量展示不同条数
        if (levelHeight < 0) { //离线模式，显示4格电量
            level = 4;
            // Colours in this method come straight from colour resources, so any colours set as
            // XML attributes are no longer shown once it has run.
            shellPaint.setColor(getResources().getColor(R.color.offlineColor));
            levelPaint.setColor(getResources().getColor(R.color.offlineColor));
        } else if (levelHeight == 0) {// 最低电量
            level = 0;
            shellPaint.setColor(getResources().getColor(R.color.shellColor));
            levelPaint.setColor(getResources().getColor(R.color.lower_power_color));
        } else if (levelHeight > 0 && levelHeight <= 25) { // 当电量大于 0% 小于 25% 展示一格
            level = 1;
            shellPaint.setColor(getResources().getColor(R.color.shellColor));
            levelPaint.setColor(getResources().getColor(R.color.lower_power_color));
        } else if (levelHeight > 25  && levelHeight <= 50) { // 当电量大于 25% 小于 50% 展示二格
            level = 2;
            shellPaint.setColor(getResources().getColor(R.color.shellColor));
            levelPaint.setColor(getResources().getColor(R.color.middle_power_color));
        } else if (levelHeight > 50 && levelHeight <= 75) {// 当电量大于 50% 小于 75% 展示三格
            level = 3;
            shellPaint.setColor(getResources().getColor(R.color.shellColor));
            levelPaint.setColor(getResources().getColor(R.color.high_power_color));
        } else {// 当电量大于 75 小于 100 展示四格
            level = 4;
            shellPaint.setColor(getResources().getColor(R.color.shellColor));
            levelPaint.setColor(getResources().getColor(R.color.high_power_color));
        }

        // postInvalidate queues the redraw through the view's handler, so this method may be
        // called off the UI thread.
        postInvalidate();
    }
}
