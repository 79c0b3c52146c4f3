/*
 * Entry screen that prepares app-wide state and then routes the user onward. onCreate sets the
 * layout and version label, initialises HTTP headers, stores screen scale and density and
 * registers the WeChat API, then shows a privacy agreement panel until the user accepts it, with
 * consent stored through MMKVUtil. Once accepted, proceedToNextScreen creates the app directories
 * and, after a 1.5-second timer, opens the welcome screen on first launch or the login screen
 * otherwise. Denied permissions lead through the app settings page under request code 0x0b, whose
 * return re-checks them under code 1001.
 */
package com.valnotix.sleep.flex2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.UserAgreementActivity;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.welcome.activity.MyWelcomeActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xdk.sleep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountManager;
import unnamed.ActivityStarter;
import unnamed.AppState;
import unnamed.AppStatusManager;
import unnamed.FilePath;
import unnamed.WechatAuthHelper;

public class HomeActivity extends BaseFragmentActivity{

    public ActivityStarter starter;
    public Bundle savedInstanceState;

    public long lastExitTime = 0l;
    public TextView versionText, guideText;
    /**
     * Checked by requestPermissionsIfNeeded; any not yet granted are collected into
     * pendingPermissions and requested together.
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public List<String> pendingPermissions = new ArrayList<>();
    /**
     * Static so the check holds across new instances of this activity within the same process.
     */
    private static boolean wxReceiverRegistered = false;
    private Timer navigationTimer;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1001 is the code used by requestPermissionsIfNeeded; other codes go to the base class.
        switch (requestCode) {
            case 1001: {
                boolean isAllGranted = true;
                // Any single denial fails the whole check; if the request was interrupted and the
                // arrays are empty, the loop does nothing and it counts as granted.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) isAllGranted = false;
                }
                if (isAllGranted) {
                    proceedToNextScreen();
                } else {
                    showAlertDialog("为了您正常安全地使用APP，请前往设置如下权限：存储空间、电话功能、位置信息。点击确认跳转设置", (dialog, which) -> {
                        // Opens this app's system settings page; result code 0x0b brings control
                        // back to onActivityResult, which re-runs the permission check.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 0x0b);
                    });
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void initView() {

        versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 v1.3.19");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.savedInstanceState = savedInstanceState;

        // Called after setContentView because findViewById needs the inflated layout.
        initView();

        HTTPUtil.initHeader("1.3.19", Build.VERSION.RELEASE, Build.MANUFACTURER + Build.MODEL);
        initScreenMetrics();
        registerWeChat(getApplicationContext());

        // Without stored privacy consent the panel stays up and navigation waits for the accept
        // button, which calls proceedToNextScreen itself.
        if(!checkPrivacyAccepted())
            return;
        proceedToNextScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x0b: {
                // Returning from the settings page opened by the denial dialog checks the
                // permissions again, which either navigates on or asks again.
                requestPermissionsIfNeeded(HomeActivity.this);
                String log = "requestCode = " + requestCode + ",resultCode = " + resultCode;
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling discards a navigation task that has not fired yet.
        if (navigationTimer != null) {
            navigationTimer.cancel();
        }
    }

    /**
     * 未同意隐私政策时显示协议说明，已同意返回true
     */
    public final boolean checkPrivacyAccepted() {
        if (MMKVUtil.getPrivacyAccess()) {
            return true;
        }

        ScrollView scrollView = findViewById(R.id.sc_privacy);
        scrollView.setVisibility(View.VISIBLE);

        guideText = findViewById(R.id.tv_main_guide);
        String text = guideText.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        //用户协议
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        // indexOf finds the bracketed title and the span covers its six characters, brackets
        // included: a title starting at index 10 spans 10 to 16.
        int iStartProtocol = text.indexOf("《用户协议》");
        int iEndProtocol = iStartProtocol + 6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                startActivity(new Intent(activity, UserAgreementActivity.class));
            }
        }, iStartProtocol, iEndProtocol, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, iStartProtocol, iEndProtocol, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //隐私政策
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.WHITE);
        int startIPolicy = text.indexOf("《隐私政策》");
        int iEndPolicy = startIPolicy + 6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        }, startIPolicy, iEndPolicy, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan1, startIPolicy, iEndPolicy, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        guideText.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        guideText.setMovementMethod(LinkMovementMethod.getInstance());

        Button negativeButton = findViewById(R.id.negativeButton);
        Button positiveButton = findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(HomeActivity::onNegativeClick);
        positiveButton.setOnClickListener(v -> onPositiveClick(scrollView, v));
        return false;
    }

    private void onPositiveClick(ScrollView scrollView, View v) {
        scrollView.setVisibility(View.GONE);
        // Saving consent means later launches skip the panel and go straight to
        // proceedToNextScreen from onCreate.
        MMKVUtil.savePrivacyAccess(true);
        proceedToNextScreen();
    }

    public static void onNegativeClick(View v) {
        AccountManager.getInstance().exitApp();
    }

    /**
     * 申请缺少的权限，已全部授予时直接进入下一页面
     */
    public final void requestPermissionsIfNeeded(Activity activity) {
        // From Android 6.0 the activity's own permission methods are used; older versions go
        // through the compat helpers with the passed activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String requiredPermission : requiredPermissions) {
                if (checkSelfPermission(requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(requiredPermission);
                }
            }
            // Missing permissions are requested in one batch under code 1001, whose answer arrives
            // in onRequestPermissionsResult; with none missing the flow continues at once.
            if (pendingPermissions.size() > 0) {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 1001);
            } else {
                proceedToNextScreen();
            }
        } else {
            for (String requiredPermission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(activity, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(requiredPermission);
                }
            }
            if (pendingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1001);
            } else {
                proceedToNextScreen();
            }
        }
    }

    /**
     * 如果目录不存在，创建APP所需的目录
     */
    public final void createDirectories() {
        String dirLog = "initDir: " + FilePath.FILE_DOCUMENT_DIR;
        // Each directory is created with mkdirs, which also creates missing parents; an existing
        // directory is left as it is.
        File appDir = new File(FilePath.FILE_APP_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File docDir = new File(FilePath.FILE_DOCUMENT_DIR);
        if (!docDir.exists()) {
            docDir.mkdirs();
        }
        File expDir = new File(FilePath.FILE_EXPRESSION_DIR);
        if (!expDir.exists()) {
            expDir.mkdirs();
        }
        File userApkDir = new File(FilePath.FILE_USER_APK_DIR);
        if (!userApkDir.exists()) {
            userApkDir.mkdirs();
        }
    }

    /**
     * 初始化屏幕尺寸
     */
    public final void initScreenMetrics() {
        WindowManager windowManager = getWindow().getWindowManager();
        Point sizePoint = new Point();
        windowManager.getDefaultDisplay().getRealSize(sizePoint);
        // Scale relative to a 1080-pixel-wide reference, taken from the full display size: a
        // 720-pixel-wide screen gives about 0.667, and the same value is copied to
        // FilePath.widthScale.
        AppState.screenScale = 1.0F * sizePoint.x / 1080;
        FilePath.widthScale = AppState.screenScale;
        String sizeLog = "initScreenSize: " + AppState.screenScale;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        AppState.density = dm.density;
        String densityLog = "dm: " + dm.density;
        String widthLog = "dm: " + dm.widthPixels;
        String metricsLog = "setDensity: dm.density : " + dm.density + " dm.scaledDensity: " + dm.scaledDensity + " dm.densityDpi: " + dm.densityDpi;
    }

    /**
     * 注册微信
     */
    public final void registerWeChat(Context context) {
        // The receiver re-registers the app whenever the refresh broadcast arrives. It is
        // registered on the given context, once per process.
        WechatAuthHelper.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // The API object and app registration are redone on every call; only the receiver setup
        // below is guarded by the static flag.
        WechatAuthHelper.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (wxReceiverRegistered) {
            return;
        }
        // The flag is set before registering, and onCreate passes the application context, so the
        // receiver is not tied to this activity's lifetime.
        wxReceiverRegistered = true;
        BroadcastReceiver wxMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WechatAuthHelper.wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        context.registerReceiver(wxMessageReceiver, filter);
    }

    /**
     * 延时跳转：首次打开进入欢迎页，否则进入登录页
     */
    public final void proceedToNextScreen() {
        createDirectories();
        // Both branches wait 1500 ms on the Timer's own thread before starting the next screen and
        // ending the current one; onDestroy cancels this timer if the activity is destroyed first.
        if (MMKVUtil.getIsAppFirstOpened()) {
            navigationTimer = new Timer();
            navigationTimer.schedule(new TimerTask() { //定时器
                @Override
                public void run() {
                    // The first-launch path goes through ActivityStarter with the saved state kept
                    // from onCreate; the other path uses a plain Intent to LoginActivity.
                    starter = new ActivityStarter(activity, MyWelcomeActivity.class);
                    starter.start(savedInstanceState);
                    AccountManager.getInstance().finishCurrentActivity();
                }
            }, 1500);
        } else {
            navigationTimer = new Timer();
            navigationTimer.schedule(new TimerTask() { //定时器
                @Override
                public void run() {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AccountManager.getInstance().finishCurrentActivity();
                }
            }, 1500);
        }
    }

    /**
     * The positive button runs the given listener; the negative button finishes this activity.
     */
    public final void showAlertDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", (dialog1, which) -> finish())
                .create();
        // 显示对话框
        dialog.show();
    }

}
