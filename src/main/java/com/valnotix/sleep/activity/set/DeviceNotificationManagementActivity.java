/*
 * Edits one of three reminder settings (meditation, nap or night, chosen by the int extra "type")
 * held in the push config from PushConfigManager. initData copies that reminder's status, time,
 * frequency and day string into fields and snapshots them into tempConfig. initView shows the
 * fields, and the frequency dialog and time picker change only the fields. frequency holds the
 * committed choice (0 every day, 1 workdays, 2 weekend, 3 custom, as in frequencyStrings), while
 * selectedFrequency and checkedDays hold dialog edits. onDestroy writes the fields back into the
 * config and saves it only when isConfigChanged finds a difference.
 */
package com.valnotix.sleep.activity.set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.PushConfigBean;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.PushConfigManager;
import unnamed.TimePickerDialog;

public class DeviceNotificationManagementActivity extends BaseActivity implements View.OnClickListener {

    public Switch stateSwitch;
    public TextView tipsTypeText;
    public TextView frequencyText;
    public TextView timeText;
    public String[] frequencyStrings = {"每天", "工作日", "周末", "自定义"};
    public int frequency = 0;
    /**
     * Pending choice inside the frequency dialog; it is copied into frequency only when the
     * confirm button accepts it.
     */
    public int selectedFrequency = 0;

    public LinearLayout everydayLayout;
    public LinearLayout workdayLayout;
    public LinearLayout holidayLayout;
    public LinearLayout customLayout;
    public ImageView chooseIcon0;
    public ImageView chooseIcon1;
    public ImageView chooseIcon2;
    public ImageView chooseIcon3;

    /**
     * Index i is tied to tv_week_(i+1) through onClick and to weekViews.get(i); loadCheckedDays
     * fills it from day.
     */
    public boolean[] checkedDays = {false, false, false, false, false, false, false};
    public final List<TextView> weekViews = new ArrayList<>();
    public LinearLayout customCheckLayout;

    public int type;
    public boolean enable;
    public String tipsTitle = "";
    public String time = "12:30";
    /**
     * Raw comma-separated day indexes as stored; getSelectedDaysString returns it unchanged unless
     * frequency is 3.
     */
    public String day;
    public PushConfigBean config;
    /**
     * Snapshot of the starting values. Its nap fields hold them for every type, and
     * isConfigChanged reads them back.
     */
    public PushConfigBean tempConfig;

    @Override
    public void initData() {
        super.initData();
        // A missing extra gives 0; a value outside 0..2 leaves tipsTitle empty and the defaults in
        // place.
        type = getIntent().getIntExtra("type", 0);
        config = PushConfigManager.getInstance().getPushConfig();
        // finish() only schedules the close, so onCreate still goes on into initView with the
        // default field values.
        if (config == null) {
            ToastUtil.showShortToast("网络错误，请重试");
            finish();
            return;
        }
        tempConfig = new PushConfigBean();
        switch (type) {
            case 0: // 冥想训练提醒
                tipsTitle = "冥想训练提醒";
                enable = config.getMeditationNoticeStatus();
                time = config.getMeditationNoticeTime();
                frequency = (int)config.getMeditationNoticeType();
                day=config.getMeditationNoticeDay();
                break;
            case 1: // 日间小憩提醒
                tipsTitle = "日间小憩提醒";
                enable = config.getNapNoticeStatus();
                time = config.getNapNoticeTime();
                frequency = (int)config.getNapNoticeType();
                day=config.getNapNoticeDay();
                break;
            case 2: // 夜间睡眠提醒
                tipsTitle = "夜间睡眠提醒";
                enable = config.getNightNoticeStatus();
                time = config.getNightNoticeTime();
                frequency = (int)config.getNightNoticeType();
                day=config.getNightNoticeDay();
                break;
        }
        // The default is applied before snapshotConfig, so replacing a blank stored time with
        // 12:30 does not by itself count as a change.
        if (TextUtils.isEmpty(time)) {
            time = "12:30";
        }
        loadCheckedDays();
        snapshotConfig();
    }

    @Override
    public void initView() {
        stateSwitch = findViewById(R.id.sw_state);
        tipsTypeText = findViewById(R.id.tv_tips_type);
        frequencyText = findViewById(R.id.tv_frequency);
        timeText = findViewById(R.id.tv_time);
        tipsTypeText.setText(tipsTitle);
        setTitleText(tipsTitle);
        initTitleBar();
        stateSwitch.setChecked(enable);
        frequencyText.setText(frequencyStrings[frequency]);
        timeText.setText(time);
        frequencyText.setOnClickListener(view -> {
            showFrequencyDialog();

        });
        timeText.setOnClickListener(view -> {
            showTimePicker();
        });
    }

    public final String getSelectedDaysString() {
        // For frequencies other than custom, the loaded day string passes through as is, so it
        // always matches the snapshot.
        if (frequency != 3) {
            return day;
        }
        // Joins the checked indexes in ascending order: checkedDays true at 1, 3 and 5 gives
        // "1,3,5", and none checked gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < checkedDays.length; i++) {
            if (checkedDays[i]) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(i);
                } else {
                    stringBuilder.append(",").append(i);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Compares the current fields, not config, with the snapshot; the stored type is read back as
     * a long and narrowed with intValue. A stored custom day string "3,1" with the same days
     * checked rebuilds as "1,3", so it counts as a change and triggers a save.
     */
    public final boolean isConfigChanged() {
        return stateSwitch.isChecked() != tempConfig.getNapNoticeStatus()
                || !TextUtils.equals(time, tempConfig.getNapNoticeTime())
                || !Integer.valueOf(frequency).equals(Long.valueOf(tempConfig.getNapNoticeType()).intValue())
                || !TextUtils.equals(getSelectedDaysString(), tempConfig.getNapNoticeDay());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the dialog's views reach here: the four frequency rows set the pending choice, and
        // tv_week_1..7 toggle days 0..6.
        switch (v.getId()) {
            case R.id.ll_everyday:
                updateFrequencyView(0);
                break;
            case R.id.ll_workday:
                updateFrequencyView(1);
                break;
            case R.id.ll_holiday:
                updateFrequencyView(2);
                break;
            case R.id.ll_custom:
                updateFrequencyView(3);
                break;
            case R.id.tv_week_1:
                toggleDay(0);
                break;
            case R.id.tv_week_2:
                toggleDay(1);
                break;
            case R.id.tv_week_3:
                toggleDay(2);
                break;
            case R.id.tv_week_4:
                toggleDay(3);
                break;
            case R.id.tv_week_5:
                toggleDay(4);
                break;
            case R.id.tv_week_6:
                toggleDay(5);
                break;
            case R.id.tv_week_7:
                toggleDay(6);
                break;
        }
    }

    /**
     * Needs chooseIcon0..3 and customCheckLayout bound by showFrequencyDialog first, since they
     * are null before that. It shows one check mark and reveals the week row only for custom (3).
     */
    public final void updateFrequencyView(int index) {
        selectedFrequency = index;
        chooseIcon0.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        chooseIcon1.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        chooseIcon2.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        chooseIcon3.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        customCheckLayout.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        if (index == 3) {
            refreshWeekViews();
        }
    }

    /**
     * Inflates a new dialog view on every call and rebinds the shared view fields to it, so the
     * click handlers always act on the dialog that is open.
     */
    public final void showFrequencyDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage("请选择提醒频率");
        View customView = getLayoutInflater().inflate(R.layout.dialog_tips_frequency, null);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;

        everydayLayout = customView.findViewById(R.id.ll_everyday);
        workdayLayout = customView.findViewById(R.id.ll_workday);
        holidayLayout = customView.findViewById(R.id.ll_holiday);
        customLayout = customView.findViewById(R.id.ll_custom);

        chooseIcon0 = customView.findViewById(R.id.iv_choose_0);
        chooseIcon1 = customView.findViewById(R.id.iv_choose_1);
        chooseIcon2 = customView.findViewById(R.id.iv_choose_2);
        chooseIcon3 = customView.findViewById(R.id.iv_choose_3);

        customCheckLayout = customView.findViewById(R.id.ll_custom_check);
        TextView week1 = customView.findViewById(R.id.tv_week_1);
        TextView week2 = customView.findViewById(R.id.tv_week_2);
        TextView week3 = customView.findViewById(R.id.tv_week_3);
        TextView week4 = customView.findViewById(R.id.tv_week_4);
        TextView week5 = customView.findViewById(R.id.tv_week_5);
        TextView week6 = customView.findViewById(R.id.tv_week_6);
        TextView week7 = customView.findViewById(R.id.tv_week_7);
        // Cleared and refilled in tv_week_1..7 order, so weekViews index i stays aligned with
        // checkedDays[i].
        weekViews.clear();
        weekViews.add(week1);
        weekViews.add(week2);
        weekViews.add(week3);
        weekViews.add(week4);
        weekViews.add(week5);
        weekViews.add(week6);
        weekViews.add(week7);

        week1.setOnClickListener(this);
        week2.setOnClickListener(this);
        week3.setOnClickListener(this);
        week4.setOnClickListener(this);
        week5.setOnClickListener(this);
        week6.setOnClickListener(this);
        week7.setOnClickListener(this);

        everydayLayout.setOnClickListener(this);
        workdayLayout.setOnClickListener(this);
        holidayLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);

        // Starts from the committed frequency, so an unconfirmed choice from an earlier dialog is
        // not shown again.
        updateFrequencyView(frequency);

        builder.setPositiveButton(getString(R.string.str_confirm), (dialog, which) -> {
            // A custom frequency with no day checked is refused: the handler returns before
            // committing or dismissing.
            if (selectedFrequency == 3) {
                boolean hasDay = false;
                for (boolean checkedDay : checkedDays) {
                    if (checkedDay) {
                        hasDay = true;
                        break;
                    }
                }
                if (!hasDay) {
                    ToastUtil.showShortToast("请至少选择一天");
                    return;
                }
            }
            // Day edits made while a row other than custom is chosen stay in checkedDays, but they
            // are used only once frequency is 3.
            frequency = selectedFrequency;
            frequencyText.setText(frequencyStrings[frequency]);
            dialog.dismiss();
        });
        // Cancel, the back key or a tap outside restores checkedDays to what they were when the
        // dialog opened.
        final boolean[] savedDays = checkedDays.clone();
        builder.setNegativeButton(getString(R.string.str_cancel), (dialog, which) -> {
            System.arraycopy(savedDays, 0, checkedDays, 0, checkedDays.length);
            dialog.dismiss();
        });
        builder.setView(customView, lp2);
        Dialog dialog = builder.create();
        dialog.setOnCancelListener(d -> System.arraycopy(savedDays, 0, checkedDays, 0, checkedDays.length));
        dialog.show();
    }

    public final void loadCheckedDays() {
        // A null or empty day leaves every entry false.
        if (TextUtils.isEmpty(day)) {
            return;
        }
        try {
            // For example, "1,4" sets checkedDays[1] and [4]. A piece that is not a number, or an
            // index outside 0..6, throws; entries set before it stay set, so "1,x,4" marks only 1.
            String[] dayIndexArray = day.split(",");
            for (String dayIndex : dayIndexArray) {
                checkedDays[Integer.parseInt(dayIndex)] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshWeekViews() {
        // Loops over weekViews, which holds the seven dialog views only after showFrequencyDialog
        // has run.
        for (int i = 0; i < weekViews.size(); i++) {
            if (checkedDays[i]) {
                weekViews.get(i).setBackgroundResource(R.drawable.bg_choose_circle);
                weekViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.color_text_guide_style_1));
            } else {
                weekViews.get(i).setBackgroundResource(R.drawable.bg_today_circle);
                weekViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.color_text_guide_style_2));
            }
        }
    }

    public final void toggleDay(int index) {
        // Flips one day, then repaints all seven views.
        checkedDays[index] = !checkedDays[index];
        refreshWeekViews();
    }

    public final void showTimePicker() {
        // The label text is the picker's starting value. The callback updates the time field,
        // which onDestroy and isConfigChanged read, and then the label.
        new TimePickerDialog(this).show("请选择提醒时间", timeText.getText().toString(), time -> {
            this.time = time;
            timeText.setText(time);
        });
    }

    public final void snapshotConfig() {
        // Uses the nap setters for every type; tempConfig is never saved and is only read by
        // isConfigChanged.
        tempConfig.setNapNoticeStatus(enable);
        tempConfig.setNapNoticeTime(time);
        tempConfig.setNapNoticeType(frequency);
        tempConfig.setNapNoticeDay(day);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_notification_management);
        // initData must run first, because initView reads the tipsTitle, enable, frequency and
        // time values it sets.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        // nothing was loaded, so there is nothing to save
        if (config == null) {
            super.onDestroy();
            return;
        }
        // Writes into the loaded config object even when nothing changed; a type outside 0..2
        // writes nothing.
        switch (type) {
            case 0: // 冥想训练提醒
                config.setMeditationNoticeStatus(stateSwitch.isChecked());
                config.setMeditationNoticeTime(time);
                config.setMeditationNoticeType(frequency);
                // The day string is kept only for the custom frequency and set to null otherwise.
                if (frequency == 3) {
                    config.setMeditationNoticeDay(getSelectedDaysString());
                } else {
                    config.setMeditationNoticeDay(null);
                }
                break;
            case 1: // 日间小憩提醒
                config.setNapNoticeStatus(stateSwitch.isChecked());
                config.setNapNoticeTime(time);
                config.setNapNoticeType(frequency);
                if (frequency == 3) {
                    config.setNapNoticeDay(getSelectedDaysString());
                } else {
                    config.setNapNoticeDay(null);
                }
                break;
            case 2: // 夜间睡眠提醒
                config.setNightNoticeStatus(stateSwitch.isChecked());
                config.setNightNoticeTime(time);
                config.setNightNoticeType(frequency);
                if (frequency == 3) {
                    config.setNightNoticeDay(getSelectedDaysString());
                } else {
                    config.setNightNoticeDay(null);
                }
        }
        // Only the save call depends on the check; the switch state is read live, not taken from
        // enable.
        if (isConfigChanged()) {
            PushConfigManager.getInstance().savePushConfig(config);
        }
        super.onDestroy();
    }
}
