package com.valnotix.sleep.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.xdk.sleep.R;

/**
 * Authorization settings: lets the user exempt the app from battery optimization, open the app's
 * system page (background running, auto start) and its notification settings, so a night
 * recording is not stopped by the system. Each row shows the current state.
 */
public class UseOptimizeActivity extends BaseActivity implements View.OnClickListener {

    public TextView batteryStateText;
    public TextView notificationStateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_optimize);
        setToolbarTitle(getString(R.string.str_auth_settings));
        initToolbar();
        initView();
    }

    @Override
    public void initView() {
        batteryStateText = findViewById(R.id.tv_battery_state);
        notificationStateText = findViewById(R.id.tv_notification_state);
        findViewById(R.id.layout_battery_optimize).setOnClickListener(this);
        findViewById(R.id.layout_background_run).setOnClickListener(this);
        findViewById(R.id.layout_notification).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on return from the system pages, where the user may have changed them.
        batteryStateText.setText(isIgnoringBatteryOptimizations() ? R.string.str_authorized : R.string.str_go_setting);
        notificationStateText.setText(NotificationManagerCompat.from(this).areNotificationsEnabled()
                ? R.string.str_authorized : R.string.str_go_setting);
    }

    public final boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_battery_optimize) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isIgnoringBatteryOptimizations()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                openSettings(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openSettings(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        } else if (id == R.id.layout_background_run) {
            openSettings(appDetailsIntent());
        } else if (id == R.id.layout_notification) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            openSettings(intent);
        }
    }

    private Intent appDetailsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        return intent;
    }

    /**
     * Falls back to the app's system page when a device has no screen for the intent (or the
     * battery request is not permitted).
     */
    private void openSettings(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                startActivity(appDetailsIntent());
            } catch (ActivityNotFoundException ignored) {
                showMessage(getString(R.string.str_open_settings_failed));
            }
        }
    }
}
