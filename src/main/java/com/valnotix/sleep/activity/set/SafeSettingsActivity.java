/*
 * Offers two account actions: opening the password change screen, and logging out once the user
 * confirms a dialog. Logout resets the brain-state manager, clears the stored token and hands the
 * exit to AccountManager with the activity's context.
 */
package com.valnotix.sleep.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import unnamed.AccountManager;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;

public class SafeSettingsActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout updatePwdLayout;

    @Override
    public void initView() {
        updatePwdLayout = findViewById(R.id.layout_update_pwd);
        updatePwdLayout.setOnClickListener(this);
        findViewById(R.id.layout_account_out).setOnClickListener(this);
    }

    /**
     * Runs from the dialog callback. The token is cleared before AccountManager.exit receives the
     * activity's context.
     */
    private void logout(String mac) {
        // 1. 重置脑状态管理器
        BrainStateManager.getInstance().reset();
        
        // 2. 清除本地保存的token
        MMKVUtil.saveToken("");
        
        // 3. 调用AccountManager的退出方法
        AccountManager.getInstance().exit(context);
    }

    public final void showLogoutDialog() {
        // The tips layout is inflated with no parent and handed to CustomViewDialog with the
        // cancel and confirm labels. The lambda given last runs logout.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_logout_account_tips, null);
        CustomViewDialog customViewDialog = new CustomViewDialog(this);
        customViewDialog.show(dialogView, "取消", "确定", null, (mac) -> {
            logout(mac);
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through without action.
        switch (v.getId()) {
            case R.id.layout_update_pwd:
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.layout_account_out:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_settings);
        setToolbarTitle(getString(R.string.str_safe_settings));
        initToolbar();
        initView();
    }
}
