/*
 * Draws sleep stages as a step chart: a background grid, one rounded bar per segment on one of
 * five rows, and connector lines joining each bar to the next. setDataSource turns the stage list
 * into float triples through CommonUtil and restarts the animation, onSizeChanged restarts it too,
 * and onDetachedFromWindow stops it. While the animation runs, its phase climbs from 0 to 1 and
 * each tick calls postInvalidate. onDraw scales every horizontal position by that phase, so the
 * chart grows out from the left. Row positions, bar height and link width are recomputed in each
 * onDraw and passed to the drawing helpers through fields.
 */
package com.valnotix.sleep.customView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cyteria.common.util.CommonUtil;
import com.valnotix.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 体位分析View
 */
public class BodyPositionView extends View {

    public static final String TAG = BodyPositionView.class.getSimpleName();

    /**
     * Set by onDraw's second pass just before drawBar, which reads it.
     */
    public int currentColor;
    public Paint segmentPaint;
    /**
     * Centre y of each row, rewritten on every onDraw; level 5 is the top row and level 1 the
     * bottom.
     */
    public float level5Y;
    public float level4Y;
    public float level3Y;
    public float level2Y;
    public float level1Y;
    public Paint connectorPaint;
    public Paint gridPaint;
    public int awakeColor = Color.parseColor("#FFB23F5B");
    public int level4Color = Color.parseColor("#FF23967A");
    public int level3Color = Color.parseColor("#FF067CBE");
    public int level2Color = Color.parseColor("#FF0E41A3");
    public int level1Color = Color.parseColor("#FF3C18A1");
    public int lineColor = Color.parseColor("#FF354F5E");

    /**
     * Fractions of the view's width or height, which XML can override in initAttributes.
     */
    public float barHeightRatio = 0.1f;
    public float gapRatio = 0.0125f;
    public float offsetRatio = 0f;

    public float marginLeftRatio = 0f,
            marginRightRatio = 0f,
            marginTopRatio = 0f;
    public float marginBottomRatio = 0f;
    public int animationDuration = 1000;
    public final AnimationController animator;
    /**
     * Each entry is read as level, start and width, where start and width are multiples of
     * unitWidth; entries with fewer than three values are skipped.
     */
    public final List<float[]> segments = new ArrayList<>();
    public Paint fillPaint;
    /**
     * Set in onDraw: linkWidth is both the connector stroke and the bar corner radius, unitWidth
     * is the span of the whole data at the current phase, and barHeight is each bar's height.
     */
    public float linkWidth = 0f;
    public float unitWidth = 0f;
    public float barHeight = 0f;


    public BodyPositionView(Context context) {
        this(context, null);
    }

    public BodyPositionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener only posts a redraw; AnimationController stores the new phase before this
        // listener runs.
        animator = new AnimationController((animator) -> onAnimationTick(animator));
        initAttributes(attrs);
    }

    /**
     * 连接线的宽度
     */
    private float getLinkLineWidth() {
        return linkWidth;
    }

    private void onAnimationTick(ValueAnimator valueAnimator) {
        postInvalidate();
    }

    /**
     * 背景网格
     */
    public final void drawGrid(Canvas canvas) {
        // Splits the view into 5 horizontal and 4 vertical bands using integer division, so lines
        // can stop short of the far edge: a height of 502 gives bands of 100 and a last line at
        // 500.
        int width = getWidth();
        int height = getHeight();
        int linesY = 5;
        int linesX = 4;
        int lineHeight = height / linesY;
        int lineWidth = width / linesX;
        for (int i = 0; i <= linesY; i++) {
            //横向线
            float y = (float) (i * lineHeight);
            canvas.drawLine(0, y, width, y, gridPaint);
        }
        for (int i = 0; i <= linesX; i++) {
            //竖向线
            float x = (float) (i * lineWidth);
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
    }

    /**
     * 分段
     */
    public final void drawBar(float st, float end, float y, float height, Canvas canvas) {
        // The corner radius is linkWidth, smaller than the 1.5 × linkWidth of the outline drawn
        // behind the bar.
        segmentPaint.setColor(currentColor);
        canvas.drawRoundRect(st, y, end, y + height, getLinkLineWidth(), getLinkLineWidth(), segmentPaint);
    }

    /**
     * 画线夹的角
     */
    public void drawCornerCurve(Canvas canvas, float x, float y, float cornerRadius, int type) {
        // Fills a wedge of side 2 × cornerRadius with its corner at (x, y): a quadratic curve
        // whose control point is (x, y), then straight lines back through (x, y) to the start.
        // type 0 to 3 picks the direction the wedge opens toward, and any other value draws an
        // empty path.
        Path mPath = new Path();
        float rectWidth = cornerRadius * 2;
        float rectHeight = cornerRadius * 2;
        if (type == 1) {
            /*
                左上角
             */
            // 起始点 (x - rectWidth, y)
            mPath.moveTo(x - rectWidth, y);
            // 控制点 (x, y)
            // 结束点 (x, y - rectHeight)
            mPath.quadTo(x, y, x, y - rectHeight);
            // 中心点 (x, y)
            mPath.lineTo(x, y);
            // 封闭点 (x - rectWidth, y)
            mPath.lineTo(x - rectWidth, y);
        } else if (type == 0) {
            /*
                左下角
            */
            mPath.moveTo(x - rectWidth, y);
            // 控制点 (x, y)
            mPath.quadTo(x, y, x, y + rectHeight);
            mPath.lineTo(x, y);
            mPath.lineTo(x - rectWidth, y);
        } else if (type == 2) {
            /*
                右下角
            */
            mPath.moveTo(x, y + rectHeight);
            // 控制点 (x, y)
            mPath.quadTo(x, y, x + rectWidth, y);
            mPath.lineTo(x, y);
            mPath.lineTo(x, y + rectHeight);
        } else if (type == 3) {
            /*
                右上角
             */
            mPath.moveTo(x, y - rectHeight);
            // 控制点 (x, y)
            mPath.quadTo(x, y, x + rectWidth, y);
            mPath.lineTo(x, y);
            mPath.lineTo(x, y - rectHeight);
        }
        canvas.drawPath(mPath, fillPaint);
    }

    /**
     * 绘制当前Bar和下一个bar之间的关系线
     */
    public final void drawConnector(Canvas canvas, float st, float end, float y, float[] next) {
        // Draws a vertical line at the current bar's right end, from its row to the next segment's
        // row, then fills small corner wedges where the line meets each bar.
        float currentWidth = end - st;
        float level = next[0];
        float segmentWidth = next[2];
        float nextWidth = unitWidth * segmentWidth;
        float nextY = getLevelY(level);
        //如果找不到对应的Y轴分层 不绘制
        if (nextY == 0) {
            return;
        }
        connectorPaint.setStrokeWidth(getLinkLineWidth());
        connectorPaint.setColor(lineColor);
        //绘制链接竖线
        canvas.drawLine(end, y, end, nextY, connectorPaint);
        // radius × 2 equals linkWidth, so the width checks below skip a wedge when its bar is
        // narrower than the line; the half-pixel shifts nudge each wedge toward the line and the
        // bar.
        float radius = getLinkLineWidth() / 2;
        // 在连接线两端补画圆角
        if (nextY > y) {
            float lineCap = end - radius;
            float lineCapY = y + barHeight / 2 + radius;
            if (currentWidth >= getLinkLineWidth()) {
                drawCornerCurve(canvas, lineCap + 0.5f, lineCapY - 0.5f, radius, 0);
            }
            float lineCap2 = lineCap + getLinkLineWidth();
            float lineCapY2 = nextY - barHeight / 2 - radius;
            if (nextWidth >= radius * 2) {
                drawCornerCurve(canvas, lineCap2 - 0.5f, lineCapY2 + 0.5f, radius, 3);
            }
        } else {
            // A step up, or the same row: the wedges go above the current bar (type 1) and below
            // the next bar (type 2).
            float lineCap = end - radius;
            float lineCapY = y - barHeight / 2 - radius;
            if (currentWidth >= radius * 2) {
                drawCornerCurve(canvas, lineCap + 0.5f, lineCapY + 0.5f, radius, 1);
            }
            float lineCap2 = lineCap + getLinkLineWidth();
            float lineCapY2 = nextY + barHeight / 2 + radius;
            if (nextWidth >= radius * 2) {
                drawCornerCurve(canvas, lineCap2 - 0.5f, lineCapY2 - 0.5f, radius, 2);
            }
        }

    }

    public final void drawBarOutline(float st, float end, float y, float height, Canvas canvas) {
        // Draws a larger rounded rectangle in segmentPaint's current colour, which onDraw sets to
        // lineColor. It extends half a linkWidth past the bar at the top, bottom and right, and at
        // the left too unless st is at or before 0, where it is clamped to 0.
        float borderWidth = getLinkLineWidth() / 2;
        if (st <= 0) st = 0;
        else st = st - borderWidth;
        float rx = 1.5f * getLinkLineWidth();
        float ry = 1.5f * getLinkLineWidth();
        canvas.drawRoundRect(st, y - borderWidth, end + borderWidth, y + height + borderWidth, rx, ry, segmentPaint);
    }

    public final float getLevelY(float level) {
        // Maps levels 1 to 5 to their row y and anything else to 0, which callers treat as not
        // found. With a non-negative top margin and a positive height, every row lies at least
        // th/10 below the top, so 0 never equals a real row.
        float y = level == 5f ? level5Y : level == 3f ? level3Y : level == 2f ? level2Y : level == 4f ? level4Y : level == 1f ? level1Y : 0f;
        return y;
    }

    /**
     * 初始化XML里传入的属性值
     */
    public final void initAttributes(AttributeSet attrs) {
        // Without attrs the field defaults stay in place; the ratios come from the
        // SleepQualityView styleable.
        if (attrs != null) {
            final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SleepQualityView, 0, 0
            );

            marginLeftRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_margin_left_ratio, marginLeftRatio);
            marginRightRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_margin_right_ratio, marginRightRatio);
            marginTopRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_margin_top_ratio, marginTopRatio);
            marginBottomRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_margin_bottom_ratio, marginBottomRatio);
            barHeightRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_bar_height_ratio, barHeightRatio);
            gapRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_gap_ratio, gapRatio);
            offsetRatio = styledAttributes.getFloat(R.styleable.SleepQualityView_sleep_offset_ratio, offsetRatio);
            animationDuration = styledAttributes.getInteger(R.styleable.SleepQualityView_sleep_animation_duration, animationDuration);
            styledAttributes.recycle();
        }

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setDither(true);

        connectorPaint = new Paint();
        connectorPaint.setColor(Color.BLACK);
        connectorPaint.setDither(true);
        connectorPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#804E6D7E"));
        gridPaint.setStrokeWidth(1);
        fillPaint = new Paint();
        fillPaint.setColor(lineColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimationController.stop(animator);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        /*
            画背景的表格网格
        */
        drawGrid(canvas);
        // The grid is drawn before this check, so an empty data set still shows it.
        if (segments.size() == 0) {
            return;
        }

        //如果控件的宽高有效才执行绘图
        if (getWidth() > 0 && getHeight() > 0) {
            //除去上下边距之后的有效高度
            float th = (1 - marginTopRatio - marginBottomRatio) * getHeight();
            barHeight = barHeightRatio * th;
            // Example: height 500 with zero margins gives th = 500, barHeight 50, and rows at 50,
            // 150, 250, 350 and 450, the centres of five equal bands.
            float y5 = th / 10f;
            this.level5Y = marginTopRatio * getHeight() + y5;
            this.level4Y = marginTopRatio * getHeight() + th / 5f + y5;
            this.level3Y = marginTopRatio * getHeight() + th * 2f / 5f + y5;
            this.level2Y = marginTopRatio * getHeight() + th * 3f / 5f + y5;
            this.level1Y = marginTopRatio * getHeight() + th * 4f / 5f + y5;
            //进度0-1
            float progress = animator.getPhase();
            //除去内外间距 偏移的剩余宽度
            float availableWidth = getWidth() * (1 - marginLeftRatio - marginRightRatio - offsetRatio - gapRatio);
            //单位宽
            this.unitWidth = availableWidth * progress;
            //连接线宽度 = 单位宽 * gapRatio
            linkWidth = unitWidth * gapRatio;
            // Example: width 1000 and the default ratios give availableWidth 987.5. At phase 1,
            // unitWidth is 987.5 and linkWidth about 12.3, so bars start about 6.2 px in, and a
            // segment with start 0.2 and width 0.1 runs from about 203.7 to 302.4.
            float progressDistance = (marginLeftRatio + offsetRatio) * getWidth() + 1 * (linkWidth / 2);
            segmentPaint.setColor(lineColor);

            // The first pass draws every outline and connector in lineColor, and the second paints
            // the coloured bars over them, so the outlines show only as a rim and the connectors
            // pass behind the bars; swapping the passes would hide the bars.
            if (segments.size() > 0) {
                for (int j = 0; j < segments.size(); j++) {
                    float[] segment = segments.get(j);
                    if (segment.length < 3) {
                        continue;
                    }
                    float level = segment[0];
                    float startPoint = segment[1];
                    float segmentWidth = segment[2];
                    float st = progressDistance + startPoint * this.unitWidth;
                    float end = st + segmentWidth * this.unitWidth;
                    float y = getLevelY(level);
                    // Unknown levels get neither an outline nor a connector, and the last segment
                    // has no successor, which is why j is bounded below.
                    if (y == 0f) {
                        continue;
                    }
                    drawBarOutline(st, end, y - barHeight / 2, barHeight, canvas);
                    if (j < segments.size() - 1) {
                        drawConnector(canvas, st, end, y, segments.get(j + 1));
                    }
                }
                for (int j = 0; j < segments.size(); j++) {
                    float[] segment = segments.get(j);
                    if (segment.length < 3) {
                        continue;
                    }
                    float level = segment[0];
                    float startPoint = segment[1];
                    float segmentWidth = segment[2];
                    float st = startPoint * this.unitWidth + progressDistance;
                    float end = st + segmentWidth * this.unitWidth;
                    float y = 0F;
                    // Picks the row and the colour together; level 5 uses awakeColor.
                    if (level == 5f) {
                        y = level5Y;
                        currentColor = awakeColor;
                    } else if (level == 3f) {
                        y = level3Y;
                        currentColor = level3Color;
                    } else if (level == 2f) {
                        y = level2Y;
                        currentColor = level2Color;
                    } else if (level == 4f) {
                        y = level4Y;
                        currentColor = level4Color;
                    } else if (level == 1f) {
                        y = level1Y;
                        currentColor = level1Color;
                    } else {
                        continue;
                    }
                    // 画矩形
                    drawBar(st, end, y - barHeight / 2, barHeight, canvas);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change restarts the animation from phase 0.
        AnimationController.start(animator, animationDuration);
    }

    /**
     * 当View窗口的焦点发生改变时，这个方法将被调用，即当View显示和隐藏时，该方法将被调用到。
     * 当Activity从onPause到onResume时同样也将去调用该方法，当Activity执行onPause时该方法将被调用到他的参数为false，
     * 而当他执行到onResume时这个方法将被调用到并且他的参数为true。该方法通常也被用于初始化，因为在View显示之前该方法总是会被调用到。
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setDataSource(List<Integer> sleepStageData) {
        // Replaces the whole segment list and restarts the animation.
        segments.clear();
        segments.addAll(CommonUtil.calculateContinuousDataPercentage(sleepStageData));
        AnimationController.start(animator, animationDuration);
    }

    public static class AnimationController {

        /**
         * Starts at 1, so the full chart draws before any animation has run.
         */
        public float phase = 1f;
        public ObjectAnimator objectAnimator;
        public ValueAnimator.AnimatorUpdateListener updateListener;

        public AnimationController(ValueAnimator.AnimatorUpdateListener updateListener) {
            this.updateListener = updateListener;
        }

        public static void stop(AnimationController controller) {
            controller.stopAnimation();
        }

        public static void start(AnimationController controller, int animationDuration) {
            controller.startAnimation(animationDuration);
        }

        public static float phaseOf(AnimationController controller) {
            return controller.getPhase();
        }

        public final float getPhase() {
            return phase;
        }

        /**
         * end() first moves the animation to its final value, so its listeners set phase to 1 and
         * post a redraw before the animator is dropped.
         */
        public final void stopAnimation() {
            if (null != objectAnimator) {
                objectAnimator.end();
                objectAnimator.cancel();
                objectAnimator = null;
            }
        }

        /**
         * Stops any running animation first, so one animator at a time drives phase. The first
         * update listener copies the animated value into phase before updateListener posts the
         * redraw, so each frame uses the new phase; this listener order matters.
         */
        public final void startAnimation(int duration) {
            stopAnimation();
            objectAnimator = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
            objectAnimator.setDuration(duration);
            objectAnimator.addUpdateListener(a -> phase = (float) a.getAnimatedValue());
            objectAnimator.addUpdateListener(updateListener);
            objectAnimator.start();
        }
    }
}
