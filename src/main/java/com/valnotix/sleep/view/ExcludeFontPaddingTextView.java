/*
 * Text view that drops font padding and wraps any text it receives in a LineHeightSpan. The span
 * sets each line's ascent and descent to the measured ink bounds of the whole text, so lines are
 * only as tall as the glyphs. setText sends all text through applyTightLineHeight.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ExcludeFontPaddingTextView extends AppCompatTextView {

    public ExcludeFontPaddingTextView(Context context) {
        super(context);
        disableFontPadding();
    }

    public ExcludeFontPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFontPadding();
    }

    public ExcludeFontPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFontPadding();
    }

    // 关闭默认 fontPadding
    public final void disableFontPadding() {
        setIncludeFontPadding(false);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Each setText(CharSequence, BufferType) call is routed through the span wrapper; null
        // stays null.
        super.setText(applyTightLineHeight(text), type);
    }

    /**
     * 动态给 TextView 设置生效的 LineHeightSpan，裁剪掉字体的 ascent 和 descent 的间距
     */
    public final SpannableStringBuilder applyTightLineHeight(CharSequence text) {
        if (text == null) {
            return null;
        }
        Rect bounds = new Rect();
        //获取文本所占矩形
        getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                //原始行高
                int originHeight = fm.descent - fm.ascent;
                int size = (int) getTextSize() > (bounds.bottom - bounds.top) ? (int) getTextSize() : (bounds.bottom - bounds.top);
                int needTrimSize = Math.min(Math.abs(fm.ascent - bounds.top), fm.descent - bounds.bottom);
                int centerOffset = (originHeight - size) / 2;
                // Replacing ascent and descent with the ink bounds trims the line: ascent -28,
                // descent 7, top -22 and bottom 5 shrink it from 35 to 27 px.
                fm.ascent = bounds.top;
                fm.descent = bounds.bottom;
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
