/*
 * Hosts the meditation screens in one container and picks the first one from the launch intent,
 * using an int page type or else a push path. Back presses go first to the fragment in the
 * container, then pop the back stack, and when that is empty they open the sleep screen and clear
 * the account manager. Destroying the activity releases the shared audio player.
 */
package com.valnotix.sleep.flex2.meditation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.meditation.fragment.ChooseMeditationFragment;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationClassInfoFragment;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationReportFragment;
import com.valnotix.sleep.push.AliyunPushMessagePath;
import com.xdk.sleep.R;

import unnamed.AccountManager;
import unnamed.AudioPlayer;

public class MeditationActivity extends BaseFragmentActivity {

    public LinearLayout sleepSchemeLayout;
    /**
     * This is refreshed on every back press, so it holds the fragment found at the last back
     * press, not the last one shown.
     */
    public BaseFragment mCurrentFragment;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        sleepSchemeLayout = (LinearLayout) findViewById(R.id.layout_sleep_scheme);
    }

    public final void openMySleep() {
        Intent intent = new Intent(this, MySleepActivity.class);
        startActivity(intent);
    }

    public final void showFragment(BaseFragment fragment) {
        // Each call adds the fragment on top in R.id.content without a back stack entry, so these
        // calls never grow the back stack that onBackPressed checks.
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }

    public final void showChooseMeditation() {
        showFragment(ChooseMeditationFragment.newInstance());
    }

    public final void showClassInfo() {
        showFragment(MeditationClassInfoFragment.newInstance());
    }

    public final void showReport() {
        // If the extras are missing, the report ID is 0 and the date is null.
        showFragment(MeditationReportFragment.newInstance(getIntent().getLongExtra("reportID", 0L), getIntent().getStringExtra("reportDate")));
    }

    @Override
    public void onBackPressed() {
        mCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        boolean needHandleBack = true;
        if (mCurrentFragment != null) {
            // The fragment returns true when it has handled the back press itself
            needHandleBack = !mCurrentFragment.consumesBackPress();
        }

        if (needHandleBack) {
            // With nothing to pop, back leaves meditation for the sleep screen and then clears the
            // account manager's state.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                openMySleep();
                AccountManager.getInstance().clear();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        initData();
        initView();
        // A missing extra gives 0, so the choose page is the default. Values other than 0, 1 and 2
        // show no fragment.
        // A push (PushMessageReceiver) names the page by its path instead.
        String path = getIntent().getStringExtra("path");
        // An explicit page type extra wins over the path. For example, type 0 with the report path
        // still shows the choose page, while no type with the course path gives 1, the class info
        // page.
        int type = getIntent().getIntExtra("meditation_page_type", AliyunPushMessagePath.MeditationCourse.getPath().equals(path) ? 1 : AliyunPushMessagePath.MeditationReport.getPath().equals(path) ? 2 : 0);
        new StringBuilder().append("onCreate: type : ").append(type);
        switch (type) {
            case 0:
                showChooseMeditation();
                break;
            case 1:
                showClassInfo();
                break;
            case 2:
                showReport();
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The shared player is released before the superclass teardown.
        AudioPlayer.getInstance().release();
        super.onDestroy();
    }
}
