/*
 * Draws a sleep-stage chart: a grid, then one horizontal bar per segment on one of four level
 * rows, with each bar joined to the next by a vertical link line and small filled curved corners.
 * setDataSource turns a list of integers into segments through
 * CommonUtil.calculateContinuousDataPercentage and starts a 0-to-1 animation. Each animation frame
 * invalidates the view, and onDraw multiplies the total width by the phase, so the chart grows
 * from the left. onDraw recomputes the row positions, barHeight, barWidth and linkLineWidth on
 * each pass and stores them in fields that drawLink, drawBar and drawBlock read, so those helpers
 * only give correct results when called from within onDraw.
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
import android.util.Property;
import android.view.View;

import com.cyteria.common.util.CommonUtil;
import com.valnotix.sleep.R;

import java.util.ArrayList;
import java.util.List;

public class SleepQualityView extends View {
    public static final String TAG = SleepQualityView.class.getSimpleName();
    public Paint barPaint, linkPaint, gridPaint, areaPaint;
    public int currentColor;
    /**
     * Fill colours for levels 4 down to 1, used by onDraw's second pass.
     */
    public int colorLevel4 = Color.parseColor("#FF4BE5EF");
    public int colorLevel3 = Color.parseColor("#FF01ABA1");
    public int colorLevel2 = Color.parseColor("#FF0198AB");
    public int colorLevel1 = Color.parseColor("#FF006BA7");


    /**
     * Colour for link lines, curved corners, and the backdrop blocks drawn behind the bars.
     */
    public int linkColor = Color.parseColor("#FF354F5E");

    /**
     * With a 400 px drawing band and 0.125, bars are 50 px thick.
     */
    public float barWidthRatio = 0.125f; //柱子高度占绘图区高度的比例
    /**
     * Used twice: subtracted from the width fraction, and multiplied by barWidth to give
     * linkLineWidth. With barWidth 800 and 0.0125, links are 10 px wide.
     */
    public float gapRatio = 0.0125f; //连接线宽度占柱子总宽度的比例
    /**
     * The offset and the four paddings are fractions of the view width or height, not pixels.
     */
    public float startOffset = 0f;
    public float startPadding = 0;
    public float endPadding = 0;
    public float topPadding = 0;
    public float bottomPadding = 0;
    /**
     * Animation length in milliseconds.
     */
    public int animationDuration = 1000;

    /**
     * Centre y of each level's row, from level 4 at the top to level 1 at the bottom; set in
     * onDraw.
     */
    public float lineY4;
    public float lineY3;
    public float lineY2;
    public float lineY1;


    /**
     * Each array is read as {level, start, width}, with start and width as fractions of barWidth.
     * Arrays shorter than 3 are skipped, and levels other than 1 to 4 draw nothing.
     */
    public final List<float[]> segments = new ArrayList<>();

    private float getLinkLineWidth() {
        return linkLineWidth;
    }

    /**
     * Stroke width for links and the basis for corner radii; 0 until onDraw has run with data.
     */
    public float linkLineWidth = 0f;
    /**
     * Total pixel width that the segment fractions are scaled against, not the width of one bar.
     */
    public float barWidth = 0;

    public float barHeight = 0;

    public SleepQualityView(Context context) {
        this(context, null);
    }

    public SleepQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化动画类
        animHelper = new AnimationHelper(this::invalidateOnUpdate);
        initFromAttributes(attrs);

    }


    public final void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Integer steps leave any leftover pixels past the last line. A width of 1001 gives stepX
        // 250, so the last vertical line is at 1000.
        int stepY = height / 4;
        int stepX = width / 4;

        for (int i = 0; i < 5; i++) {
            float y = i * stepY;
            canvas.drawLine(0, y, width, y, gridPaint); // 绘制横线
        }

        // Five lines per direction include both edges.
        for (int i = 0; i < 5; i++) {
            float x = i * stepX;
            canvas.drawLine(x, 0, x, height, gridPaint); // 绘制竖线
        }
    }

    public final void drawBar(float startX, float endX, float startY, float height, Canvas canvas) {
        barPaint.setColor(currentColor);
        // The corner radius of the rounded rectangle equals the link width.
        canvas.drawRoundRect(startX, startY, endX, startY + height, getLinkLineWidth(), getLinkLineWidth(), barPaint);
    }


    /**
     * Fills the thin shape between a quadratic curve and the two straight sides of a corner at
     * (startX, startY), 2 × radius on a side, to round the joint between a link line and a bar.
     * Corner 0 extends left and down, 1 left and up, 2 right and down, and 3 right and up; any
     * other value draws an empty path.
     */
    public void drawCorner(Canvas canvas, float startX, float startY, float radius, int corner) {
        Path path = new Path();
        float startPointX, startPointY, controlPointX, controlPointY, endPointX, endPointY;
        if (corner == 1) {
            startPointX = startX - 2 * radius;
            endPointX = startX;
            endPointY = startY;
            startPointY = endPointY;
            controlPointX = startX;
            controlPointY = startY;
            path.moveTo(startPointX, startPointY);
            path.quadTo(controlPointX, controlPointY, endPointX, endPointY - 2 * radius);
            path.lineTo(endPointX, endPointY);
            path.lineTo(startPointX, startPointY);
        } else if (corner == 0) {
            startPointX = startX - 2 * radius;
            endPointX = startX;
            endPointY = startY;
            startPointY = endPointY;
            controlPointX = startX;
            controlPointY = startY;
            path.moveTo(startPointX, startPointY);
            path.quadTo(controlPointX, controlPointY, endPointX, endPointY + 2 * radius);
            path.lineTo(endPointX, endPointY);
            path.lineTo(startPointX, startPointY);

        } else if (corner == 2) {
            startPointY = startY + 2 * radius;
            endPointX = startX + 2 * radius;
            endPointY = startY;
            startPointX = startX;
            controlPointX = startX;
            controlPointY = startY;
            path.moveTo(startPointX, startPointY);
            path.quadTo(controlPointX, controlPointY, endPointX, endPointY);
            path.lineTo(startX, startY);
            path.lineTo(startX, startPointY);

        } else if (corner == 3) {
            startPointY = startY - 2 * radius;
            endPointX = startX + 2 * radius;
            endPointY = startY;
            startPointX = startX;
            controlPointX = startX;
            controlPointY = startY;
            path.moveTo(startPointX, startPointY);
            path.quadTo(controlPointX, controlPointY, endPointX, endPointY);
            path.lineTo(startX, startY);
            path.lineTo(startX, startPointY);

        }
        canvas.drawPath(path, areaPaint);


    }


    /**
     * Draws a vertical line at the current bar's right end, from its row to the next segment's
     * row. An unknown next level returns before anything is drawn.
     */
    public final void drawLink(Canvas canvas, float currStartX, float currEndX, float currY, float[] nextData) {
        float level = nextData[0];
        float width = nextData[2];
        float segmentWidth = currEndX - currStartX;
        // Pixel width of the next bar, from its width fraction.
        float nextSegmentWidth = width * barWidth;
        float nextY = 0f;

        if (level == 4) {
            nextY = lineY4;
        } else if (level == 2) {
            nextY = lineY2;

        } else if (level == 1) {
            nextY = lineY1;
        } else if (level == 3) {
            nextY = lineY3;
        } else {
            return;
        }
        linkPaint.setStrokeWidth(getLinkLineWidth());
        linkPaint.setColor(linkColor);

        canvas.drawLine(currEndX, currY, currEndX, nextY, linkPaint);

        // Half the link width. With a 10 px link, each corner shape is 10 px on a side.
        float cornerRadius = getLinkLineWidth() / 2f;

        // Going down, it rounds below the current bar (corner 0) and above the next bar (corner
        // 3); going up, it uses corners 1 and 2. A corner is only drawn when the bar it touches is
        // at least as wide as the link.
        if (nextY > currY) {
            float cStartX = currEndX - cornerRadius;
            float cStartY = currY + barHeight / 2f + cornerRadius;

            if (segmentWidth >= getLinkLineWidth()) {
                drawCorner(canvas, cStartX + .5f, cStartY - .5f, cornerRadius, 0);
            }

            float cEndX = cStartX + getLinkLineWidth();
            float cEndY = nextY - (barHeight / 2f) - cornerRadius;
            if (nextSegmentWidth >= 2 * cornerRadius) {
                drawCorner(canvas, cEndX - .5f, cEndY + .5f, cornerRadius, 3);
            }


        } else {
            float cStartX = currEndX - cornerRadius;
            float cStartY = currY - (barHeight / 2f) - cornerRadius;

            if (segmentWidth >= 2 * cornerRadius) {
                drawCorner(canvas, cStartX + .5f, cStartY + .5f, cornerRadius, 1);
            }

            float cEndX = cStartX + getLinkLineWidth();
            float cEndY = nextY + barHeight / 2f + cornerRadius;
            if (nextSegmentWidth >= 2 * cornerRadius) {
                drawCorner(canvas, cEndX - .5f, cEndY - .5f, cornerRadius, 2);
            }
        }
    }

    /**
     * Draws the backdrop behind a bar, half a link width larger on every side, in whatever colour
     * barPaint holds (linkColor in onDraw's first pass). The left edge is clamped to 0 when startX
     * is not positive.
     */
    public final void drawBlock(float startX, float endX, float startY, float height, Canvas canvas) {

        float extra_length = getLinkLineWidth() / 2f;

        canvas.drawRoundRect(startX > 0 ? startX - extra_length : 0, startY - extra_length, endX + extra_length, startY + height + extra_length, getLinkLineWidth() * 1.5f, getLinkLineWidth() * 1.5f, barPaint);
    }


    public final void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The obtained TypedArray must be recycled once read; without attributes, the field
            // defaults stay.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SleepQualityView, 0, 0);
            startPadding = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_left_ratio, startPadding);
            endPadding = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_right_ratio, endPadding);
            topPadding = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_top_ratio, topPadding);
            bottomPadding = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_bottom_ratio, bottomPadding);
            barWidthRatio = typedArray.getFloat(R.styleable.SleepQualityView_sleep_bar_height_ratio, barWidthRatio);
            gapRatio = typedArray.getFloat(R.styleable.SleepQualityView_sleep_gap_ratio, gapRatio);
            startOffset = typedArray.getFloat(R.styleable.SleepQualityView_sleep_offset_ratio, startOffset);
            animationDuration = typedArray.getInteger(R.styleable.SleepQualityView_sleep_animation_duration, animationDuration);
            typedArray.recycle();
        }

        // The paints are created here whether or not attributes were given.
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);

        linkPaint = new Paint();
        linkPaint.setColor(Color.BLACK);
        linkPaint.setDither(true);
        linkPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#804E6D7E"));
        gridPaint.setStrokeWidth(1); // 设置线条宽度


        areaPaint = new Paint();
        areaPaint.setColor(linkColor);
        areaPaint.setStyle(Paint.Style.FILL);


    }

    public final AnimationHelper animHelper;

    /**
     * Holds the animated phase. It starts at 1, so the chart draws at full width before any
     * animation runs.
     */
    public static class AnimationHelper {
        public float phase = 1f;
        public ObjectAnimator animator;
        public ValueAnimator.AnimatorUpdateListener listener;

        public AnimationHelper(ValueAnimator.AnimatorUpdateListener listener) {
            this.listener = listener;
        }

        public final float getPhase() {
            return phase;
        }


        public final void cancelAnimation() {
            if (animator != null) {
                // end() jumps the running animation to its final value, leaving phase at 1 before
                // the animator is dropped.
                animator.end();
                animator.cancel();
                animator = null;
            }
        }

        public final void startAnimation(int duration) {
            cancelAnimation();
            // The Property writes phase directly, so ObjectAnimator needs no reflective setter
            // lookup.
            animator = ObjectAnimator.ofFloat(this, new Property<AnimationHelper, Float>(Float.class, "phase") {
                @Override
                public Float get(AnimationHelper helper) {
                    return helper.phase;
                }

                @Override
                public void set(AnimationHelper helper, Float value) {
                    helper.phase = value;
                }
            }, 0f, 1f);
            animator.setDuration(duration);
            // ObjectAnimator sets phase before it notifies update listeners, so each redraw sees
            // the new value.
            animator.addUpdateListener(listener);
            animator.start();
        }
    }


    private void invalidateOnUpdate(ValueAnimator animation) {
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it no longer invalidates a detached view.
        animHelper.cancelAnimation();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The grid is drawn even with no data.
        drawGrid(canvas);

        if (segments.size() == 0) {
            return;
        }

        if (getWidth() > 0 && getHeight() > 0) {
            // Height of the drawing band. Height 500 with top and bottom 0.1 gives unit 400,
            // barHeight 50 and ref 50, so the rows are at y = 100, 200, 300 and 400.
            float unit = (1f - topPadding - bottomPadding) * getHeight();
            barHeight = barWidthRatio * unit;

            float ref = unit / 2f / 4f;
            lineY4 = topPadding * getHeight() + ref;
            lineY3 = topPadding * getHeight() + unit / 4f + ref;
            lineY2 = topPadding * getHeight() + 2f * unit / 4f + ref;
            lineY1 = topPadding * getHeight() + 3f * unit / 4f + ref;

            float phase = animHelper.getPhase();
            // A width of 1000 with no padding or offset and gap 0.0125 gives 987.5 × phase; at
            // phase 1, linkLineWidth ≈ 12.3.
            barWidth = (1f - startPadding - endPadding - startOffset - gapRatio) * getWidth() * phase;
            linkLineWidth = gapRatio * barWidth;

            // Starts half a link width in, so the first backdrop block's left extension stays
            // inside the view.
            float currentX = (startPadding + startOffset) * getWidth() + linkLineWidth / 2f;

            // The first pass paints backdrops and links in linkColor; the second pass paints the
            // coloured bars over them. Swapping the passes would cover the bars.
            barPaint.setColor(linkColor);

            if (segments.size() > 0) {
                for (int i = 0; i < segments.size(); i++) {
                    float[] segment = segments.get(i);
                    if (segment.length >= 3) {
                        // A segment {3, 0.25, 0.1} with barWidth 800 spans currentX + 200 to
                        // currentX + 280 on row lineY3.
                        float startX = currentX + segment[1] * barWidth;
                        float endX = startX + segment[2] * barWidth;

                        if (segment[0] == 4) {
                            drawBlock(startX, endX, lineY4 - barHeight / 2, barHeight, canvas);
                            // The last segment has no next segment to link to.
                            if (i < segments.size() - 1) { // not last
                                float[] nextData = segments.get(i + 1);
                                drawLink(canvas, startX, endX, lineY4, nextData);
                            }
                        } else if (segment[0] == 2) {
                            drawBlock(startX, endX, lineY2 - barHeight / 2, barHeight, canvas);
                            if (i < segments.size() - 1) { // not last
                                float[] nextData = segments.get(i + 1);
                                drawLink(canvas, startX, endX, lineY2, nextData);
                            }
                        } else if (segment[0] == 1) {
                            drawBlock(startX, endX, lineY1 - barHeight / 2, barHeight, canvas);
                            if (i < segments.size() - 1) { // not last
                                float[] nextData = segments.get(i + 1);
                                drawLink(canvas, startX, endX, lineY1, nextData);
                            }
                        } else if (segment[0] == 3) {
                            drawBlock(startX, endX, lineY3 - barHeight / 2, barHeight, canvas);
                            if (i < segments.size() - 1) { // not last
                                float[] nextData = segments.get(i + 1);
                                drawLink(canvas, startX, endX, lineY3, nextData);
                            }
                        }
                    }
                }

                for (int i = 0; i < segments.size(); i++) {
                    float[] segment = segments.get(i);
                    if (segment.length >= 3) {
                        float startX = currentX + segment[1] * barWidth;
                        float endX = startX + segment[2] * barWidth;
                        // drawBar reads currentColor, so it must be set before each call.
                        if (segment[0] == 4) {
                            currentColor = colorLevel4;
                            drawBar(startX, endX, lineY4 - barHeight / 2, barHeight, canvas);
                        } else if (segment[0] == 2) {
                            currentColor = colorLevel2;
                            drawBar(startX, endX, lineY2 - barHeight / 2, barHeight, canvas);
                        } else if (segment[0] == 1) {
                            currentColor = colorLevel1;
                            drawBar(startX, endX, lineY1 - barHeight / 2, barHeight, canvas);
                        } else if (segment[0] == 3) {
                            currentColor = colorLevel3;
                            drawBar(startX, endX, lineY3 - barHeight / 2, barHeight, canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Also runs on the first layout, so the chart animates in once the view has a size.
        animHelper.startAnimation(animationDuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setDataSource(List<Integer> floatList) {
        // Replaces the data rather than appending. Restarting the animation ends any running one
        // and redraws from phase 0.
        segments.clear();
        List<float[]> calculatedDate = CommonUtil.calculateContinuousDataPercentage(floatList);

        segments.addAll(calculatedDate);
        animHelper.startAnimation(animationDuration);

    }

}
