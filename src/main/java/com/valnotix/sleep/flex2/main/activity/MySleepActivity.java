/*
 * Main screen after login. It hosts a ViewPager2 with tabs: position 0 is a report switcher that
 * wraps a sleep-report page and a trend page, and position 1 is the home page. onCreate finds the
 * views, builds the tabs and pages, reads the launch intent and syncs tokens, then rebinds saved
 * Bluetooth devices and starts a background service. loadHomeData fetches the home data, passes it
 * to the home page and chooses which report the report page shows. That call is made from
 * readIntentData, onStart, onRestoreInstanceState and the home page's refresh listener. The fields
 * tabIndex, reportId and reportDate carry intent values into that choice, and reportId is reset to
 * 0 after use so a given report opens only once.
 */
package com.valnotix.sleep.flex2.main.activity;

import com.valnotix.aromatherapylib.AromaServiceManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.HomeDataBean;
import com.cyteria.net.bean.HomePageSleepDataBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.adapter.HomePagerAdapter;
import com.valnotix.sleep.audiorecord.SnoreDetector;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.fragment.HomePageFragment;
import com.valnotix.sleep.flex2.main.fragment.MySleepReportFragment;
import com.valnotix.sleep.flex2.main.fragment.ReportSwitchFragment;
import com.valnotix.sleep.flex2.main.fragment.ReportTrendFragment;
import com.valnotix.sleep.service.BackService;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.bedlib.BedServiceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.BlePillowController;
import unnamed.BluetoothStatus;
import unnamed.BrainStateManager;
import unnamed.DatabaseManager;
import unnamed.DeviceController;
import unnamed.EventLogger;
import unnamed.MusicPlayerManager;
import unnamed.PermissionChecker;

public class MySleepActivity extends BaseFragmentActivity {

    public final String TAG = this.getClass().getSimpleName();
    // 切换栏
    public TabLayout tabLayout;
    public HomePageFragment homePageFragment;
    // 切换页
    public ViewPager2 viewPager;
    /**
     * Overwritten from the intent by readIntentData; onNewIntent passes it to selectTab.
     */
    public int tabIndex = 1; // 默认显示HomePageFragment
    public long reportId = 0L; // 通过intent传入的报告ID
    public MySleepReportFragment reportFragment;
    public ReportTrendFragment trendFragment;
    public String reportDate;

    // 返回键处理
    public long timeMillis = 0L;

    public ReportSwitchFragment reportSwitchFragment;
    /**
     * Set when onCreate receives saved state. The next onStart then skips loadHomeData because
     * onRestoreInstanceState, which runs after onStart, loads instead. Every onStart clears the
     * flag.
     */
    public boolean isRestored = false;

    /**
     * Acts only while AppState marks a recording and this activity is on top. It stops the
     * devices, music and snore detection, and clears the device listeners. It then marks the local
     * report with finish type 1 and resets the recording flag and start time, using -1 as the
     * start time.
     */
    public final void checkRecordingState() {
        if (AppState.isRecording && CommonUtil.isActivityTop(MySleepActivity.class, this)) {
            EventLogger.getInstance().log(TAG, "checkRecordingState stopRecord");
            // 停止录制相关的设备和服务
            DeviceController.getInstance().stopAll();
            DeviceController.getInstance().setStateListener(null);
            DeviceController.getInstance().setAlarmListener(null);
            DeviceController.getInstance().setEventListener(null);
            MusicPlayerManager.getInstance().stopAll();
            DeviceController.getInstance().pauseRecording();
            SnoreDetector.getInstance().stop();
            // 更新报告结束类型
            finishReport(1);
            // 更新录制状态
            AppState.isRecording = false;
            AppState.recordStartTime = -1L;
        }
    }

    private void onReportSwitched(String switchData) {
        reportSwitchFragment.setFirstTabTitle(switchData);
    }

    /**
     * The in-memory token is persisted only when it is non-empty. The scheme cache is reset when
     * its stored user id differs from the current user id, so one user never sees another user's
     * cached schemes.
     */
    public final void syncTokens() {
        // 更新Token
        if (!TextUtils.isEmpty(AppState.accessToken)) {
            MMKVUtil.saveToken(AppState.accessToken);
            MMKVUtil.saveTokenExpired(AppState.expiredAt);
        }
        // 如果用户id发生变化，重置方案缓存
        if (MMKVUtil.getSchemeCacheUserid() != MMKVUtil.getUserId()) {
            MMKVUtil.resetSchemeCache();
        }
    }

    /**
     * An index with no tab is ignored. For tab 0 the switcher's inner tab is first reset to 0, so
     * the report page shows rather than the trend page.
     */
    public final void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            if (index == 0) {
                reportSwitchFragment.selectTab(0);
            }
            tab.select();
        }
    }

    /**
     * When getHomeData returns true, the pending report is handled inside onSuccess. When it
     * returns false, savePendingReport opens the pending report right away.
     */
    public final void loadHomeData() {
        boolean flag = AccountApi.getHomeData(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
                Type type = new TypeToken<ReturnData<HomeDataBean>>() {
                }.getType();
                ReturnData<HomeDataBean> response = new Gson().fromJson(result, type);
                HomeDataBean data = response.getData();
                HomePageSleepDataBean sleepData = data.getSleep();
                if (reportFragment != null) {
                    // The order of choice is: an intent report id first, then, only when the
                    // report page has no current report id, the server's latest sleep record if it
                    // has a create time and a non-zero id, and otherwise today's report. Example:
                    // an intent id of 42 with no date calls queryReportData(42, today), and
                    // reportId then becomes 0 so a later refresh does not reopen it.
                    if (reportId > 0) {
                        reportFragment.queryReportData(reportId, TextUtils.isEmpty(reportDate) ? TimeUtil.formatTimeWithYMD(new Date()) : reportDate);
                        reportId = 0L; // 重置ID（只加载一次）
                    } else {
                        if (TextUtils.isEmpty(reportFragment.getCurrentReportId())) {
                            Log.d(TAG, "getCurrentReportID: " + reportFragment.getCurrentReportId());
                            if (sleepData != null && sleepData.getCreateTime() != null && sleepData.getId() != 0L) {
                                reportFragment.queryReportData(sleepData.getId(), sleepData.getCreateTime());
                            } else {
                                Log.d(TAG, "onSuccess: null");
                                reportFragment.reloadReport(TimeUtil.formatTimeWithYMD(new Date()));
                            }
                        }
                    }
                }
                if (homePageFragment != null) {
                    homePageFragment.showHomeData(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showLongToast(msg);
                homePageFragment.showHomeData(null);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLongToast("数据获取失败");
                e.printStackTrace();
            }
        });

        if (flag) {
            return;
        }
        savePendingReport();
    }

    public final void startBackService() {
        // 启动后台服务
        startService(new Intent(BaseApplication.getContext(), BackService.class));
    }

    /**
     * Returns early when no aromatherapy, pillow or bed MAC address is saved, when Bluetooth
     * permission is missing, or when Bluetooth is off. Each device with a saved MAC is bound, and
     * its onConnected callback connects only when the device is not already connected or active.
     */
    public final void connectDevices() {
        if (TextUtils.isEmpty(MMKVUtil.getAromatherapyDeviceMac())
                && TextUtils.isEmpty(MMKVUtil.getPillowDeviceMac())
                && TextUtils.isEmpty(MMKVUtil.getBedDeviceMac())) {
            return;
        }

        if (!PermissionChecker.isBluetoothPermissionGranted(this) || !new BluetoothStatus(BaseApplication.getContext()).isEnabled()) {
            return;
        }

        if (!TextUtils.isEmpty(MMKVUtil.getAromatherapyDeviceMac())) {
            AromaServiceManager.getInstance().bind(BaseApplication.getContext(), new AromaServiceManager.AromaConnectionListener() {
                @Override
                public void onConnected() {
                    if (!AromaServiceManager.getInstance().isConnected()) {
                        AromaServiceManager.getInstance().connect(MMKVUtil.getAromatherapyDeviceMac());
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }

        if (!TextUtils.isEmpty(MMKVUtil.getPillowDeviceMac())) {
            BlePillowController.getInstance().bind(BaseApplication.getContext(), new BlePillowController.Listener() {
                @Override
                public void onConnected() {
                    if (!BlePillowController.getInstance().isActive()) {
                        BlePillowController.getInstance().sendCommand(MMKVUtil.getPillowDeviceMac());
                    }
                }

                @Override
                public void onDisconnected() {

                }
            });
        }

        if (!TextUtils.isEmpty(MMKVUtil.getBedDeviceMac())) {
            BedServiceManager.getInstance().bind(BaseApplication.getContext(), new BedServiceManager.BedConnectionListener() {

                @Override
                public void onConnected() {
                    if (!BedServiceManager.getInstance().isConnected()) {
                        BedServiceManager.getInstance().connect(MMKVUtil.getBedDeviceMac());
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    public void refreshTrend(Date date, String mode) {
        if (trendFragment != null) {
            trendFragment.updateDate(date, mode);
        }
    }

    /**
     * Looks up the report by AppState.localReportId and updates it only when the report exists and
     * its id is not negative.
     */
    public final void finishReport(int reportFinishType) {
        // 更新报告的结束类型
        SleepReport report = DatabaseManager.getInstance().getSleepReportDao().findByID(AppState.localReportId);
        if (report != null && report.getId() >= 0) {
            report.setFinishType(reportFinishType);
            DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(report);
        }
    }

    /**
     * readIntentData runs before the pages exist, so its loadHomeData skips the report page and
     * reportId stays pending. The later loadHomeData from onStart, when it is not skipped, or the
     * one from onRestoreInstanceState can then open that report.
     */
    @Override
    public void initData() {
        super.initData();
        BrainStateManager.getInstance().init();
        readIntentData();
        setupTabs();
        setupHomePageFragment();
        initAppServices();
        syncTokens();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sleep);
        // initView must run first, because setupTabs inside initData uses viewPager and tabLayout.
        initView();
        initData();
        connectDevices();
        // Start background service
        startBackService();
        // Activity recreated
        if (savedInstanceState != null) {
            isRestored = true;
        } else {
            // 检查是否需要停止录音
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRecordingState();
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms of the first exits the app. Example: presses at t and
        // at t+1500 ms exit, while a press at t+2500 ms only shows the toast again and restarts
        // the window. Returning true stops the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - timeMillis > 2000) {
                ToastUtil.showShortToast(getString(R.string.str_again_press_quit));
                timeMillis = System.currentTimeMillis();
            } else {
                AccountManager.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 通知数据更新，切换页面
        setIntent(intent);
        readIntentData();
        selectTab(tabIndex);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        if (!isRestored) {
            loadHomeData();
        }
        isRestored = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void readIntentData() {
        // 检查是否携带intent信息
        Intent intent = getIntent();
        if (intent != null) {
            // "tag" (SchemeExecuteActivity sends "tab") picks the tab and defaults to 1, the home
            // page. Report id and date are read only for tab 0; otherwise earlier values are kept.
            tabIndex = intent.getIntExtra("tag", intent.getIntExtra("tab", 1));
            if (tabIndex == 0) {
                reportId = intent.getLongExtra("reportID", 0L);
                reportDate = intent.getStringExtra("reportDate");
            }
            Log.d(TAG, "getIntentData: " + reportId + "  " + tabIndex);
            loadHomeData();
        }
    }

    public final void savePendingReport() {
        // Opens the intent-supplied report only on tab 0 and once the report page exists, then
        // clears the id so the report opens only once.
        if (reportId > 0 && tabIndex == 0 && reportFragment != null) {
            reportFragment.queryReportData(reportId, TextUtils.isEmpty(reportDate) ? TimeUtil.formatTimeWithYMD(new Date()) : reportDate);
            reportId = 0L; // 重置ID（只加载一次）
        }
    }

    public final void initAppServices() {
        EventLogger.getInstance().init(BaseApplication.getContext());
    }

    private void setupHomePageFragment() {
        // The pager's position 0 is the report switcher. It receives the report page and the trend
        // page as its two inner pages, in that order, and the report page's title callback updates
        // the switcher's first tab title.
        reportSwitchFragment = (ReportSwitchFragment) ((HomePagerAdapter) viewPager.getAdapter()).createFragment(0);
        List<Fragment> pages = new ArrayList<>();
        reportFragment = MySleepReportFragment.newInstance();
        trendFragment = ReportTrendFragment.newInstance();
        pages.add(reportFragment);
        pages.add(trendFragment);
        reportSwitchFragment.setFragments(pages);

        // 设置回调
        reportFragment.setListener(new MySleepReportFragment.OnTitleListener() {
            @Override
            public void onTitleSelected(String switchData) {
                onReportSwitched(switchData);
            }
        });

        homePageFragment = ((HomePageFragment) ((HomePagerAdapter) viewPager.getAdapter()).createFragment(1));
        // A refresh on the home page reruns the full home-data load, including the report
        // selection.
        homePageFragment.refreshListener = this::loadHomeData;
    }

    public final void setupTabs() {
        HomePagerAdapter adapter = new HomePagerAdapter(this);
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(adapter, tab, position)).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 更新选中Tab的UI
                adapter.setTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 重置未选中Tab的UI
                adapter.setTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // With state saving disabled, the pager does not restore its old position, so the
        // setCurrentItem call below decides the starting page.
        viewPager.setSaveEnabled(false);
        // Starts on the home page without animation, and selectTab(1) selects the matching tab so
        // the selection listener styles it.
        viewPager.setCurrentItem(1, false);
        selectTab(1);
    }

    /**
     * The mediator calls this for each position to install the adapter's custom tab layout.
     */
    public static void configureTab(HomePagerAdapter adapter, TabLayout.Tab tab, int position) {
        View customTabView = adapter.getTabView(position); // 获取自定义布局
        tab.setCustomView(customTabView); // 设置自定义布局
    }
}
