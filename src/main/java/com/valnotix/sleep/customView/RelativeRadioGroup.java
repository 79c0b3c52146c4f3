/*
 * Gives a RelativeLayout radio-group behaviour. At each layout it registers itself as the
 * checked-change listener of its direct RadioButton children, and every check event then passes
 * through updateCheckedState. That method records the checked id in checkedId (-1 for none),
 * unchecks the other buttons and forwards the change to the listener set by
 * setOnCheckedChangeListener. Buttons nested inside child layouts are not wired, since only direct
 * children are visited.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

public class RelativeRadioGroup extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    public int checkedId = -1; //单选按钮管理对象，当处于未选中状态时，值为-1
    public CompoundButton.OnCheckedChangeListener checkListener;//RadioButton的监听器

    public RelativeRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeRadioGroup(Context context) {
        super(context);
    }

    public final void updateCheckedState(@IdRes int newcheckedId, boolean isChecked) {
        if (newcheckedId == -1) {   //未选中状态
            if (checkedId != -1) {
                CompoundButton checkedRB = (CompoundButton) findViewById(checkedId);
                // The id is cleared before unchecking, so the resulting callback sees a different
                // id and does nothing. This path does not notify the external listener.
                checkedId = -1;
                if (checkedRB instanceof RadioButton) {
                    checkedRB.setChecked(false);
                }
            }
        } else {    //选中状态
            // A repeated checked event for the current id ends here.
            if (checkedId == newcheckedId && isChecked) {    //单选按钮ID不变，无变化
                return;
            }
            CompoundButton checkedRB = (CompoundButton) findViewById(newcheckedId);
            // checkedId is updated before the siblings are unchecked, so their false callbacks
            // fail the check below and are ignored. setChecked(true) on the new button either
            // fires nothing or returns early above.
            if (newcheckedId != checkedId && isChecked == true) {
                checkedId = newcheckedId;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(checkedRB, true);    //调用外部的listener
                }
                //将此checkedId下的RadioButton设为选中，其余的RadioButton设为未选中
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof RadioButton && view.getId() != newcheckedId) {
                        ((RadioButton) view).setChecked(false);    //触发另外一个RadioButton的事件
                    }else if(view instanceof RadioButton && view.getId() == newcheckedId) {
                        ((RadioButton) view).setChecked(true);
                    }
                }
            }
            // Reached when the currently checked button itself is unchecked, for example when code
            // calls setChecked(false) on it.
            if (newcheckedId == checkedId && isChecked == false) {//checkedRB已选中的单选按钮变成未选中
                checkedId = -1;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(checkedRB, false);
                }
            }
        }
    }

    //获取该RadioGroup的checkedid
    public int getCheckedRadioButtonId(){
        return checkedId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateCheckedState(buttonView.getId(), isChecked);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Runs on every layout and replaces any listener already set on those buttons.
            // RadioButton subclasses that implement the listener interface themselves are skipped.
            if (view instanceof RadioButton && !(view instanceof CompoundButton.OnCheckedChangeListener)) {
                ((RadioButton) view).setOnCheckedChangeListener(this);
            }
        }
    }


    /**
     * Stored separately from the buttons' own listeners. It receives the newly checked button and
     * true, or the unchecked button and false.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkListener = listener;
    }

}
