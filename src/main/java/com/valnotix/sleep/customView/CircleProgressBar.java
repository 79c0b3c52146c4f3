/*
 * Draws a round control made of three stacked image children (background, overlay, icon) and, on
 * its own canvas, a state shape plus a ring whose coloured arc shows progress. onMeasure records
 * the size and the centred square diameter and pads the children to it. On the first measure with
 * a positive diameter it calls setState once; setState chooses which children show and how the
 * icon is inset, and returns an AngleUpdater that sets the arc's sweep. In onDraw, drawState sets
 * the ring colours as well as drawing the shape, so it must run before the arcs. A click only
 * reports the current state to the StateListener; the state changes only through setState.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.xdk.sleep.R;

import com.cyteria.common.util.CommonUtil;

public class CircleProgressBar extends FrameLayout implements View.OnClickListener {
    public static final int STATE_PAUSE = 0;
    public static final int STATE_RESUME = 1;
    public static final int STATE_PROGRESS = 2;
    /**
     * Icon per state, indexed by the STATE_ constants; -1 means none, and onDraw then draws the
     * built-in shape instead of clipping it away.
     */
    public final int[] iconResIds = {-1, -1, -1};
    public int viewWidth, viewHeight;
    //状态指针
    public int state;
    /**
     * Progress arc in degrees, clockwise from 12 o'clock; set only by AngleUpdater.setProgress.
     */
    public float sweepAngle;
    /**
     * min(viewWidth, viewHeight), set in onMeasure and used to centre the icon and the ring.
     */
    public int diameter;
    public Path path;
    public float barWidth;
    public int strokeWidth;
    /**
     * Extra {horizontal, vertical} icon inset used only in the resume state; onMeasure replaces
     * these dip values with fractions of the diameter.
     */
    public int[] iconPadding;
    public Point[] leftBarPoints, rightBarPoints, trianglePoints;
    public Paint fillPaint;
    public Paint strokePaint;
    public Rect bounds;
    public RectF arcBounds;
    public int trackColor;
    public int progressColor;
    public boolean needsInit = true;
    public RoundedImageView backgroundImage;
    public RoundedImageView overlayImage;
    public RoundedImageView iconImage;
    public StateListener listener;
    public Context context;

    public CircleProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //状态初始化
        state = STATE_RESUME;
        initAttributes(context, attrs);
        initViews(context);
    }

    /**
     * Draws the centre shape for the given state and also sets trackColor and progressColor, which
     * onDraw then uses for the ring. RESUME draws the triangle from getPoints(STATE_PROGRESS) in
     * white, PROGRESS draws two crossed bars and PAUSE the two vertical bars; any other value
     * draws nothing and leaves the colours as they were.
     */
    public final void drawState(@NonNull Canvas c, int state) {
        switch (state) {
            case STATE_RESUME:
                progressColor = context.getResources().getColor(R.color.white);
                trackColor = context.getResources().getColor(R.color.white);
                drawPolygon(c, progressColor, getPoints(STATE_PROGRESS));

                break;
            case STATE_PROGRESS:
                progressColor = context.getResources().getColor(R.color.color_primary);
                trackColor = context.getResources().getColor(R.color.color_20_primary);
                fillPaint.setColor(progressColor);
                // Two bars rotated to 45 and 135 degrees about the centre form a cross; the
                // closing rotate(-135) and translate undo the transform so later drawing is
                // unaffected. Each bar spans 0.51 of half the width either side of the centre and
                // is barWidth thick, e.g. width 200 gives x from -51 to 51.
                c.translate(viewWidth / 2, viewHeight / 2);
                c.rotate(45);
                bounds.set((int) (-viewWidth / 2.0F * 0.51F), (int) (-barWidth / 2),
                        (int) (viewWidth / 2.0F * 0.51F), (int) (barWidth / 2));
                arcBounds.set(bounds);
                c.drawRect(arcBounds, fillPaint);
                c.rotate(90);
                c.drawRect(arcBounds, fillPaint);
                c.rotate(-135);
                c.translate(-viewWidth / 2, -viewHeight / 2);
                break;
            case STATE_PAUSE:
                progressColor = context.getResources().getColor(R.color.color_primary);
                trackColor = context.getResources().getColor(R.color.color_20_primary);

                drawPolygon(c, progressColor, getPoints(STATE_PAUSE));
                drawPolygon(c, progressColor, getPoints(STATE_RESUME));
                break;
        }
    }

    /**
     * Builds a closed path that moves to the first point and draws lines to the rest, then fills
     * it; with no points the path stays empty. fillPaint and path are shared, so the colour set
     * here stays on the paint.
     */
    public final void drawPolygon(@NonNull Canvas c, @ColorInt int color, @NonNull Point... points) {
        fillPaint.setColor(color);

        path.reset();
        boolean firstPoint = true;
        for (Point point : points) {
            if (firstPoint) {
                path.moveTo(point.x, point.y);

                firstPoint = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        c.drawPath(path, fillPaint);
    }

    /**
     * Returns vertices for a shape: STATE_PAUSE gives the left bar, STATE_RESUME the right bar,
     * anything else the triangle. Each array is built on first call from the size known then and
     * reused afterwards. The bars are barWidth wide, run from 0.28 to 0.72 of the height, and sit
     * 0.63 barWidth either side of the centre; a 100 by 100 view with barWidth 10 gives x 33 to 43
     * and 56 to 66, y 28 to 72, and a triangle at (38,25), (71,50), (38,75).
     */
    @NonNull
    public final Point[] getPoints(@IntRange(from = STATE_PAUSE, to = STATE_PROGRESS) int state) {
        switch (state) {
            case STATE_PAUSE://暂停 左边线
                if (leftBarPoints == null) {
                    float l = viewWidth / 2.0F - barWidth * 1.63F;
                    float t = (viewHeight / 2.0F) * 0.56F;
                    leftBarPoints = new Point[]{
                            new Point((int) l, (int) t),
                            new Point((int) l, (int) (viewHeight - t)),
                            new Point((int) (l + barWidth), (int) (viewHeight - t)),
                            new Point((int) (l + barWidth), (int) t),
                    };
                }
                return leftBarPoints;
            case STATE_RESUME:
                if (rightBarPoints == null) {
                    float l = viewWidth / 2.0F + barWidth * 0.63F;
                    float t = (viewHeight / 2.0F) * 0.56F;
                    rightBarPoints = new Point[]{
                            new Point((int) l, (int) t),
                            new Point((int) l, (int) (viewHeight - t)),
                            new Point((int) (l + barWidth), (int) (viewHeight - t)),
                            new Point((int) (l + barWidth), (int) t),
                    };
                }
                return rightBarPoints;
            default:
                if (trianglePoints == null) {
                    trianglePoints = new Point[]{
                            new Point((int) (viewWidth * 0.38000003F), (int) (viewHeight * 0.25F)),
                            new Point((int) (viewWidth * 0.71000004F), (int) (viewHeight * 0.50F)),
                            new Point((int) (viewWidth * 0.38000003F), (int) (viewHeight * 0.75F)),
                    };
                }
                return trianglePoints;
        }
    }

    /**
     * Runs before initViews, which reads trackColor and strokeWidth when it creates the paints.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        trackColor = context.getResources().getColor(R.color.white);
        progressColor = context.getResources().getColor(R.color.white);
        strokeWidth = CommonUtil.dip2px(context, 2);
        iconPadding = new int[]{
                CommonUtil.dip2px(context, 21.5F),
                CommonUtil.dip2px(context, 20)
        };
    }

    /**
     * Adds the three children, each filling the view and centred, in the order background,
     * overlay, icon, so the icon is drawn on top. It registers this view as its own click listener
     * and creates the paints, path and rectangles that drawing reuses. setWillNotDraw(false) is
     * needed because a FrameLayout otherwise skips onDraw.
     */
    public final void initViews(Context c) {
        context = c;
        setWillNotDraw(false);
        barWidth = CommonUtil.dip2px(c, 2.5F);
        //线的背景
        backgroundImage = new RoundedImageView(c);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        addView(backgroundImage, p);
        overlayImage = new RoundedImageView(c);
        overlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlayImage.setImageResource(R.color.lib_pub_color_trans);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        addView(overlayImage, p);
        iconImage = new RoundedImageView(c);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        addView(iconImage, p);

        this.setOnClickListener(this);
        angleUpdater = new AngleUpdater();
        //画线用的
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(trackColor);
        fillPaint.setStyle(Paint.Style.FILL);

        path = new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(trackColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Stores the state, shows the matching children and pads the icon to the centred diameter
     * square, e.g. a 300 by 200 view gives 50 left and right and 0 top and bottom. Values outside
     * 0 to 2 change nothing. The AngleUpdater is returned so a caller can chain setProgress.
     */
    public AngleUpdater setState(int state) {
        if (state < 0 || state > 2) {
            return angleUpdater;
        }
        this.state = state;
        switch (state) {
            //暂停
            case STATE_PAUSE:
                backgroundImage.setVisibility(VISIBLE);
                overlayImage.setVisibility(GONE);
                // Without a pause icon the icon view is hidden and invalidate lets onDraw draw the
                // two bars.
                this.iconImage.setVisibility(iconResIds[STATE_PAUSE] != -1 ? VISIBLE : GONE);

                this.iconImage.setPadding(
                        (int) ((this.viewWidth - this.diameter) / 2.0F),
                        (int) ((this.viewHeight - this.diameter) / 2.0F),
                        (int) ((this.viewWidth - this.diameter) / 2.0F),
                        (int) ((this.viewHeight - this.diameter) / 2.0F));
                if (iconResIds[STATE_PAUSE] != -1) {
                    this.iconImage.setImageResource(iconResIds[STATE_PAUSE]);
                } else {
                    invalidate();
                }
                break;

            case STATE_RESUME:
                backgroundImage.setVisibility(VISIBLE);
                overlayImage.setVisibility(VISIBLE);
                this.iconImage.setVisibility(VISIBLE);

                // Resume adds iconPadding on top of the centring, shrinking the icon inside the
                // ring; a diameter of 120 makes onMeasure set iconPadding to 43 and 40.
                this.iconImage.setPadding(
                        (int) ((this.viewWidth - this.diameter) / 2.0F + iconPadding[0]),
                        (int) ((this.viewHeight - this.diameter) / 2.0F + iconPadding[1]),
                        (int) ((this.viewWidth - this.diameter) / 2.0F + iconPadding[0]),
                        (int) ((this.viewHeight - this.diameter) / 2.0F + iconPadding[1]));
                if (iconResIds[STATE_RESUME] != -1) {
                    this.iconImage.setImageResource(iconResIds[STATE_RESUME]);
                } else {
                    invalidate();
                }
                break;

            case STATE_PROGRESS:
                backgroundImage.setVisibility(VISIBLE);
                overlayImage.setVisibility(GONE);
                this.iconImage.setVisibility(VISIBLE);

                this.iconImage.setPadding(
                        (int) ((this.viewWidth - this.diameter) / 2.0F),
                        (int) ((this.viewHeight - this.diameter) / 2.0F),
                        (int) ((this.viewWidth - this.diameter) / 2.0F),
                        (int) ((this.viewHeight - this.diameter) / 2.0F));
                if (iconResIds[STATE_PROGRESS] != -1) {
                    this.iconImage.setImageResource(iconResIds[STATE_PROGRESS]);
                } else {
                    invalidate();
                }
                break;
        }
        return angleUpdater;
    }

    /**
     * Maps the current state to a callback: PAUSE calls onPause, RESUME onResume and PROGRESS
     * onStop. It leaves the state untouched, so the display changes only if something then calls
     * setState.
     */
    public void notifyState() {
        switch (state) {
            case CircleProgressBar.STATE_PAUSE:
                System.out.println("-----------------------1---------STATE_PROGRESS-------1--------");
                if (listener != null)
                    listener.onPause();
                break;
            case CircleProgressBar.STATE_RESUME:
                System.out.println("-----------------------1---------STATE_PROGRESS-------2--------");
                if (listener != null)
                    listener.onResume();
                break;
            case CircleProgressBar.STATE_PROGRESS:
                System.out.println("-----------------------1---------STATE_PROGRESS-------3--------");
                if (listener != null)
                    listener.onStop();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        notifyState();
    }

    /**
     * Overload taking a StateListener; it only stores the listener and leaves the view's own click
     * listener from initViews in place, so clicks keep reaching notifyState.
     */
    public void setOnClickListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the state shape between save and restore so its clip and transforms do not reach the
     * ring. It then draws a full track circle with a butt cap and a round-capped progress arc from
     * 12 o'clock. The arc rectangle is inset by half the stroke so the stroke stays inside the
     * diameter square, e.g. a 200 by 200 view with stroke 6 gives bounds 3 to 197.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An icon replaces the shape; drawState still runs to set the ring colours.
        canvas.save();
        if (iconResIds[state] != -1) {
            canvas.clipRect(0, 0, 0, 0);
        }
        drawState(canvas, state);
        canvas.restore();
        bounds.set((int) ((this.viewWidth - diameter) / 2.0F + strokeWidth / 2.0F),
                (int) ((this.viewHeight - diameter) / 2.0F + strokeWidth / 2.0F),
                viewWidth - (int) ((this.viewWidth - diameter) / 2.0F + strokeWidth / 2.0F),
                viewHeight - (int) ((this.viewHeight - diameter) / 2.0F + strokeWidth / 2.0F));
        arcBounds.set(bounds);

        strokePaint.setColor(trackColor);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawArc(arcBounds, -90, 360, false, strokePaint);

        strokePaint.setColor(progressColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, strokePaint);
    }

    /**
     * Takes the spec sizes as the view size whatever the spec mode and derives the diameter and
     * icon insets from them. It pads the background and overlay by strokeWidth inside the diameter
     * square so they sit within the ring. The first measure with a positive diameter calls
     * setState once, so the icon padding uses real sizes rather than the zero size known at
     * construction.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int diameter = Math.min(viewWidth, viewHeight);
        this.diameter = diameter;
        iconPadding[0] = (int) (diameter * 21.5F / 60);
        iconPadding[1] = (int) (diameter * 20F / 60);
        this.backgroundImage.setPadding((int) ((this.viewWidth - diameter) / 2.0F + strokeWidth),
                (int) ((this.viewHeight - diameter) / 2.0F + strokeWidth),
                (int) ((this.viewWidth - diameter) / 2.0F + strokeWidth),
                (int) ((this.viewHeight - diameter) / 2.0F + strokeWidth));
        this.overlayImage.setPadding((int) ((this.viewWidth - this.diameter) / 2.0F + strokeWidth),
                (int) ((this.viewHeight - this.diameter) / 2.0F + strokeWidth),
                (int) ((this.viewWidth - this.diameter) / 2.0F + strokeWidth),
                (int) ((this.viewHeight - this.diameter) / 2.0F + strokeWidth));
        this.setMeasuredDimension(viewWidth, viewHeight);
        if (needsInit && this.diameter > 0) {
            needsInit = false;
            setState(state);
        }
    }

    public AngleUpdater angleUpdater;

    public interface StateListener {
        void onResume();

        void onPause();

        void onStop();
    }

    /**
     * Maps a 0 to 1 fraction to sweepAngle and redraws, e.g. 0.25 gives 90 degrees; it returns
     * itself for chaining.
     */
    public class AngleUpdater {
        public AngleUpdater setProgress(@FloatRange(from = 0.0D, to = 1.0D) float progress) {
            CircleProgressBar.this.sweepAngle = 360 * progress;
            CircleProgressBar.this.invalidate();
            return this;
        }
    }
}
