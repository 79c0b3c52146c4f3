/*
 * Draws a spinning twelve-spoke loading indicator. draw builds one horizontal spoke path at the
 * right edge, rebuilds it only when the bounds change, and then stamps it twelve times around the
 * centre with rising alpha. The animator drives onAnimationUpdate, which snaps its value to
 * 30-degree steps and invalidates the drawable; start registers this object as listener and stop
 * removes it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import com.scwang.smart.drawable.PaintDrawable;

public class LoadingSpinnerDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public int cachedWidth = 0;
    public int cachedHeight = 0;

    public int angle = 0;

    public ValueAnimator animator;
    public Path path = new Path();

    public LoadingSpinnerDrawable() {
        // Counts from 30 to 3600 over 10 seconds, which is ten full turns at 360 degrees per
        // second; the null interpolator makes the motion linear, and the animation restarts
        // forever.
        animator = ValueAnimator.ofInt(30, 360 * 10);
        animator.setDuration(1000 * 10);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect r = getBounds();
        int width = r.width();
        int height = r.height();
        // Line width is 1/22 of the view width, at least 1
        float lineWidth = Math.max(1, width / 22.0f);

        // The spoke lies at mid-height, from width - 5*lineWidth to width - lineWidth, with
        // circles of radius lineWidth at both ends; for example, width 44 gives lineWidth 2 and a
        // spoke from x 34 to 42.
        if (cachedWidth != width || cachedHeight != height) {
            // The view size is changed - likely this is the first draw.
            path.reset();
            // right dot
            path.addCircle(width - lineWidth, height / 2.0f, lineWidth, Path.Direction.CW);
            // line
            path.addRect(width - lineWidth * 5.0f, height / 2.0f - lineWidth, width - lineWidth, height / 2.0f + lineWidth,
                    Path.Direction.CW);
            // left dot
            path.addCircle(width - lineWidth * 5.0f, height / 2.0f, lineWidth, Path.Direction.CW);
            // cache results
            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.rotate(angle, width / 2.0f, height / 2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha starts at 85 for the first spoke and rises by 17 per spoke, so each later
            // spoke is drawn more opaque.
            mPaint.setAlpha((i + 5) * 17);
            // 360 / 12 is integer division giving 30, and each call adds to the rotation already
            // applied, so spoke i is drawn at angle + 30*(i+1).
            canvas.rotate(360 / 12, width / 2.0f, height / 2.0f);
            canvas.drawPath(path, mPaint);
        }
        // Undoes the base rotation and all twelve spoke rotations together.
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The value is an Integer because the animator was built with ofInt; for example, 359
        // snaps to 330 through integer division.
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        // Snap the angle to 30-degree steps, one per spoke
        this.angle = value / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        // The running check keeps a second start from adding this listener twice.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Removing the update listener stops further redraws; cancel then halts the animator,
            // so start can register again later.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
