/*
 * Picker variant with its own text colors, a row pitch of 4.8 × minTextSize and text sized to a
 * sixth of the view height; it runs init() again so the paints use those colors.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.xdk.sleep.R;

public class GetupTimeLittleView extends DatePickerView {
    public GetupTimeLittleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //context  当前View的Context
        selectedColor = context.getResources().getColor(R.color.color_time_picker_text);
        sideColor = context.getResources().getColor(R.color.color_time_picker_other_text);

        itemSpacingRatio = 4.8f;

        visibleCountRatio = 6f;

        curveRatio = 4.0f;

        init();
    }
}
