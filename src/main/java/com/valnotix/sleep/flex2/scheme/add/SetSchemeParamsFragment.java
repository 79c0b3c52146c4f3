/*
 * Collects the settings for a new sleep scheme, either night or nap, as chosen by the "mode"
 * argument. It shows the views for that mode, keeps the buttons in step with the checkboxes, and
 * opens pickers, an input dialog and tip dialogs to edit or explain fields. On save or next step,
 * buildScheme reads the current widget state into a NewSchemeBean. With no helper option checked,
 * the bean goes straight to SchemeRepository. Otherwise it is handed to the music or IoT device
 * fragment. onCreateView must set rootView before onActivityCreated runs initData and then
 * initView, because initView reads sleepMode and finds every widget through rootView.
 */
package com.valnotix.sleep.flex2.scheme.add;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.CustomViewDialog;
import unnamed.InputDialog;
import unnamed.SchemeRepository;
import unnamed.TimePickerDialog;

// 用于设置新增方案的参数
public class SetSchemeParamsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    public final String tag = "SetSchemeParamsFragment";
    // 0：夜间（NIGHT），1：小憩（NAP）
    public int sleepMode = 0;

    /**
     * Inflated once and kept, so onCreateView returns the same view when the fragment's view is
     * rebuilt. The findViewById calls in initView and the postDelayed chain in saveScheme both go
     * through it.
     */
    public View rootView;
    // 顶部
    public ImageView ivBack;
    public TextView tvEditSave;

    // 基本视图
    public TextView tvTitle;
    // 睡眠时间
    public TextView tvUpTime;
    public TextView tvNapTime;
    public TextView tvSchemeName;
    public TextView tvMusicTitle;
    public TextView tvSmellHelp;
    public TextView tvBedHelp;
    public TextView tvPillowHelp;
    public TextView tvImproveSleep;
    public TextView tvImproveMemory;
    public TextView tvSmartWakeup;
    // 夜间睡眠视图
    public LinearLayout llNightParams;
    // 小憩视图
    public LinearLayout llNapTime;
    public LinearLayout llUpTime;

    /**
     * Unlike the other helper boxes, this one adds nothing to the bean; it only affects button
     * visibility and which fragment onClick opens next.
     */
    public CheckBox cbMusic;
    public CheckBox cbSmellHelp;

    public CheckBox cbBedHelp;
    public CheckBox cbPillowHelp;
    // 改善睡眠
    public CheckBox cbImproveSleep;
    // 强化记忆
    public CheckBox cbImproveMemory;
    // 智能唤醒
    public CheckBox cbSmartWakeup;

    /**
     * updateButtons makes exactly one of these two buttons visible at a time.
     */
    public Button btNextStep;
    public Button btSaveScheme;

    public SetSchemeParamsFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is expected to hold an int under "mode". Bundle.getInt returns 0 for a missing
     * key, so a Bundle without it gives night mode.
     */
    public static SetSchemeParamsFragment newInstance(Bundle params) {
        SetSchemeParamsFragment fragment = new SetSchemeParamsFragment();
        fragment.setArguments(params);
        return fragment;
    }


    /**
     * Shows loading, then sends the scheme built from the current widgets. On success, a toast
     * shows, is hidden 200 ms later, and closeAll runs after another 200 ms, about 400 ms after
     * the response. Both error paths hide loading and show a toast: the server message or a
     * generic retry text.
     */
    public final void saveScheme() {
        showLoading("", true);
        SchemeRepository.addScheme(buildScheme(), new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                ToastUtil.showLongToast("保存成功");
                // this refers to the anonymous callback, so the chained methods are its own
                // private helpers, queued through rootView.
                rootView.postDelayed(this::hideToastAndDismiss, 200L);
            }

            private void hideToastAndDismiss() {
                ToastUtil.hideToast();
                rootView.postDelayed(this::dismissLoading, 200L);
            }

            private void dismissLoading() {
                AccountManager.getInstance().closeAll();
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastUtil.showLongToast(message);
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
                ToastUtil.showLongToast("出错啦，请重试！");
            }
        });
    }

    /**
     * Called once at the end of initView and again whenever one of the four helper boxes changes.
     * For example, with only cbImproveSleep checked, no helper is set, so Save is shown.
     */
    public final void updateButtons() {
        // 勾选任意辅助项时显示“下一步”，都不勾时显示“保存”
        if (cbMusic.isChecked() || cbSmellHelp.isChecked() || cbBedHelp.isChecked() || cbPillowHelp.isChecked()) {
            btNextStep.setVisibility(View.VISIBLE);
            btSaveScheme.setVisibility(View.GONE);
        } else {
            btNextStep.setVisibility(View.GONE);
            btSaveScheme.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the text as shown, already passed through formatNapTime. It becomes the bean's
     * sleepTime in nap mode and the initial value of the duration picker.
     */
    public final String getNapTimeText() {
        return tvNapTime.getText().toString();
    }

    public final NewSchemeBean buildScheme() {
        NewSchemeBean schemeBean = new NewSchemeBean();
        schemeBean.setSleepName(tvSchemeName.getText().toString());
        // Any sleepMode other than 0 counts as NAP here, while initView only sets up views for 0
        // and 1.
        schemeBean.setSleepTime(sleepMode == 0 ? tvUpTime.getText().toString() : getNapTimeText());
        schemeBean.setSleepType(sleepMode == 0 ? "NIGHT" : "NAP");

        // 设置所有选择的香氛、床品、枕头等
        List<HelpDeviceBean> deviceBeanList = new ArrayList<>();
        if (cbSmellHelp.isChecked()) {
            HelpDeviceBean smellHelp = new HelpDeviceBean(DeviceType.DEVICE_AROMA.getCode());
            deviceBeanList.add(smellHelp);
        }
        if (cbPillowHelp.isChecked()) {
            HelpDeviceBean smellHelp = new HelpDeviceBean(DeviceType.DEVICE_PILLOW.getCode());
            deviceBeanList.add(smellHelp);
        }
        if (cbBedHelp.isChecked()) {
            HelpDeviceBean smellHelp = new HelpDeviceBean(DeviceType.DEVICE_MATTRESS.getCode());
            deviceBeanList.add(smellHelp);
        }
        schemeBean.setDeviceList(deviceBeanList);
        // The music list stays null whatever cbMusic shows.
        schemeBean.setSleepMusicList(null);

        // 设置改善睡眠、强化记忆和智能唤醒等
        schemeBean.setIsImprovementSleep(cbImproveSleep.isChecked() ? "Y" : "N");
        schemeBean.setIsReinforceMemory(cbImproveMemory.isChecked() ? "Y" : "N");
        schemeBean.setIsWake(cbSmartWakeup.isChecked() ? "Y" : "N");

        return schemeBean;
    }

    /**
     * Without arguments, sleepMode keeps its default 0.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sleepMode = bundle.getInt("mode");
        }
    }

    /**
     * Needs initData to have run first. Because rootView may be reused, this can run again on the
     * same views, which rebinds the listeners and re-applies the mode texts.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        tvEditSave = rootView.findViewById(R.id.tv_edit_save);
        tvEditSave.setVisibility(View.GONE);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvUpTime = rootView.findViewById(R.id.tv_up_time);
        tvNapTime = rootView.findViewById(R.id.tv_nap_time);
        tvSchemeName = rootView.findViewById(R.id.tv_scheme_name);
        tvMusicTitle = rootView.findViewById(R.id.tv_music_title);
        tvSmellHelp = rootView.findViewById(R.id.tv_smell_help);
        tvBedHelp = rootView.findViewById(R.id.tv_bed_help);
        tvPillowHelp = rootView.findViewById(R.id.tv_pillow_help);
        tvImproveSleep = rootView.findViewById(R.id.tv_improve_sleep);
        tvImproveMemory = rootView.findViewById(R.id.tv_improve_memory);
        tvSmartWakeup = rootView.findViewById(R.id.tv_smart_wakeup);
        llNightParams = rootView.findViewById(R.id.ll_night_params);
        llNapTime = rootView.findViewById(R.id.ll_nap_time);
        llUpTime = rootView.findViewById(R.id.ll_up_time);
        cbMusic = rootView.findViewById(R.id.cb_music);
        cbSmellHelp = rootView.findViewById(R.id.cb_smell_help);
        cbBedHelp = rootView.findViewById(R.id.cb_bed_help);
        cbPillowHelp = rootView.findViewById(R.id.cb_pillow_help);
        cbImproveSleep = rootView.findViewById(R.id.cb_improve_sleep);
        cbImproveMemory = rootView.findViewById(R.id.cb_improve_memory);
        cbSmartWakeup = rootView.findViewById(R.id.cb_smart_wakeup);
        btNextStep = rootView.findViewById(R.id.bt_next_step);
        btSaveScheme = rootView.findViewById(R.id.bt_save_scheme);
        cbMusic.setOnCheckedChangeListener(this);
        cbSmellHelp.setOnCheckedChangeListener(this);
        cbBedHelp.setOnCheckedChangeListener(this);
        cbPillowHelp.setOnCheckedChangeListener(this);
        cbImproveSleep.setOnCheckedChangeListener(this);
        cbImproveMemory.setOnCheckedChangeListener(this);
        cbSmartWakeup.setOnCheckedChangeListener(this);
        tvMusicTitle.setOnTouchListener(this);
        tvSmartWakeup.setOnTouchListener(this);
        tvSmellHelp.setOnTouchListener(this);
        tvBedHelp.setOnTouchListener(this);
        tvPillowHelp.setOnTouchListener(this);
        tvImproveSleep.setOnTouchListener(this);
        tvImproveMemory.setOnTouchListener(this);

        ivBack.setOnClickListener(this);
        tvEditSave.setOnClickListener(this);
        tvUpTime.setOnClickListener(this);
        tvNapTime.setOnClickListener(this);
        tvSchemeName.setOnClickListener(this);
        btNextStep.setOnClickListener(this);
        btSaveScheme.setOnClickListener(this);

        // Mode 0 shows the night options and wake-up time. Mode 1 shows only the nap duration and
        // leaves tvTitle as the layout sets it. Any other value leaves the layout defaults.
        if (sleepMode == 0) {
            tvTitle.setText("夜间睡眠");
            tvSchemeName.setText("夜间睡眠");
            llNightParams.setVisibility(View.VISIBLE);
            llUpTime.setVisibility(View.VISIBLE);
            llNapTime.setVisibility(View.GONE);
        } else if (sleepMode == 1) {
            tvSchemeName.setText("家里午睡");
            llNightParams.setVisibility(View.GONE);
            llNapTime.setVisibility(View.VISIBLE);
            llUpTime.setVisibility(View.GONE);
        }
        // Syncs the buttons with the checkboxes' current state, which may come from the layout or
        // from a reused view.
        updateButtons();
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already set. The order initData then initView
        // matters because initView branches on sleepMode.
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // A null root means the inflater ignores the root element's layout_ attributes against
            // the container. The fragment system attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_set_scheme_params, null);
        } else {
            // A reused view may still have its old parent, and adding a view that already has a
            // parent throws IllegalStateException, so it is detached first. Reuse also keeps the
            // entered texts and check states when the user comes back from a later fragment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showUpTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(getActivity());
        // Starts from the current text, and the chosen value replaces it through setUpTimeText.
        dialog.showTimePicker(getString(R.string.str_please_select_getup_time), tvUpTime.getText().toString(), this::setUpTimeText);
    }

    public final void showNapTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(getActivity());
        // The chosen value goes through setNapMinutes, so a result of "30" is shown as
        // formatNapTime("30分钟").
        dialog.showDurationPicker("请选择睡眠时长", getNapTimeText(), this::setNapMinutes);
    }

    public final void showNameInput() {
        InputDialog inputDialog = new InputDialog(getActivity());
        // The current name is the default, and the result becomes the bean's sleepName in
        // buildScheme.
        inputDialog.show(getString(R.string.str_please_input_name), tvSchemeName.getText().toString(), this::setSchemeNameText);
    }

    public final void showMusicTipsDialog() {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_music_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, tipsView, SetSchemeParamsFragment::onMusicTipsConfirmed);
    }

    public static void onMusicTipsConfirmed(String text) {

    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable. event.getX() is relative to the view,
     * and only x is tested. With paddingLeft 16, drawable padding 8 and a 24-pixel-wide drawable,
     * touches with 16 < x < 48 count, which includes the gap to the right of the icon.
     */
    public final boolean isDrawableTouched(MotionEvent event, TextView tv) {
        // 取TextView左侧的Drawable
        Drawable drawable = tv.getCompoundDrawables()[0];
        //drawable不为空并且是按在了左边的drawable上
        return drawable != null && event.getX() > tv.getPaddingLeft() && event.getX() < tv.getPaddingLeft() + tv.getCompoundDrawablePadding() + drawable.getIntrinsicWidth();
    }

    public final void showWakeupTipsDialog() {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wakeup_tips, null);
        TextView tvTips = tipsView.findViewById(R.id.message);
        // The tip text depends on the mode, because smart wake-up applies to both night and nap
        // schemes.
        if (sleepMode == 0) {
            tvTips.setText(R.string.smart_wake_night_tips);
        } else {
            tvTips.setText(R.string.smart_wake_nap_tips);
        }
        CustomViewDialog dialog = new CustomViewDialog(getContext());
        dialog.show(null, tipsView, SetSchemeParamsFragment::onWakeupTipsConfirmed);
    }

    public static void onWakeupTipsConfirmed(String text) {

    }

    public final void showImproveSleepDialog() {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_improve_sleep, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, tipsView, SetSchemeParamsFragment::onImproveSleepConfirmed);
    }

    public static void onImproveSleepConfirmed(String text) {

    }

    public final void showImproveMemoryDialog() {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_improve_memory, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, tipsView, SetSchemeParamsFragment::onImproveMemoryConfirmed);
    }

    public static void onImproveMemoryConfirmed(String text) {

    }

    /**
     * 香熏说明
     */
    public final void onSmellHelpClick() {

    }

    /**
     * 床品说明
     */
    public final void onBedHelpClick() {

    }

    public final void showPillowHelpDialog() {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pillow_help, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, tipsView, SetSchemeParamsFragment::onPillowHelpConfirmed);
    }

    public static void onPillowHelpConfirmed(String text) {

    }

    /**
     * 设置小憩时长
     */
    private void setNapMinutes(String hourMinutes) {
        // The picker value is taken as minutes, and the unit is appended before formatting.
        setNapTimeText(hourMinutes + "分钟");
    }

    public final void setNapTimeText(String text) {
        // Every nap text shown, and so every nap sleepTime, passes through
        // CommonUtil.formatNapTime.
        tvNapTime.setText(CommonUtil.formatNapTime(text));
    }

    private void setUpTimeText(String text) {
        tvUpTime.setText(text);
    }

    private void setSchemeNameText(String text) {
        tvSchemeName.setText(text);
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_up_time == view.getId()) {
            showUpTimePicker();
        } else if (R.id.tv_nap_time == view.getId()) {
            showNapTimePicker();
        } else if (R.id.tv_scheme_name == view.getId()) {
            showNameInput();
        } else if (R.id.iv_back == view.getId()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (R.id.bt_next_step == view.getId()) {
            if (cbMusic.isChecked()) {
                // The second argument is true when any device helper is also checked.
                startFragment(SetSchemeMusicFragment.newInstance(buildScheme(), cbSmellHelp.isChecked() || cbBedHelp.isChecked() || cbPillowHelp.isChecked()));
            } else {
                // This branch runs only when a device helper is checked, because the next button
                // is visible only if at least one of the four helper boxes is checked.
                startFragment(IOTDeviceFragment.newInstance(buildScheme()));
            }
        } else if (R.id.bt_save_scheme == view.getId()) {
            saveScheme();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is inspected. Returning false on every path leaves the event to the
        // TextView's normal handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Each case opens its tip only when the touch lands on the left icon. A touch elsewhere on
        // the label does nothing here.
        switch (view.getId()) {
            case R.id.tv_music_title:
                if (isDrawableTouched(event, tvMusicTitle)) {
                    showMusicTipsDialog();
                }
                break;
            // 智能唤醒
            case R.id.tv_smart_wakeup:
                if (isDrawableTouched(event, tvSmartWakeup)) {
                    showWakeupTipsDialog();
                }
                break;
            // 香薰说明
            case R.id.tv_smell_help:
                if (isDrawableTouched(event, tvSmellHelp)) {
                    onSmellHelpClick();
                }
                break;
            // 枕头说明
            case R.id.tv_pillow_help:
                if (isDrawableTouched(event, tvPillowHelp)) {
                    showPillowHelpDialog();
                }
                break;
            // 床品说明
            case R.id.tv_bed_help:
                if (isDrawableTouched(event, tvBedHelp)) {
                    onBedHelpClick();
                }
                break;
            case R.id.tv_improve_sleep:
                if (isDrawableTouched(event, tvImproveSleep)) {
                    showImproveSleepDialog();
                }
                break;
            case R.id.tv_improve_memory:
                if (isDrawableTouched(event, tvImproveMemory)) {
                    showImproveMemoryDialog();
                }
                break;
            default:
                break;
        }
        // 触发点击，配合无障碍服务
        view.performClick();
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the four helper boxes affect which button is shown, so only they refresh it.
        if (buttonView.getId() == R.id.cb_music
                || buttonView.getId() == R.id.cb_smell_help
                || buttonView.getId() == R.id.cb_bed_help
                || buttonView.getId() == R.id.cb_pillow_help) {
            updateButtons();
        }
        // Improve sleep and reinforce memory exclude each other. Checking memory unchecks sleep,
        // and the callback that follows has isChecked false, so neither branch fires again and no
        // loop forms.
        if (buttonView.getId() == R.id.cb_improve_memory && isChecked) {
            cbImproveSleep.setChecked(false);
        }
        if (buttonView.getId() == R.id.cb_improve_sleep && isChecked) {
            cbImproveMemory.setChecked(false);
        }
    }
}
