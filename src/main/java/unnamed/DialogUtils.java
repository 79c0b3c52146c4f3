/*
 * Static helpers that build and show the app's dialogs. Confirmations for deleting a scheme or
 * unbinding a device go through DialogHelper.Builder. Control panels for an aroma player and a
 * vibrating bed, and tip dialogs with zero, one or two buttons, go through CustomViewDialog or the
 * builder. Each method configures its view, wires listeners that forward the user's choice to the
 * supplied callback, and shows the dialog at once, so it needs a live Activity. The sendEmpty
 * helpers adapt button results, passing an empty string onward whatever text they receive.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.xdk.sleep.R;

public class DialogUtils {
    /**
     * 删除睡眠方案 - 弹窗
     */
    public static void showDeleteSchemeDialog(Activity activity, final ConfirmCallback callback) {
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        String title = activity.getString(R.string.str_delete_sleep_scheme_hint) ;
        builder.setTitle(title);
        // The dialog is dismissed before the callback runs, and a null callback just closes it.
        builder.setPositiveButton(activity.getString(R.string.str_confirm), (dialog, which) -> {
            dialog.dismiss();
            if (callback != null) callback.onConfirm();
        });

        builder.setNegativeButton( activity.getString(R.string.str_cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public static void showAromaControl(Activity activity, boolean isPlay, View.OnClickListener listener){
        DialogHelper.Builder builder=new DialogHelper.Builder(activity);
        String title="智能助眠香薰";
        builder.setTitle(title);
        View view=activity.getLayoutInflater().inflate(R.layout.dialog_aroma_control, null);
        ImageView mPlayControl=view.findViewById(R.id.iv_control);
        // The icon reflects the state passed in: pause when isPlay is true, play otherwise. This
        // method does not dismiss the dialog when the icon is tapped.
        if (isPlay){
            mPlayControl.setImageResource(R.mipmap.ic_pause);
        }else {
            mPlayControl.setImageResource(R.mipmap.ic_play);
        }
        mPlayControl.setOnClickListener(listener);
        builder.setView(view, null);
        builder.create().show();
    }
    /**
     * 控制智能床 - 弹窗
     */
    public static void showBedControl(Activity activity, boolean isSwitchOpen, int level,
                                      BedControlCallback listener) {

        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        String title = "智能振动床";
        builder.setTitle(title);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_bed_control, null);

        Switch switchBtn = view.findViewById(R.id.sw_bed);
        RadioGroup levelBtn = view.findViewById(R.id.rg_level);

        switchBtn.setChecked(isSwitchOpen);
        // Only levels 1 and 2 preselect a radio button; any other value leaves the group as the
        // layout defines it.
        if (level == 1) levelBtn.check(R.id.rb_level_1);
        else if (level == 2) levelBtn.check(R.id.rb_level_2);

        // Listeners are attached after the initial setChecked and check calls, so setting the
        // starting state does not fire the callback.
        switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleSwitch(listener, buttonView, isChecked);
        });

        levelBtn.setOnCheckedChangeListener((group, checkedId) -> {
            handleLevel(listener, group, checkedId);
        });

        builder.setView(view, null);
        builder.create().show();
    }

    /**
     * 处理智能床开关
     */
    public static void handleSwitch(BedControlCallback listener, CompoundButton buttonView, boolean isChecked) {
        // A null listener makes the switch change a no-op.
        if (listener != null) listener.onSwitch(isChecked);
    }

    /**
     * Maps the checked radio id back to level 1 or 2; any other id, including -1 when the
     * selection is cleared, is ignored.
     */
    public static void handleLevel(BedControlCallback listener, RadioGroup group, int checkedId) {
        if (listener != null) {
            if (checkedId == R.id.rb_level_1) listener.onLevel(1);
            else if (checkedId == R.id.rb_level_2) listener.onLevel(2);
        }
    }

    /**
     * Ignores the text from the dialog and reports an empty string; listener must be non-null.
     * showDualActionTip uses this for the first button.
     */
    public static void sendEmptyFromDialog(CustomViewDialog.TipDialogListener listener, String s) {
        listener.onResult("");
    }

    /**
     * Same behaviour as sendEmptyFromDialog; showDualActionTip uses it for the second button.
     */
    public static void sendEmptyFromDialogTwo(CustomViewDialog.TipDialogListener listener, String s) {
        listener.onResult("");
    }

    /**
     * Same behaviour as sendEmptyFromDialog; showNormalTipWithAction uses it for its single
     * button.
     */
    public static void sendEmptyFromDialogThree(CustomViewDialog.TipDialogListener listener, String s) {
        listener.onResult("");
    }

    /**
     * 普通通知
     */
    public static void showNormalTip(Activity activity, String title, String content) {
        // Uses the same dialog_normal_tip layout as the action variants, but shows it through the
        // plain show call with no result callback.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_tip, null);
        CustomViewDialog dialog = new CustomViewDialog(activity);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        dialog.show(view);
    }

    public static void showNormalTipWithAction(
            Activity activity,
            String title,
            String content,
            String buttonName,
            CustomViewDialog.TipDialogListener sendEmpty) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_tip, null);
        CustomViewDialog dialog = new CustomViewDialog(activity);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A null or empty title hides the title view, and the text is still set on the hidden
        // view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } tvTitle.setText(title);

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        // The button result goes through sendEmptyFromDialogThree, so sendEmpty receives an empty
        // string whatever the dialog returns.
        dialog.showWithSingleButton(
                buttonName,
                view,
                s -> sendEmptyFromDialogThree(sendEmpty, s),
                false);
    }

    public static void showDoubleTip(Activity context, String title, String content, String title2, String time2) {
        // Shows two title and content pairs in one view, and time2 fills the second content field.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double_normal_tip, null);
        CustomViewDialog dialog = new CustomViewDialog(context);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        TextView tvTitle2 = view.findViewById(R.id.tv_title_2);
        tvTitle2.setText(title2);

        TextView tvContent2 = view.findViewById(R.id.tv_content_2);
        tvContent2.setText(time2);

        dialog.show(view);
    }

    /**
     * 选择
     */
    public static void showDualActionTip(Activity activity, String title, String content, String btnName1,
            String btnName2, CustomViewDialog.TipDialogListener sendEmpty, CustomViewDialog.TipDialogListener sendEmptyTwo) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_tip, null);
        CustomViewDialog dialog = new CustomViewDialog(activity);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A null or empty title hides the title view, as in showNormalTipWithAction.
        if (TextUtils.isEmpty(title))   tvTitle.setVisibility(View.GONE);
        tvTitle.setText(title);

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        // Each button forwards through its own adapter, so both listeners receive an empty string.
        dialog.showWithTwoButtons(
                view,
                btnName1,
                btnName2,
                s -> sendEmptyFromDialog(sendEmpty, s),
                s -> sendEmptyFromDialogTwo(sendEmptyTwo, s),
                false);
    }

    /**
     * 解绑设备 - 弹窗
     */
    public static void showUnbindDialog(Activity activity, String deviceName, final ConfirmCallback callback) {
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        // Unlike the delete dialog, callback must be non-null here, and both buttons notify it:
        // confirm calls onConfirm, cancel calls onCancel.
        builder.setPositiveButton(activity.getString(R.string.str_confirm),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });

        builder.setNegativeButton(activity.getString(R.string.str_cancel),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_unbind_device, null);
        TextView title = view.findViewById(R.id.tv_unbind_device_title);
        // The device name goes into the layout's title view, and the builder itself gets no title.
        title.setText(deviceName);

        builder.setView(view, null);
        builder.create().show();
    }

    /**
     * showUnbindDialog calls both methods, while showDeleteSchemeDialog only calls onConfirm.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * onLevel only receives 1 or 2, as mapped by handleLevel.
     */
    public interface BedControlCallback {
        void onSwitch(boolean isOpen);

        void onLevel(int level);
    }
}
