/*
 * Edit text that refuses the paste action from its text context menu, while every other action
 * goes to the base EditText.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {

    public PwdEditText(Context context) {
        super(context);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 禁止粘贴
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id){
            case android.R.id.paste:
                // Returning false reports paste as not handled, so nothing is inserted.
                return false;
        }
        return super.onTextContextMenuItem(id);
    }

}
