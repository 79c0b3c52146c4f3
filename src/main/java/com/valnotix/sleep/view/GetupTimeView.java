/*
 * Picker variant with tighter rows (3.8 × minTextSize), text sized to a ninth of the height and
 * side rows shrinking over a radius of height/5. It runs init() again so the paints use the new
 * colors.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.xdk.sleep.R;

public class GetupTimeView extends DatePickerView {
    public GetupTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //context  当前View的Context
        selectedColor = context.getResources().getColor(R.color.color_time_picker_text);
        sideColor = context.getResources().getColor(R.color.color_time_picker_other_text);

        itemSpacingRatio = 3.8f;

        curveRatio = 5.0f;

        visibleCountRatio = 9f;


        init();
    }
}
