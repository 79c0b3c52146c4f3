/*
 * Draws a sleep-stage chart: stage segments from setDataSource become horizontal blocks on four
 * levels, joined by vertical links, and stimulation segments become blocks resting on the
 * baseline. Each segment is a float array read as stage, start fraction and width fraction of the
 * chart width. PhaseAnimator animates a 0..1 phase, and each update calls postInvalidate. onDraw
 * multiplies the chart width by that phase, so the chart stretches out from the left edge.
 * Geometry is recomputed on every draw and kept in fields that drawLink and drawBlock read, so
 * those helpers depend on onDraw having set them up first.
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
import android.util.AttributeSet;
import android.view.View;

import com.cyteria.common.util.CommonUtil;
import com.valnotix.sleep.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepQualityViewV2 extends View {

    public static final String TAG = SleepQualityViewV2.class.getSimpleName();

    // Drives a 0..1 phase that scales the horizontal extent of the chart while animating.
    public static class PhaseAnimator {
        public ObjectAnimator animator;
        public ValueAnimator.AnimatorUpdateListener updateListener;
        /**
         * Starts at 1 so the chart draws at full width before any animation has run.
         */
        public float phase = 1.0f;
        public PhaseAnimator(ValueAnimator.AnimatorUpdateListener listener) {
            updateListener = listener;
        }
        public final float currentPhase() {
            return phase;
        }
        public final void cancelAnimator() {
            if (animator != null) {
                // end() jumps to the final value and reaches the update listeners, which leaves
                // phase at 1 before the animator is dropped.
                animator.end();
                animator.cancel();
                animator = null;
            }
        }
        public final void startAnimator(int duration) {
            cancelAnimator();
            animator = ObjectAnimator.ofFloat(this, "phaseX", 0.0f, 1.0f);
            // Added before updateListener, so phase already holds the new value when the view's
            // listener calls postInvalidate and the next onDraw reads it.
            animator.addUpdateListener(animation -> phase = (float) animation.getAnimatedValue());
            animator.setDuration(duration);
            animator.addUpdateListener(updateListener);
            animator.start();
        }
        public static float getCurrentPhase(PhaseAnimator self) {
            return self.currentPhase();
        }
        public static void startAnimation(PhaseAnimator self, int duration) {
            self.startAnimator(duration);
        }
        public static void cancelAnimation(PhaseAnimator self) {
            self.cancelAnimator();
        }
    }

    public final PhaseAnimator phaseAnimator;
    /**
     * Every animation tick requests a redraw; postInvalidate may be called from any thread.
     */
    private void onAnimatorUpdate(ValueAnimator animation) {
        postInvalidate();
    }

    public int stageColor4 = Color.parseColor("#FF4BE5EF");
    public int stageColor3 = Color.parseColor("#FF01ABA1");
    public int stageColor2 = Color.parseColor("#FF0198AB");
    public int stageColor1 = Color.parseColor("#FF006BA7");
    public int stimulationColor = Color.parseColor("#FFB23F5B");
    public int linkLineColor = Color.parseColor("#FF354F5E");

    public float level4Y, level3Y, level2Y, level1Y;
    public float blockHeight;
    public float linkWidth;

    public float blockHeightRatio = 0.0315f;
    public float linkWidthRatio = 0.00625f;
    public float gapRatio = 0.00f;

    public float leftMargin = 0f;
    public float rightMargin = 0f;
    public float topMargin = 0f;
    public float bottomMargin = 0f;

    public int animationDuration = 1000;

    public float baselineY;

    public Paint blockPaint;
    public Paint linkPaint;
    public Paint gridPaint;
    public Paint fillPaint;

    public float chartWidth = 0.0f;

    /**
     * Shared with drawBlock, which paints with whatever colour is stored here, so callers set it
     * before each drawBlock call.
     */
    public int currentColor;

    public final List<float[]> dataSegments = new ArrayList<>();

    public final List<float[]> stimulationSegments = new ArrayList<>();

    /**
     * Replaces the segments without restarting the animation, so new data shows at the current
     * phase; an empty result makes onDraw draw nothing at all.
     */
    public void setDataSource(List<Integer> sleepStageList) {
        dataSegments.clear();
        List<float[]> calculatedData = CommonUtil.calculateContinuousDataPercentage(sleepStageList);
        dataSegments.addAll(calculatedData);
    }

    /**
     * Null just clears the markers; any call restarts the phase from 0, which also replays the
     * stage blocks.
     */
    public void setStimulationData(List<float[]> binPercentages) {
        stimulationSegments.clear();
        if (binPercentages != null) {
            stimulationSegments.addAll(binPercentages);
            for (float[] data : binPercentages) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("setStimulationData: ").append(Arrays.toString(data));
            }
        }
        PhaseAnimator.startAnimation(phaseAnimator, animationDuration);
    }


    private float getLinkLineWidth() {
        float linkWidth = this.linkWidth;
        return linkWidth;
    }

    public SleepQualityViewV2(Context context) {
        this(context, null);
    }

    public SleepQualityViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepQualityViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        phaseAnimator = new PhaseAnimator(animation -> onAnimatorUpdate(animation));
        initFromAttributes(attrs);
    }

    /**
     * Paints are built even without attributes, so onDraw never sees them null.
     */
    public final void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SleepQualityView, 0, 0);
            // Margins and ratios are fractions of the view's height or width, not pixels; an
            // absent attribute keeps the field's current value.
            this.leftMargin = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_left_ratio, leftMargin);
            this.rightMargin = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_right_ratio, rightMargin);
            this.topMargin = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_top_ratio, topMargin);
            this.bottomMargin = typedArray.getFloat(R.styleable.SleepQualityView_sleep_margin_bottom_ratio, bottomMargin);
            this.blockHeightRatio = typedArray.getFloat(R.styleable.SleepQualityView_sleep_bar_height_ratio, blockHeightRatio);
            this.linkWidthRatio = typedArray.getFloat(R.styleable.SleepQualityView_sleep_gap_ratio, linkWidthRatio);
            this.gapRatio = typedArray.getFloat(R.styleable.SleepQualityView_sleep_offset_ratio, gapRatio);
            this.animationDuration = typedArray.getInteger(R.styleable.SleepQualityView_sleep_animation_duration, animationDuration);
            typedArray.recycle();
        }
        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setDither(true);
        linkPaint = new Paint();
        linkPaint.setColor(0xff000000);
        linkPaint.setDither(true);
        linkPaint.setAntiAlias(true);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#804E6D7E"));
        gridPaint.setStrokeWidth(1.0f);
        fillPaint = new Paint();
        fillPaint.setColor(linkLineColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PhaseAnimator.cancelAnimation(phaseAnimator);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (dataSegments.size() == 0) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // Example: height 800 with zero top and bottom margins gives drawableHeight 800,
        // gridLineSpacing 100 and levelSpacing 200.
        float drawableHeight = getHeight() * (1 - topMargin - bottomMargin);
        float gridLineSpacing = drawableHeight / 8;

        blockHeight = drawableHeight * blockHeightRatio;
        float levelSpacing = drawableHeight / 4;

        // Each level sits in the middle of its quarter band: in the example level4Y is 100,
        // level3Y 300, level2Y 500 and level1Y 700, so stage 4 is highest and stage 1 lowest.
        level4Y = topMargin * getHeight() + gridLineSpacing;
        level3Y = topMargin * getHeight() + levelSpacing + gridLineSpacing;
        level2Y = topMargin * getHeight() + levelSpacing * 2 + gridLineSpacing;
        level1Y = topMargin * getHeight() + levelSpacing * 3 + gridLineSpacing;

        // Bottom of the drawable area (800 in the example), where stimulation markers rest.
        baselineY = topMargin * getHeight() + drawableHeight;

        float phase = PhaseAnimator.getCurrentPhase(phaseAnimator);
        // Room for one link stroke is taken out of the width so the half strokes at either end
        // stay inside. For example, width 1000 with zero margins and gap and the default link
        // ratio gives 993.75, a linkWidth of about 6.2 at phase 1 and a startX of about 3.1.
        float availableWidth = getWidth() * (1 - leftMargin - rightMargin - gapRatio - linkWidthRatio);
        // Phase scales every x offset and width together, so while animating the whole chart is
        // compressed toward the left and reaches full size at phase 1.
        chartWidth = availableWidth * phase;
        linkWidth = linkWidthRatio * chartWidth;

        float startX = getWidth() * (leftMargin + gapRatio) + linkWidth / 2;

        blockPaint.setColor(linkLineColor);

        if (dataSegments.size() > 0) {
            // First pass: vertical links between consecutive stages.
            for (int i = 0; i < dataSegments.size(); ++i) {
                float[] segment = dataSegments.get(i);
                if (segment.length < 3) {
                    continue;
                }

                float stage = segment[0];
                float currentX = startX + segment[1] * chartWidth;
                float currentWidth = segment[2] * chartWidth;

                float currentY;
                // Stages other than 1 to 4 are skipped and get no link to the next segment.
                if (stage == 4.0f) {
                    currentY = level4Y;
                } else if (stage == 2.0f) {
                    currentY = level2Y;
                } else if (stage == 1.0f) {
                    currentY = level1Y;
                } else if (stage == 3.0f) {
                    currentY = level3Y;
                } else {
                    continue;
                }

                // The last segment has no successor and so no link; the link is drawn at this
                // segment's right edge, from its level to the next segment's level.
                if (i < dataSegments.size() - 1) {
                    float[] nextSegment = dataSegments.get(i + 1);
                    drawLink(canvas, currentX, currentX + currentWidth, currentY, nextSegment);
                }
            }

            // Second pass: stage blocks drawn over the links.
            for (int i = 0; i < dataSegments.size(); ++i) {
                float[] segment = dataSegments.get(i);
                if (segment.length < 3) {
                    continue;
                }

                float stage = segment[0];
                float currentX = startX + segment[1] * chartWidth;
                float currentWidth = segment[2] * chartWidth;

                float blockY;
                if (stage == 4.0f) {
                    blockY = level4Y;
                    currentColor = stageColor4;
                } else if (stage == 2.0f) {
                    blockY = level2Y;
                    currentColor = stageColor2;
                } else if (stage == 1.0f) {
                    blockY = level1Y;
                    currentColor = stageColor1;
                } else if (stage == 3.0f) {
                    blockY = level3Y;
                    currentColor = stageColor3;
                } else {
                    continue;
                }

                // The block is centred on its level: its top is the level minus half the block
                // height.
                drawBlock(currentX, currentX + currentWidth, blockY - blockHeight / 2, blockHeight, canvas);
            }

                // Stimulation markers sit on the baseline.
                for (int i = 0; i < stimulationSegments.size(); ++i) {
                    float[] segment = stimulationSegments.get(i);
                    // Markers are drawn only when stage data exists, because onDraw returns early
                    // otherwise.
                    if (segment.length < 3) {
                        continue;
                    }
                    // segment[0] is not read here; only the start and width fractions place the
                    // marker.
                    float currentX = startX + segment[1] * chartWidth;
                    float currentWidth = segment[2] * chartWidth;
                    float blockY = baselineY;
                    currentColor = stimulationColor;
                    // The top is one block height above baselineY, so the marker's bottom edge
                    // lies on the baseline.
                    drawBlock(currentX, currentX + currentWidth, blockY - blockHeight, blockHeight, canvas);
                }

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change replays the animation from phase 0.
        PhaseAnimator.startAnimation(phaseAnimator, animationDuration);
    }

    /**
     * Uses the level positions and linkWidth from the current onDraw, so it is only valid after
     * that setup; an unknown next stage draws nothing.
     */
    public final void drawLink(Canvas canvas, float currentX, float nextX, float y, float[] nextSegment) {

        float nextStage = nextSegment[0];

        float nextY;
        if (nextStage == 4.0f) {
            nextY = level4Y;
        } else if (nextStage == 2.0f) {
            nextY = level2Y;
        } else if (nextStage == 1.0f) {
            nextY = level1Y;
        } else if (nextStage == 3.0f) {
            nextY = level3Y;
        } else {
            return;
        }

        linkPaint.setStrokeWidth(getLinkLineWidth());
        linkPaint.setColor(linkLineColor);
        // A vertical stroke at the boundary x, as wide as linkWidth and centred on that x.
        canvas.drawLine(nextX, y, nextX, nextY, linkPaint);
        getLinkLineWidth();
    }

    /**
     * The blockHeight parameter shadows the field, and y is the top edge of the rectangle.
     */
    public final void drawBlock(float left, float right, float y, float blockHeight, Canvas canvas) {
        blockPaint.setColor(currentColor);
        canvas.drawRect(left, y, right, y + blockHeight, blockPaint);
    }

}
