/*
 * Shows the about screen. onCreate inflates the layout and then runs initTitleBar and initView,
 * which bind the icon, the version label and three rows, with this activity as their click
 * listener. onClick then opens the user-agreement or privacy-policy screen, matched by the clicked
 * view's id.
 */
package com.valnotix.sleep.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public ImageView appIcon;
    public TextView versionText;
    public LinearLayout checkUpdateLayout;

    public LinearLayout userAgreementLayout;
    public LinearLayout privacyPolicyLayout;

    @Override
    public void initView() {
        checkUpdateLayout=findViewById(R.id.layout_check_update);
        userAgreementLayout=findViewById(R.id.layout_user_agreement);
        privacyPolicyLayout=findViewById(R.id.layout_privacy_policy);
        appIcon=findViewById(R.id.iv_app);
        versionText=findViewById(R.id.tv_version);
        checkUpdateLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        // The version label gets a fixed string here; it is not read from package info at runtime.
        versionText.setText("1.3.19");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_agreement:
                // 用户协议
                startActivity(new Intent(mActivity, UserAgreementActivity.class));
                break;

            case R.id.layout_privacy_policy:
                // 隐私政策
                startActivity(new Intent(mActivity, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView, because their findViewById
        // calls return null until it is.
        setContentView(R.layout.activity_about);
        initTitleBar();
        initView();
    }
}
