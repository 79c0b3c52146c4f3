/*
 * Shows the system settings screen: rows that open other settings activities, a doctor-mode switch
 * saved through MMKVUtil, a sleep switch saved in AppState.sleepMode, a cache size label with a
 * clear action, and logout. onCreateView inflates the layout, then onActivityCreated calls
 * initView to bind views and listeners and initData to set up the sleep switch and cache label.
 * onResume reads the saved language again each time the screen returns to the front, so the label
 * matches changes made in LanguageSettingsActivity. Logout only posts a MessageEvent on EventBus
 * after confirmation and does nothing further here.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.activity.UseOptimizeActivity;
import com.valnotix.sleep.activity.set.AboutActivity;
import com.valnotix.sleep.activity.set.LanguageSettingsActivity;
import com.valnotix.sleep.activity.set.MessageSettingsActivity;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.SafeSettingsActivity;
import com.xdk.sleep.R;

import unnamed.AppState;
import unnamed.ConfirmDialog;
import unnamed.DialogHelper;
import unnamed.DialogUtils;
import unnamed.MessageEvent;
import unnamed.ToastHelper;
import unnamed.WindowUtil;
import org.greenrobot.eventbus.EventBus;

public class SystemSettingFragment extends BaseFragment implements View.OnClickListener {

    public View contentView;
    public LinearLayout safeSettingsLayout;
    public LinearLayout messageSettingsLayout;
    public LinearLayout cacheClearLayout;
    public LinearLayout authSettingsLayout;
    public LinearLayout languageLayout;
    public LinearLayout privacySettingsLayout;
    public LinearLayout aboutLayout;
    public LinearLayout sleepLayout;
    public LinearLayout closeLoopLayout;
    public Switch sleepSwitch;
    public TextView cacheSizeText;
    public TextView languageHintText;
    public Switch closeLoopSwitch;
    public Switch doctorModeSwitch;
    public Button exitLoginButton;
    public final String logTag = "SystemSettingFragment";

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    public static SystemSettingFragment newInstance() {
        SystemSettingFragment fragment = new SystemSettingFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated fresh on every view creation, so initView must run again to bind the new views.
        contentView = inflater.inflate(R.layout.fragment_system_setting, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume rather than initView so the label is updated after returning from the
        // language screen.
        String savedLanguage = MMKVUtil.getLanguage();

        // Any code other than the four listed keeps this default label; for example "zh-rTW" shows
        // "繁體中文" and "en" shows "English".
        String languageName = getString(R.string.str_default);
        if (savedLanguage.equals("default")) {
            languageName = getString(R.string.str_default);
        } else if (savedLanguage.equals("zh")) {
            languageName = "简体中文";
        } else if (savedLanguage.equals("zh-rTW")) {
            languageName = "繁體中文";
        } else if (savedLanguage.equals("en")) {
            languageName = "English";
        }
        languageHintText.setText(languageName);
    }

    @Override
    public void onClick(View v) {
        // Every row opens its own activity except cache clearing and logout, which open
        // confirmation dialogs; the ids of the switches are not handled here.
        switch (v.getId()) {
            case R.id.layout_cache_clear: {
                showClearCacheDialog();
                break;
            }
            case R.id.layout_safe_settings: {
                startActivity(new Intent(getActivity(), SafeSettingsActivity.class));
                break;
            }
            case R.id.layout_message_settings: {
                startActivity(new Intent(getActivity(), MessageSettingsActivity.class));
                break;
            }
            case R.id.layout_privacy_settings: {
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            }
            case R.id.layout_auth_settings: {
                //授权设置
                startActivity(new Intent(getActivity(), UseOptimizeActivity.class));
                break;
            }
            case R.id.layout_about: {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            }
            case R.id.bt_exit_login: {
                showLogoutDialog(getActivity());
                break;
            }
            case R.id.layout_language: {
                // 语言设置
                startActivity(new Intent(getActivity(), LanguageSettingsActivity.class));
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void initView() {
        safeSettingsLayout = (LinearLayout) contentView.findViewById(R.id.layout_safe_settings);
        messageSettingsLayout = (LinearLayout) contentView.findViewById(R.id.layout_message_settings);
        cacheClearLayout = (LinearLayout) contentView.findViewById(R.id.layout_cache_clear);
        authSettingsLayout = (LinearLayout) contentView.findViewById(R.id.layout_auth_settings);
        languageLayout = (LinearLayout) contentView.findViewById(R.id.layout_language);
        privacySettingsLayout = (LinearLayout) contentView.findViewById(R.id.layout_privacy_settings);
        aboutLayout = (LinearLayout) contentView.findViewById(R.id.layout_about);
        sleepLayout = (LinearLayout) contentView.findViewById(R.id.layout_is_sleep);
        sleepSwitch = (Switch) contentView.findViewById(R.id.sw_is_sleep);
        cacheSizeText = (TextView) contentView.findViewById(R.id.tv_cache_size);
        languageHintText = (TextView) contentView.findViewById(R.id.tv_language_hint);
        closeLoopSwitch = (Switch) contentView.findViewById(R.id.sw_close_loop);
        doctorModeSwitch = (Switch) contentView.findViewById(R.id.sw_doctor_mode);
        closeLoopLayout = (LinearLayout) contentView.findViewById(R.id.layout_close_loop_switch);
        exitLoginButton = (Button) contentView.findViewById(R.id.bt_exit_login);
        safeSettingsLayout.setOnClickListener(this);
        messageSettingsLayout.setOnClickListener(this);
        cacheClearLayout.setOnClickListener(this);
        authSettingsLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        privacySettingsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        // The close-loop row is hidden.
        closeLoopLayout.setVisibility(View.GONE);
        // The stored state is applied before the listener is attached, so restoring a checked
        // state does not open the confirmation dialog.
        doctorModeSwitch.setChecked(MMKVUtil.getIsDoctorMode());
        // Turning the switch on asks for confirmation before saving anything; turning it off saves
        // false at once.
        doctorModeSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    if (isChecked) {
                        DialogUtils.showDualActionTip(getActivity(), "",
                                "该模式只适合专业医师操作，是否确认打开？",
                                "取消", "确认", value -> {
                                    // This callback unchecks the switch, which calls this listener
                                    // again with false and saves false.
                                    uncheckDoctorMode(value);
                                },
                                value -> {
                                    // This callback leaves the switch on and saves true.
                                    enableDoctorMode(value);
                                });
                    } else {
                        MMKVUtil.saveIsDoctorMode(false);
                    }
                }
        );
        setTitleText(contentView, getString(R.string.systemSetting));
        initTitleBar(contentView);
    }

    /**
     * Ignores its argument and resets the switch, whose listener then saves false.
     */
    private void uncheckDoctorMode(String value) {
        doctorModeSwitch.setChecked(false);
    }

    /**
     * Ignores its argument; it only stores true, and the switch is already checked at that point.
     */
    public static void enableDoctorMode(String value) {

        MMKVUtil.saveIsDoctorMode(true);
    }

    @Override
    public void initData() {
        super.initData();
        //睡眠
        sleepSwitch.setChecked(AppState.sleepMode == 2);
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // 只响应用户手动切换
                if (!view.isPressed()) {
                    return;
                }
                if (isChecked) {
                    AppState.sleepMode = 2;
                } else {
                    AppState.sleepMode = 1;
                }
            }
        });

        // initData runs on the main thread, so the activity runs this at once rather than queuing
        // it.
        getActivity().runOnUiThread(() -> refreshCacheSize());
    }

    private void refreshCacheSize() {
        // The placeholder is replaced within the same call, since getCacheSize runs synchronously.
        cacheSizeText.setText(R.string.str_calculating);
        String formatedSize = WindowUtil.getCacheSize();
        // "0.00" is shown as "(0M)"; any other value is shown as it is, e.g. "12.34" becomes
        // "(12.34M)".
        if (formatedSize.equals("0.00")) {
            formatedSize = "0";
        }
        cacheSizeText.setText("(" + formatedSize + "M)");
    }
    public void showClearCacheDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.str_is_clear_cache), getString(R.string.str_clear_cache_hint), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // showLoadingDialog is called with true and then false around the synchronous
                // clearCache call, and the toast follows.
                showLoadingDialog(getString(R.string.str_cleans), true);
                WindowUtil.clearCache();
                showLoadingDialog(getString(R.string.str_cleans), false);
                ToastHelper.show(getString(R.string.str_clear_finish));

                // 刷新缓存大小显示
                getActivity().runOnUiThread(() -> {
                    cacheSizeText.setText(R.string.str_calculating);
                    String formatedSize = WindowUtil.getCacheSize();
                    if (formatedSize.equals("0.00")) {
                        formatedSize = "0";
                    }
                    cacheSizeText.setText("(" + formatedSize + "M)");
                });
            }
        });
        dialog.show();
    }

    /**
     * Static and takes the host activity; the cancel button only dismisses, while confirm
     * dismisses and posts a MessageEvent created with code 15 on the default EventBus.
     */
    public static void showLogoutDialog(Activity activity) {
        final DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setMessage(activity.getString(R.string.str_is_exit_login));
        builder.setNegativeButton(activity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MessageEvent messageEvent = MessageEvent.create(15);
                EventBus.getDefault().post(messageEvent);
            }
        });
        builder.create().show();


    }

}
