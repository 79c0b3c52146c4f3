/*
 * Opens the scheme management flow on one of three first screens, picked by the intent's "mode"
 * extra. Mode 0 shows ChooseModeFragment, and mode 3 shows IOTDeviceFragment with the aroma, bed
 * and pillow flags from the intent plus a back button. Any other value shows SchemeListFragment. A
 * fragment is added only while R.id.content is empty. A back press is offered to a fragment first,
 * then to the fragment back stack, and only then finishes the activity.
 */
package com.valnotix.sleep.flex2.scheme;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.scheme.add.ChooseModeFragment;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.valnotix.sleep.flex2.scheme.list.SchemeListFragment;
import com.xdk.sleep.R;

public class SchemeManagerActivity extends BaseFragmentActivity {

    private LinearLayout schemeLayout;
    private BaseFragment currentFragment;
    private int mode;//0 choose mode, 3 IOTDevice, otherwise scheme list

    @Override
    public void initData() {
        super.initData();
        // A missing extra defaults to 1, which the else branch in initView turns into the night
        // scheme list.
        mode = getIntent().getIntExtra("mode", 1);
    }

    @Override
    public void initView() {
        super.initView();
        schemeLayout = findViewById(R.id.layout_sleep_scheme);
        if (mode == 0) {
            showChooseModeFragment();
        } else if (mode == 3) {
            showIotDeviceFragment(getIntent().getBooleanExtra("isCheckAroma", false), getIntent().getBooleanExtra("isCheckBed", false), getIntent().getBooleanExtra("isCheckPillow", false));
        } else {
            // Only mode 1 means night, so for example mode 2 or -1 opens the day list.
            showSchemeListFragment(mode == 1);
        }
    }

    private void showFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Prevents stacking a new screen over one the FragmentManager restored after recreation.
        if (manager.findFragmentById(R.id.content) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.commit();
    }

    private void showIotDeviceFragment(boolean isCheckAroma, boolean isCheckBed, boolean isCheckPillow) {
        IOTDeviceFragment iotDeviceFragment = IOTDeviceFragment.newInstanceWithBackButton(isCheckAroma, isCheckBed, isCheckPillow, true);
        showFragment(iotDeviceFragment);
    }

    private void showSchemeListFragment(boolean isNight) {
        SchemeListFragment fragment = SchemeListFragment.newInstance(isNight);
        showFragment(fragment);
    }

    private void showChooseModeFragment() {
        ChooseModeFragment fragment = ChooseModeFragment.newInstance();
        showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.interceptBackPressed()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // With no back stack entries the default handling finishes the activity; otherwise one
        // entry is popped and the activity stays open.
        if (fm.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        initData();
        initView();
    }
}
