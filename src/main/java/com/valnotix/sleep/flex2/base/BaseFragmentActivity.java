/*
 * Shared base for the app's fragment activities: it applies the font scale and AutoSize density to
 * resources, the saved language on create, and transparent system bars, and it registers each
 * instance with AccountManager so screens can be finished or sent back to login as a group.
 * Subclasses call super.onCreate before setting content, because it requests the no-title feature
 * and may finish or restart the app early. EventBus registration spans onStart to onStop, so only
 * started activities receive the sticky token-expiry event. That event clears the session and
 * stored profile and returns to login. Each activity keeps its own loading dialog and dismisses it
 * on destroy.
 */
package com.valnotix.sleep.flex2.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.MyLog;
import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.CustomApplication;
import com.valnotix.sleep.interfaces.BaseFragmentInterface;
import com.xdk.sleep.R;

import java.util.Locale;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.AppStatusManager;
import unnamed.BrainStateManager;
import unnamed.FontScaleUtil;
import unnamed.LoadingDialog;
import unnamed.MessageEvent;
import unnamed.OrientationFixUtil;
import unnamed.WindowUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseFragmentInterface {
    /**
     * Set to this in onCreate and null until then, so the back button, touch handling and the
     * token handler depend on onCreate having run.
     */
    public Activity activity = null;
    public CustomApplication app = null;
    public LoadingDialog loadingDialog;

    /**
     * Overwrites each stored profile value with an empty string or zero rather than removing the
     * keys; called only from the token-expiry handler.
     */
    private void clearUserData() {
        MMKVUtil.saveToken("");
        MMKVUtil.saveName("");
        MMKVUtil.saveAge(0);
        MMKVUtil.saveGender("");
        MMKVUtil.saveBirthday("");
        MMKVUtil.saveUserId(0L);
        MMKVUtil.savePhoneNo("");
    }

    /**
     * Static, so one value is shared by every activity; it is read in attachBaseContext, which
     * runs before onCreate, so a change only affects activities attached afterwards.
     */
    public static float fontScale = 1.0f;

    @Override
    public void attachBaseContext(Context newBase) {
        Context newContext = FontScaleUtil.applyFontScale(newBase, fontScale);
        super.attachBaseContext(newContext);
    }

    /**
     * 重启应用
     */
    public final void restartApp() {
        // Relaunches through the launcher intent with CLEAR_TOP and then kills the current
        // process, so code after this call in the caller does not get to run.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, so each tap checks the focused view once; the event still goes
        // on to super so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            WindowUtil.hideKeyboardOnTouch(ev, v, activity);
        }
        return super.dispatchTouchEvent(ev);
    }

    //设置语言
    public void setLanguage(String language) {
        Resources resources = getResources();
        Configuration old_cfg = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Unknown codes and "default" fall back to the device locale; "zh-rTW" still reaches its
        // own case although it is written after default. Example: "zh" sets SIMPLIFIED_CHINESE,
        // then "zh" is saved for the next onCreate.
        switch (language) {
            case "en":
                old_cfg.locale = Locale.ENGLISH;
                break;
            case "zh":
                old_cfg.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "default":
            default:
                old_cfg.locale = Locale.getDefault();
                break;
            case "zh-rTW":
                old_cfg.locale = Locale.TRADITIONAL_CHINESE;
                break;
        }
        resources.updateConfiguration(old_cfg, displayMetrics);
        MMKVUtil.saveLanguage(language);
    }

    public void initBackButton() {
        // Needs a layout containing layout_back; the back action goes through AccountManager so
        // the activity also leaves its tracked list.
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().finishActivity(activity);
            }
        });
    }

    public void setTitle(String title) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(title);
    }

    @Override
    public Resources getResources() {
        // AutoSize's global density is reapplied only on the main thread; calls from other threads
        // get the resources unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

    public void showLoading(String connectMsg, boolean cancel) {
        // cancel true means show: an existing dialog is dismissed and replaced so the new message
        // is used. cancel false only dismisses and keeps the instance, which the next show
        // replaces.
        if (cancel) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, connectMsg);
            } else {
                loadingDialog.dismiss();
                loadingDialog = null;
                loadingDialog = new LoadingDialog(this, connectMsg);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }

    public void showToast(String msg) {
        ToastUtil.showShortToast(msg);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Ignores the argument and always passes true, so the task moves back even when this
        // activity is not the task root.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android 8.0: fix the orientation before super.onCreate
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixUtil.needsOrientationFix(this)) {
            OrientationFixUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        app = ((CustomApplication) this.getApplication());
        activity = this;
        // Registered right after super.onCreate so AccountManager can finish it with the others
        // even when the early return below is taken.
        AccountManager.getInstance().addActivity(activity);
        if (Build.VERSION.SDK_INT >= 19) {
            // requestWindowFeature has to come before any setContentView, which is why subclasses
            // set their content only after super.onCreate returns.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        WindowUtil.setTransparentStatusBar(this.getWindow());
        WindowUtil.setTransparentNavigationBar(this.getWindow());
        // When the launcher starts a new instance into a task that already holds activities, all
        // tracked activities are finished and the language setup and recycle check are skipped.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                AccountManager.getInstance().finishAll();
                return;
            }
        }
        // Applies the saved language code through setLanguage, which also writes it back.
        setLanguage(MMKVUtil.getLanguage());
        // -1: the app was recycled by the system
        if (AppStatusManager.getInstance().getStatus() == -1) {
            // The process is killed inside restartApp, so a fresh launch replaces this recycled
            // state.
            MyLog.d("AppStatusManager", "STATUS_RECYCLE");
            restartApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed from AccountManager so its list holds only live activities; the dialog is
        // dismissed so it does not outlive the window.
        AccountManager.getInstance().removeActivity(activity);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sticky, so an event posted before this activity started is delivered right after
     * registration in onStart; handled on the main thread because it shows a toast and changes
     * screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMessage(MessageEvent event) {
        switch (event.code) {
            case 15: // token expired
                MyLog.d("State", "TOKEN过期");
                // Clears the in-memory session first, then brain state and stored profile data,
                // then leaves for login through AccountManager.
                AppState.userId = 0L;
                AppState.accessToken = null;
                ToastUtil.showLongToast("状态过期，请重新登录");
                BrainStateManager.getInstance().reset();
                clearUserData();
                AccountManager.getInstance().returnToLogin(activity);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The checks keep register and unregister paired across repeated start/stop cycles;
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixUtil.needsOrientationFix(this))) {// 不是Android 8.0，或者不符合针对8.0的固定要求
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
