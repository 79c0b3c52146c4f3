/*
 * Hosts the new-user guide by putting a SexFragment, built from the "userinfo" parcelable extra,
 * into R.id.content.
 */
package com.valnotix.sleep.flex2.login.activity;

import android.os.Bundle;

import com.cyteria.net.bean.NewUserBean;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.login.fragment.SexFragment;
import com.xdk.sleep.R;

public class UserGuideActivity extends BaseFragmentActivity {
    @Override
    public void initData() {
        super.initData();

        // The fragment is added only when the container is empty, so when the activity is
        // recreated the restored fragment is not duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            addSexFragment();
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    public final void addSexFragment() {
        NewUserBean newUserBean = getIntent().getParcelableExtra("userinfo");
        SexFragment sexFragment = SexFragment.newInstance(newUserBean);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, sexFragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        // Here initView runs before initData, the reverse of the order in SearchDeviceActivity.
        initView();
        initData();
    }
}
