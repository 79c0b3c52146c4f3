/*
 * Shows three push-notification switches (a master switch plus report and grade switches) and
 * three rows that open a per-type notification screen. Server values are fetched through
 * PushConfigManager into the status fields, which act as the baseline. The switch listeners keep
 * the report and grade switches dependent on the master switch and on the system notification
 * permission. On destroy, the switch states are written back into the manager's config and sent
 * with updateConfig, but only after the first load has succeeded. initView must run before
 * initData, because the load callback writes to the switches.
 */
package com.valnotix.sleep.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.PushConfigBean;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import unnamed.PushConfigManager;

public class MessageSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values last received from the server; hasChanges compares the switches against them. They
     * stay false until the load succeeds.
     */
    public boolean noticeStatus;
    public boolean reportNoticeStatus;
    public boolean honorNoticeStatus;

    public Switch pushAllSwitch;
    public Switch pushReportSwitch;
    public Switch pushGradeSwitch;

    public LinearLayout nightLayout;
    public LinearLayout napLayout;
    public LinearLayout meditationLayout;

    /**
     * Set only when the config load succeeds. While it is false, savePushConfig does nothing, so a
     * failed or pending load never sends default switch states to the server.
     */
    public boolean dataLoaded = false;

    @Override
    public void initData() {
        PushConfigManager.getInstance().requestConfig(new PushConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(PushConfigBean mConfig) {
                noticeStatus = mConfig.getNoticeStatus();
                reportNoticeStatus = mConfig.getReportNoticeStatus();
                honorNoticeStatus = mConfig.getHonorNoticeStatus();

                // setChecked fires the listeners below, so the master switch is set first. Its
                // listener may clear it when permission is missing, and the report and grade
                // listeners then see that final state. Example: the server says all three are on
                // but permission is off, so all three end up unchecked, hasChanges becomes true
                // and onDestroy saves them as off.
                pushAllSwitch.setChecked(noticeStatus);
                pushReportSwitch.setChecked(reportNoticeStatus);
                pushGradeSwitch.setChecked(honorNoticeStatus);
                
                dataLoaded = true;
            }
            @Override
            public void onError() {
                // On failure dataLoaded stays false, so nothing is saved on exit.
                ToastUtil.showShortToast("网络错误，请重试");
            }
        });
    }

    @Override
    public void initView() {
        nightLayout = findViewById(R.id.ll_night);
        napLayout = findViewById(R.id.ll_nap);
        meditationLayout = findViewById(R.id.ll_meditation);

        pushAllSwitch = findViewById(R.id.sw_push_all);
        pushReportSwitch = findViewById(R.id.sw_push_report);
        pushGradeSwitch = findViewById(R.id.sw_push_grade);
        pushAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the master switch on is reverted when notification permission is
                // missing. Turning it off also forces the report and grade switches off.
                if(isChecked) {
                    boolean isSysNoticeEnable = PushConfigManager.getInstance().hasNotificationPermission(MessageSettingsActivity.this);
                    if (!isSysNoticeEnable) {
                        ToastUtil.showShortToast("请先打开系统权限");
                        pushAllSwitch.setChecked(false);
                    }
                } else {
                    pushReportSwitch.setChecked(false);
                    pushGradeSwitch.setChecked(false);
                }
            }
        });
        pushReportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The report switch can only be turned on when the system permission is granted
                // and the master switch is on; otherwise it is reverted with a toast. Turning it
                // off has no checks.
                if(isChecked) {
                    boolean isSysNoticeEnable = PushConfigManager.getInstance().hasNotificationPermission(MessageSettingsActivity.this);
                    if (!isSysNoticeEnable) {
                        ToastUtil.showShortToast("请先打开系统权限");
                        pushReportSwitch.setChecked(false);
                    } else {
                        if (!pushAllSwitch.isChecked()) {
                            ToastUtil.showShortToast("请先设置为允许通知");
                            pushReportSwitch.setChecked(false);
                        }
                    }
                }
            }
        });
        pushGradeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This uses the same check as the report switch: permission first, then the master
                // switch.
                if(isChecked) {
                    boolean isSysNoticeEnable = PushConfigManager.getInstance().hasNotificationPermission(MessageSettingsActivity.this);
                    if (!isSysNoticeEnable) {
                        ToastUtil.showShortToast("请先打开系统权限");
                        pushGradeSwitch.setChecked(false);
                    } else {
                        if (!pushAllSwitch.isChecked()) {
                            ToastUtil.showShortToast("请先设置为允许通知");
                            pushGradeSwitch.setChecked(false);
                        }
                    }
                }
            }
        });
        nightLayout.setOnClickListener(this);
        napLayout.setOnClickListener(this);
        meditationLayout.setOnClickListener(this);
    }

    /**
     * 检查是否有更改
     * @return true表示有修改，false表示没有修改
     */
    public final boolean hasChanges() {
        // True when any switch differs from the loaded values; before a successful load it
        // compares against false.
        return pushAllSwitch.isChecked() != noticeStatus ||
                pushReportSwitch.isChecked() != reportNoticeStatus ||
                pushGradeSwitch.isChecked() != honorNoticeStatus;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // A row opens only when a config has been cached and notification permission is granted.
        PushConfigBean mConfig = PushConfigManager.getInstance().getConfig();
        if(mConfig == null) {
            ToastUtil.showShortToast("网络错误，请重试");
            return;
        }
            
        boolean isSysNoticeEnable = PushConfigManager.getInstance().hasNotificationPermission(this);
        if (!isSysNoticeEnable) {
            ToastUtil.showShortToast("请先打开系统权限");
            return;
        }
        int tag;
        // Night maps to type 2, nap to 1, and any other id, here the meditation row, to 0. The
        // value is passed as the "type" extra.
        switch (v.getId()) {
            case R.id.ll_night:
                tag = 2;
                break;
            case R.id.ll_nap:
                tag = 1;
                break;
            default:
                tag = 0;
        }
        Intent intent = new Intent(this, DeviceNotificationManagementActivity.class);
        intent.putExtra("type", tag);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        setToolbarTitle(getString(R.string.str_message_settings));
        initToolbar();
        // initView assigns the switches before initData starts the request whose callback sets
        // them.
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // 有修改或配置需要保存时才发送更新请求
        if (hasChanges() || PushConfigManager.getInstance().needsSave()) {
            savePushConfig();
        }
        super.onDestroy();
    }
    
    /**
     * 保存推送配置
     */
    public final void savePushConfig() {
        // 如果数据还未加载完成，不保存
        if(!dataLoaded) {
            return;
        }
        PushConfigBean mConfig = PushConfigManager.getInstance().getConfig();
        if(mConfig == null) {
            ToastUtil.showShortToast("网络错误，请重试");
            return;
        }
                
        // 更新配置
        mConfig.setNoticeStatus(pushAllSwitch.isChecked());
        mConfig.setReportNoticeStatus(pushReportSwitch.isChecked());
        mConfig.setHonorNoticeStatus(pushGradeSwitch.isChecked());
        
        PushConfigManager.getInstance().updateConfig(mConfig, new PushConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(PushConfigBean resultBean) {
                // Toasts are posted through runOnUiThread, so they show on the UI thread whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("修改成功");
                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("网络错误，请重试");
                    }
                });
            }
        });
    }
}
