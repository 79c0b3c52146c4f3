package com.valnotix.sleep.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valnotix.sleep.flex2.base.BaseFragmentActivity;

/**
 * Base of the settings and profile screens. It adds to BaseFragmentActivity (activity stack,
 * language, loading dialog, token-expiry handling) the title bar helpers under the names these
 * screens use; the layouts hold the title bar as layout_back + tv_title.
 */
public class BaseActivity extends BaseFragmentActivity {

    public Activity context;
    public Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the back button of the title bar; it closes this screen.
     */
    public void initToolbar() {
        initBackButton();
    }

    public void initToolbar(String title) {
        setTitle(title);
        initBackButton();
    }

    public void initTitleBar() {
        initBackButton();
    }

    public void initBack() {
        initBackButton();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void switchLanguage(String language) {
        setLanguage(language);
    }
}
