/*
 * Edits an existing NewSchemeBean, then saves it or passes it on to music or device setup.
 * initView binds the views, wires the checkbox, touch and click listeners, and fills the form from
 * the scheme. "NIGHT" schemes show the wake-up time and others the nap duration, while the music,
 * aroma, pillow, mattress and three feature boxes follow the bean's lists and "Y" flags.
 * collectScheme writes the form back into the same bean, which the save button sends to
 * SchemeRepository.updateScheme and the next step button hands to SetSchemeMusicFragment or
 * IOTDeviceFragment. The scheme must be set before initView runs, either by the constructor or
 * from the "scheme" argument in onCreate. A touch on a label's left icon opens a help dialog for
 * that option.
 */
package com.valnotix.sleep.flex2.scheme.add;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.annotation.Nullable;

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

public class EditSchemeParamsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private final String tag = "SetSchemeParamsFragment";
    private View rootView;
    private TextView schemeNameText, musicTitleText, napTimeText, upTimeText, smellHelpText, bedHelpText, pillowHelpText, improveSleepText, improveMemoryText, smartWakeupText, titleText, saveButton;
    private LinearLayout nightParamsLayout, napTimeLayout, upTimeLayout;
    private Button nextStepButton;
    private CheckBox musicCheck, smellHelpCheck, bedHelpCheck, pillowHelpCheck, improveSleepCheck, improveMemoryCheck, smartWakeupCheck;
    private ImageView backButton;
    /**
     * Shared by the form and collectScheme: initView reads it to fill the views, and collectScheme
     * writes the form back into this same object before it is saved or handed on.
     */
    private NewSchemeBean scheme;

    /**
     * Only music and the three device boxes lead to further setup screens, so next step shows when
     * any of them is checked. When hidden, INVISIBLE keeps the button's layout space.
     */
    private void updateNextStepVisibility() {
        if (musicCheck.isChecked() || smellHelpCheck.isChecked() || bedHelpCheck.isChecked() || pillowHelpCheck.isChecked()) {
            nextStepButton.setVisibility(View.VISIBLE);
        } else {
            nextStepButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the displayed text. After setNapTimeText this is the output of
     * CommonUtil.formatNapTime, and that text is what the picker starts from and what
     * collectScheme stores.
     */
    private String getNapTimeValue() {
        return napTimeText.getText().toString();

    }

    private void setSchemeName(String name) {
        this.schemeNameText.setText(name);
    }

    private void setNapTimeMinutes(String minutes) {
        // The picker's value gets the minute unit before formatting; for example "30" becomes
        // "30分钟" and is then passed to CommonUtil.formatNapTime.
        setNapTimeText(minutes + "分钟");
    }

    private void setNapTimeText(String text) {
        this.napTimeText.setText(CommonUtil.formatNapTime(text));
    }

    private void setUpTimeText(String time) {
        this.upTimeText.setText(time);
    }


    public static void onSmellTipSelected(String value) {

    }

    public static void onBedTipSelected(String value) {

    }

    public static void onImproveSleepSelected(String value) {

    }

    public static void onImproveMemorySelected(String value) {

    }


    public static void onMusicTipSelected(String value) {

    }

    public static void onPillowTipSelected(String value) {

    }

    /**
     * Used when the system recreates the fragment; the scheme is then taken from the arguments in
     * onCreate.
     */
    public EditSchemeParamsFragment() {
    }

    /**
     * The scheme is held by reference, so collectScheme changes this same bean. It is also kept in
     * the arguments, from which a page recreated by the system takes it.
     */
    public EditSchemeParamsFragment(NewSchemeBean scheme) {
        this.scheme = scheme;
        Bundle arguments = new Bundle();
        arguments.putParcelable("scheme", scheme);
        setArguments(arguments);
    }

    public static EditSchemeParamsFragment newInstance(NewSchemeBean scheme) {
        return new EditSchemeParamsFragment(scheme);
    }


    public static void onWakeupTipSelected(String value) {

    }


    @Override
    public void initData() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        backButton = rootView.findViewById(R.id.iv_back);
        saveButton = rootView.findViewById(R.id.tv_edit_save);
        titleText = rootView.findViewById(R.id.tv_title);
        upTimeText = rootView.findViewById(R.id.tv_up_time);
        napTimeText = rootView.findViewById(R.id.tv_nap_time);
        schemeNameText = rootView.findViewById(R.id.tv_scheme_name);
        musicTitleText = rootView.findViewById(R.id.tv_music_title);
        smellHelpText = rootView.findViewById(R.id.tv_smell_help);
        bedHelpText = rootView.findViewById(R.id.tv_bed_help);
        pillowHelpText = rootView.findViewById(R.id.tv_pillow_help);
        improveSleepText = rootView.findViewById(R.id.tv_improve_sleep);
        improveMemoryText = rootView.findViewById(R.id.tv_improve_memory);
        smartWakeupText = rootView.findViewById(R.id.tv_smart_wakeup);
        nightParamsLayout = rootView.findViewById(R.id.ll_night_params);
        napTimeLayout = rootView.findViewById(R.id.ll_nap_time);
        upTimeLayout = rootView.findViewById(R.id.ll_up_time);
        musicCheck = rootView.findViewById(R.id.cb_music);
        smellHelpCheck = rootView.findViewById(R.id.cb_smell_help);
        bedHelpCheck = rootView.findViewById(R.id.cb_bed_help);
        pillowHelpCheck = rootView.findViewById(R.id.cb_pillow_help);
        improveSleepCheck = rootView.findViewById(R.id.cb_improve_sleep);
        improveMemoryCheck = rootView.findViewById(R.id.cb_improve_memory);
        smartWakeupCheck = rootView.findViewById(R.id.cb_smart_wakeup);
        nextStepButton = rootView.findViewById(R.id.bt_next_step);

        musicCheck.setOnCheckedChangeListener(this);
        smellHelpCheck.setOnCheckedChangeListener(this);
        bedHelpCheck.setOnCheckedChangeListener(this);
        pillowHelpCheck.setOnCheckedChangeListener(this);
        improveSleepCheck.setOnCheckedChangeListener(this);
        improveMemoryCheck.setOnCheckedChangeListener(this);
        smartWakeupCheck.setOnCheckedChangeListener(this);

        musicTitleText.setOnTouchListener(this);
        smartWakeupText.setOnTouchListener(this);
        smellHelpText.setOnTouchListener(this);
        bedHelpText.setOnTouchListener(this);
        pillowHelpText.setOnTouchListener(this);
        improveSleepText.setOnTouchListener(this);
        improveMemoryText.setOnTouchListener(this);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        upTimeText.setOnClickListener(this);
        schemeNameText.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        napTimeText.setOnClickListener(this);

        // Only the exact type "NIGHT" gets the night layout with the wake-up time. Any other type,
        // null included, is treated as a nap with a duration.
        if (TextUtils.equals(scheme.getSleepType(), "NIGHT")) {
            titleText.setText("夜间睡眠");
            schemeNameText.setText("夜间睡眠");
            nightParamsLayout.setVisibility(View.VISIBLE);
            upTimeLayout.setVisibility(View.VISIBLE);
            napTimeLayout.setVisibility(View.GONE);
            // For night schemes sleepTime holds the wake-up time and is shown as stored;
            // collectScheme later writes it back from this view.
            upTimeText.setText(scheme.getSleepTime());
        } else {
            schemeNameText.setText("家里午睡");
            nightParamsLayout.setVisibility(View.GONE);
            upTimeLayout.setVisibility(View.GONE);
            napTimeLayout.setVisibility(View.VISIBLE);
            if (scheme.getSleepTime() != null) {
                setNapTimeText(scheme.getSleepTime());
            }
        }
        // Replaces the default name set in either branch with the scheme's own name.
        schemeNameText.setText(scheme.getSleepName());
        // Checked only for a non-empty music list; a null or empty list leaves the box unchecked.
        musicCheck.setChecked(scheme.getSleepMusicList() != null && scheme.getSleepMusicList().size() > 0);
        boolean checked = false;
        if (scheme.getDeviceList() != null && scheme.getDeviceList().size() > 0) {
            checked = true;
        }
        if (checked) {
            // Each aroma, pillow or mattress entry checks its box. Other device types check
            // nothing, and repeated entries of one type have no further effect.
            for (HelpDeviceBean helpDeviceBean : scheme.getDeviceList()) {
                if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    smellHelpCheck.setChecked(true);
                }
                if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    pillowHelpCheck.setChecked(true);
                }
                if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    bedHelpCheck.setChecked(true);
                }
            }
        }
        // The listeners are already attached, so these calls go through onCheckedChanged. If both
        // flags are "Y", checking improve memory unchecks improve sleep, leaving only memory
        // checked. Only "Y" checks a box; null or any other value leaves it unchecked.
        improveSleepCheck.setChecked(TextUtils.equals(scheme.getIsImprovementSleep(), "Y"));

        improveMemoryCheck.setChecked(TextUtils.equals(scheme.getIsReinforceMemory(), "Y"));
        smartWakeupCheck.setChecked(TextUtils.equals(scheme.getIsWake(), "Y"));
        // setChecked fires the listener only when a state changes, so this call makes the button
        // match the final boxes even if no box changed.
        updateNextStepVisibility();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    private void showUpTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(getActivity());
        // The picker opens at the current text, and its result replaces that text.
        dialog.showTimePicker(getString(R.string.str_please_select_getup_time), upTimeText.getText().toString(), value -> setUpTimeText(value));
    }

    private void showNapTimePicker() {
        TimePickerDialog dialog = new TimePickerDialog(getActivity());
        // Starts from the formatted nap text, and the chosen value goes through setNapTimeMinutes.
        dialog.showDurationPicker("请选择睡眠时长", getNapTimeValue(), value -> setNapTimeMinutes(value));
    }

    private void showSchemeNameDialog() {
        InputDialog dialog = new InputDialog(getActivity());
        dialog.show(getString(R.string.str_please_input_name), schemeNameText.getText().toString(), value -> setSchemeName(value));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only these four boxes decide whether the next step button is shown.
        if (compoundButton.getId() == R.id.cb_music || compoundButton.getId() == R.id.cb_smell_help || compoundButton.getId() == R.id.cb_bed_help || compoundButton.getId() == R.id.cb_pillow_help) {
            updateNextStepVisibility();
        }
        // Improve memory and improve sleep exclude each other: checking one unchecks the other.
        // That second change arrives here with b false, so the exchange stops after one round.
        if (compoundButton.getId() == R.id.cb_improve_memory && b) {
            improveSleepCheck.setChecked(false);
        }
        if (compoundButton.getId() == R.id.cb_improve_sleep && b) {
            improveMemoryCheck.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_up_time == view.getId()) {
            showUpTimePicker();
        } else if (R.id.tv_nap_time == view.getId()) {
            showNapTimePicker();
        }
        // The time and nap branches above fall through to these checks, which match none of their
        // ids.
        if (R.id.tv_scheme_name == view.getId()) {
            showSchemeNameDialog();
            return;
        }
        if (R.id.iv_back == view.getId()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        if (R.id.bt_next_step == view.getId()) {
            // Next step is only visible while some box is checked, so the else branch runs only
            // when a device box is checked without music.
            if (musicCheck.isChecked()) {
                // The bean passed on is the same object this fragment holds, already updated from
                // the form.
                NewSchemeBean collectScheme = collectScheme();
                boolean isCheckHelpDevice = smellHelpCheck.isChecked() || bedHelpCheck.isChecked() || pillowHelpCheck.isChecked();
                // The music screen is told whether any device box is checked.
                showFragment(SetSchemeMusicFragment.newInstance(collectScheme, isCheckHelpDevice));
            } else {
                showFragment(IOTDeviceFragment.newInstance(collectScheme()));
            }
            return;
        }
        if (R.id.tv_edit_save == view.getId()) {
            saveScheme();
            return;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already set when the fragment is built through newInstance. It is null only after the
        // no-argument constructor, and is then read back from the arguments.
        if (scheme == null) {
            scheme = getArguments().getParcelable("scheme");
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same caching as in ChooseModeFragment: the inflated view is kept and detached from its
        // old parent before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_set_scheme_params, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public boolean interceptBackPressed() {
        // Returns true for every back press, so a host that checks this flag treats each press as
        // consumed here.
        return true;
    }

    private void saveScheme() {
        // A loading dialog covers the request. Both error callbacks dismiss it and show a toast,
        // and the coded error shows the message it received.
        showLoading("", true);
        SchemeRepository.updateScheme(collectScheme(), new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                ToastUtil.showLongToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                ToastUtil.showLongToast("保存成功");
                // The success toast is hidden 200 ms later and the account refreshed 200 ms after
                // that, so the refresh comes about 400 ms after the response; both steps are
                // posted on rootView.
                rootView.postDelayed(() -> finishSave(), 200);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showLongToast("出错啦，请重试！");
            }

            private void finishSave() {
                ToastUtil.hideToast();
                rootView.postDelayed(() -> refreshAccount(), 200);
            }

            private void refreshAccount() {
                AccountManager.getInstance().refresh();
            }
        });
    }

    private NewSchemeBean collectScheme() {
        // The bean is changed in place, so the fields written here stay set even if the request or
        // the next screen fails.
        scheme.setSleepName(schemeNameText.getText().toString());
        // An unchecked music box clears the list, while a checked one keeps the list already in
        // the bean.
        if (!musicCheck.isChecked()) {
            scheme.setSleepMusicList(new ArrayList<>());
        }
        // The same field holds the wake-up time for night schemes and the nap text otherwise,
        // matching how initView reads it.
        scheme.setSleepTime(TextUtils.equals(scheme.getSleepType(), "NIGHT") ? upTimeText.getText().toString() : getNapTimeValue());
        List<HelpDeviceBean> schemeDeviceList = scheme.getDeviceList();
        // A null device list is treated as empty, so only the checked boxes add entries.
        if (schemeDeviceList == null) {
            schemeDeviceList = new ArrayList<>();
        }
        List<HelpDeviceBean> schemeDeviceList2 = new ArrayList<>();
        // Existing aroma, pillow and mattress entries are kept once each while their box is
        // checked; entries of other device types are kept as they are.
        for (HelpDeviceBean device : schemeDeviceList) {
            boolean isAroma = device.getDeviceType() == DeviceType.DEVICE_AROMA.getCode();
            boolean isPillow = device.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode();
            boolean isBed = device.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode();
            if ((!isAroma && !isPillow && !isBed)
                    || (isAroma && smellHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_AROMA))
                    || (isPillow && pillowHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_PILLOW))
                    || (isBed && bedHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_MATTRESS))) {
                schemeDeviceList2.add(device);
            }
        }
        // Example: with an old list of [aroma A, aroma B, pillow P, other X], aroma and mattress
        // checked and pillow unchecked, the loop keeps A and X, and only a new mattress entry is
        // added, giving [A, X, mattress]. Kept entries retain their other data, while new ones
        // carry only the type code.
        if (smellHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_AROMA)) {
            schemeDeviceList2.add(new HelpDeviceBean(DeviceType.DEVICE_AROMA.getCode()));
        }
        if (pillowHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_PILLOW)) {
            schemeDeviceList2.add(new HelpDeviceBean(DeviceType.DEVICE_PILLOW.getCode()));
        }
        if (bedHelpCheck.isChecked() && !hasDevice(schemeDeviceList2, DeviceType.DEVICE_MATTRESS)) {
            schemeDeviceList2.add(new HelpDeviceBean(DeviceType.DEVICE_MATTRESS.getCode()));
        }
        // A new list replaces the old one; the list read above is left unmodified.
        scheme.setDeviceList(schemeDeviceList2);
        // Each flag is stored as "Y" or "N", the values initView tests for.
        scheme.setIsImprovementSleep(improveSleepCheck.isChecked() ? "Y" : "N");
        scheme.setIsReinforceMemory(improveMemoryCheck.isChecked() ? "Y" : "N");
        scheme.setIsWake(!smartWakeupCheck.isChecked() ? "N" : "Y");
        return scheme;
    }

    private boolean hasDevice(List<HelpDeviceBean> list, DeviceType type) {
        for (HelpDeviceBean device : list) {
            // Matches on the type code only.
            if (device.getDeviceType() == type.getCode()) {
                return true;
            }
        }
        return false;
    }

    private void showMusicTipsDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_music_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onMusicTipSelected(value);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled, so each touch sequence opens at most one dialog; other
        // actions return false untouched.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Each label opens its dialog only when the press lands on its left drawable; a press
        // elsewhere on the text does nothing here.
        switch (view.getId()) {
            case R.id.tv_bed_help:
                if (isDrawableTouched(motionEvent, bedHelpText)) {
                    showBedHelpDialog();
                }
                break;
            case R.id.tv_improve_memory:
                if (isDrawableTouched(motionEvent, improveMemoryText)) {
                    showImproveMemoryDialog();
                }
                break;
            case R.id.tv_improve_sleep:
                if (isDrawableTouched(motionEvent, improveSleepText)) {
                    showImproveSleepDialog();
                }
                break;
            case R.id.tv_music_title:
                if (isDrawableTouched(motionEvent, musicTitleText)) {
                    showMusicTipsDialog();
                }
                break;
            case R.id.tv_pillow_help:
                if (isDrawableTouched(motionEvent, pillowHelpText)) {
                    showPillowHelpDialog();
                }
                break;
            case R.id.tv_smart_wakeup:
                if (isDrawableTouched(motionEvent, smartWakeupText)) {
                    showSmartWakeupDialog();
                }
                break;
            case R.id.tv_smell_help:
                if (isDrawableTouched(motionEvent, smellHelpText)) {
                    showSmellTipsDialog();
                }
                break;
        }
        // Runs on every down event, whether or not a dialog opened. Returning false leaves the
        // rest of the gesture to the view's own handling.
        view.performClick();
        return false;
    }

    // True when the touch lands on the left compound drawable of the text view.
    private boolean isDrawableTouched(MotionEvent event, TextView textView) {
        // Index 0 of getCompoundDrawables is the left drawable. With paddingLeft 16, a 24 px wide
        // drawable and drawable padding 8, a touch counts only for x strictly between 16 and 48,
        // so the drawable padding gap is included.
        Drawable drawable = textView.getCompoundDrawables()[0];
        return drawable != null && event.getX() > textView.getPaddingLeft() && event.getX() < drawable.getIntrinsicWidth() + textView.getCompoundDrawablePadding() + textView.getPaddingLeft();
    }

    private void showSmellTipsDialog() {
        // The smell and bed tips reuse the music tips layout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_music_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onSmellTipSelected(value);
        });
    }

    private void showBedHelpDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_music_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onBedTipSelected(value);
        });
    }

    private void showPillowHelpDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pillow_help, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onPillowTipSelected(value);
        });
    }

    private void showImproveSleepDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_improve_sleep, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onImproveSleepSelected(value);
        });
    }

    private void showImproveMemoryDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_improve_memory, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.show(null, contentView, value -> {
            onImproveMemorySelected(value);
        });
    }

    private void showSmartWakeupDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wakeup_tips, null);
        TextView tv_hint = contentView.findViewById(R.id.message);
        // Night schemes get the night smart-wake text and all others the nap text, mirroring the
        // layout choice in initView.
        if (TextUtils.equals(scheme.getSleepType(), "NIGHT")) {
            tv_hint.setText(R.string.smart_wake_night_tips);
        } else {
            tv_hint.setText(R.string.smart_wake_nap_tips);
        }
        CustomViewDialog dialog = new CustomViewDialog(getContext());
        dialog.show(null, contentView, value -> {
            onWakeupTipSelected(value);
        });
    }
}
