/*
 * After every layout, shifts the left compound drawable upward so that, for multi-line text, it
 * lines up with the first line instead of the vertical centre.
 */
package com.valnotix.sleep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class SpecialTextView extends TextView {
    public SpecialTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void centerCompoundDrawable() {

        Drawable drawableLeft = getCompoundDrawables()[0]; // LEFT

        if (drawableLeft == null) return;

        int numberLines = Math.min(getLineCount(), getMaxLines());
        int height = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        // Example: an inner height of 90 with 3 lines gives -(90 * 2 / 3) / 2 = -30. A single line
        // gives 0.
        int offset = (int) ((height * (1.0f - 1.0f / numberLines) * -1f) / 2f);

        drawableLeft.setBounds(0, offset, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight() + offset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after super so that the bounds and line count come from the finished layout.
        centerCompoundDrawable();
    }
}
