/*
 * Runs one-key phone-number login through the number-auth SDK, with a WeChat login path and a
 * first-time password form. Control flows from onCreate through initAuthSdk and setupOneKeyLogin
 * to requestLoginToken, and the token listener then either exchanges the SDK token with the
 * backend or falls back to LoginActivity. After a backend login, loadUserData fetches the device
 * list and the user profile in parallel. Devices are cached into MMKV per type, and the profile
 * decides between UserGuideActivity and MySleepActivity. The fields authHelper, tokenListener and
 * authUiHelper are shared state, so initAuthSdk must run before AuthHelperBase.create and
 * setupOneKeyLogin.
 */
package com.valnotix.sleep.flex2.onekeylogin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.StringUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.login.activity.UserGuideActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.view.PwdEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.AuthHelperBase;
import unnamed.DeviceApi;
import unnamed.DeviceCache;
import unnamed.DeviceController;
import unnamed.LoginSession;
import unnamed.TaskRunner;
import unnamed.WechatAuthHelper;

/**
 * 类描述:一键登陆
 */
public class OneKeyLoginActivity extends BaseFragmentActivity {


    final private static String TAG = OneKeyLoginActivity.class.getSimpleName();


    /**
     * Set only by initPasswordView; it stays null until the backend reports that no password is
     * set.
     */
    private LinearLayout passwordLayout;



    /**
     * Built in onCreate from authType and authHelper; onResume calls it, so it must exist before
     * the first resume.
     */
    private AuthHelperBase authUiHelper;


    /**
     * UI类型
     */
    private int authType;


    /**
     * Assigned twice, once in initAuthSdk and again in setupOneKeyLogin, both times with the same
     * tokenListener; every later call uses the second value.
     */
    private PhoneNumberAuthHelper authHelper;

    /**
     * Must be created before either getInstance call, because both calls pass this field.
     */
    private TokenResultListener tokenListener;

    /**
     * True while the password field is masked; onPasswordEyeTouch flips it on each tap of the eye
     * icon.
     */
    private boolean passwordHidden = true;

    /**
     * 授权
     *
     * @param secret 秘钥
     */
    public void initAuthSdk(String secret) {
        //给token加监听,判断token是否可用,可用之后隐藏loading
        // 创建手机号码认证监听类
        tokenListener = new TokenResultListener() {
            // Takes the loading overlay down before parsing, so a malformed payload still hides
            // the spinner; the exception is only printed.
            @Override
            public void onTokenSuccess(final String s) {
                stopLoading();
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    if ("600000".equals(ret.getCode())) {
                        //成功获取token
                        loginByTokenAsync(ret.getToken());
                        // Detaching the listener after a successful token stops further token
                        // callbacks from starting a second backend login.
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs on every SDK failure; it hides both this activity's overlay and the SDK page's
            // own loading state.
            @Override
            public void onTokenFailed(final String message) {
                stopLoading();
                authHelper.hideLoginLoading();
                try {
                    TokenRet ret = TokenRet.fromJson(message);
                    // On this code the activity closes; any other code opens LoginActivity but
                    // leaves this activity running underneath it.
                    if ("700000".equals(ret.getCode())) {
                        finish();
                    } else {
                        // 拉起一键登录失败，切换到其他登录方式
                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // The listener is registered here, so token results arrive through the callbacks defined
        // above.
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);//打印日志
        authHelper.setAuthSDKInfo(secret);
    }


    /**
     * 从其他页面返回时，结果不是1则关闭当前页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 is handled; any result code other than 1 for it closes this screen.
        if (requestCode == 1002) {
            if (resultCode != 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置登录类型

        authType = 6;
        setContentView(R.layout.activity_login_aliyun);
        //初始化阿里云鉴权
        initAuthSdk("YOUR_AUTH_SDK_SECRET");
        //创建UI辅助类
        authUiHelper = AuthHelperBase.create(authType, this, authHelper);
        // Must follow AuthHelperBase.create, because setupOneKeyLogin calls
        // authUiHelper.setupAuthPage.
        setupOneKeyLogin();


    }

    /**
     * Configures the SDK page (environment check, page setup, cancel handling, day mode, landscape
     * full screen) before asking for a token, so the page opens with these settings.
     */
    private void setupOneKeyLogin() {

        // 获取号码认证对象
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        //检验鉴权环境是否具备
        authHelper.checkEnvAvailable();
        //配置鉴权页面
        authUiHelper.setupAuthPage();
        //监听点击取消一键登录按钮的事件
        authHelper.userControlAuthPageCancel();
        //切换白天模式  默认白天模式
        authHelper.setAuthPageUseDayLight(true);
        //横屏全屏
        authHelper.keepAuthPageLandscapeFullSreen(true);
        // This is the only place a token is requested, with a request time of 5000.
        requestLoginToken(5000);


    }

    /**
     * 登录请求
     */
    public void requestLoginToken(int requestTime) {
        //返回是一个异步,所以无论失败还是成功都要关闭
        authHelper.getLoginToken(this, requestTime);
        // The overlay is shown after the asynchronous request is issued; onTokenSuccess and
        // onTokenFailed each call stopLoading, so either outcome closes it.
        showLoading("", true);
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the page and clearing the listener leaves the helper with no callbacks pointing
        // at the destroyed activity.
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.setAuthListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        authUiHelper.resume();
    }

    /**
     * 点击眼睛图标切换密码显示
     */
    private boolean onPasswordEyeTouch(PwdEditText etPwd, View v, MotionEvent event) {

        // Acts only on finger release, so a tap toggles visibility once rather than on both press
        // and release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //Check if drawable clicked
            Drawable drawable = etPwd.getCompoundDrawables()[2];
            // The left drawable is kept so it can be passed back when the right icon is swapped;
            // otherwise setCompoundDrawablesWithIntrinsicBounds would clear it.
            Drawable home = etPwd.getCompoundDrawables()[0];

            // With no right-hand icon there is nothing to hit-test, so the touch is ignored.
            if (drawable == null) {
                return false;
            }
            // Hit box is the icon's width just inside the right padding: with width 600, padding
            // 20 and a 48-px icon, x must lie strictly between 532 and 580.
            if (event.getX() > etPwd.getWidth() - etPwd.getPaddingRight() - drawable.getIntrinsicWidth()) {
                if (event.getX() < etPwd.getWidth() - etPwd.getPaddingRight()) {
                    if (passwordHidden) {
                        passwordHidden = false;
                        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etPwd.setCompoundDrawablesWithIntrinsicBounds(home, null, getResources().getDrawable(R.drawable.ic_eye_open), null);
                    } else {
                        passwordHidden = true;
                        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etPwd.setCompoundDrawablesWithIntrinsicBounds(home, null, getResources().getDrawable(R.drawable.ic_eye_close), null);

                    }

                }

            }

            // performClick is called on every release, whether or not the icon was hit.
            v.performClick();
        }

        // Returning false lets the EditText still handle the touch itself, so focus and cursor
        // placement keep working.
        return false;
    }

    /**
     * 校验并提交密码
     *
     * @param etPwd 输入密码
     */
    private void submitPassword(PwdEditText etPwd, View v) {
        // Surrounding whitespace is trimmed before validation and upload, so "  abcd1234  " is
        // sent as "abcd1234".
        String pwd = etPwd.getText().toString().trim();
        //第一次输入密码长度8-20位
        if (validatePassword(pwd)) {
            // Only a password that passes validatePassword reaches the server; a successful save
            // continues into the same data loading as a normal login.
            AccountApi.setPassword(pwd, new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int code, String message) {

                    ToastUtil.showShortToast("" + message);
                }

                @Override
                public void onSuccess(String info) {
                    //此处密码设置完成，调用请求用户信息
                    loadUserData();
                }

                @Override
                public void onError(Throwable ct) {
                    ToastUtil.showShortToast("密码设置出错!");
                }


            });
        }
    }


    /**
     * 校验密码
     *
     * @param pwd 密码
     * @return true 表示通过
     */
    private boolean validatePassword(String pwd) {
        // An empty or blank input gets its own prompt before the length rule is checked.
        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast(getString(R.string.insertPassword));
            return false;
        }
        // Bounds are inclusive: 8 and 20 characters pass, while 7 or 21 show the length hint.
        if (pwd.length() < 8 || pwd.length() > 20) {
            ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
            return false;
        }
        return true;
    }


    /**
     * 登陆失败的时候回到登陆页面
     */
    private void startLoginActivity() {
        // Opens the fallback login screen and calls AccountManager logout; this activity itself is
        // not finished here.
        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
        startActivity(intent);
        AccountManager.getInstance().logout();

    }


    /**
     * 获取设备列表
     */
    private void fetchDeviceList() {

        DeviceApi.findAllDevices(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String message) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // ReturnData whose data is a List of DeviceBean.
                Type type = new TypeToken<ReturnData<List<DeviceBean>>>() {
                }.getType();
                ReturnData<List<DeviceBean>> obj = new Gson().fromJson(message, type);
                List<DeviceBean> data = obj.getData();
                // The cache is cleared before binding, even when the returned list is null or
                // empty.
                DeviceCache.clear();
                bindDevices(data);
            }

            @Override
            public void onError(Throwable ct) {
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showShortToast(message);
            }

        });
    }


    /**
     * 使用一键登录的Token进行登陆
     */

    public void loginByTokenAsync(String token) {

        // The backend exchange is handed to TaskRunner instead of running inside the SDK callback.
        TaskRunner.execute(() -> loginByToken(token));


    }

    private void loginByToken(String token) {
        AccountApi.oneKeyLogin(token, new HTTPUtil.IResponseCallBack() {

            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject json = new JSONObject(info);
                    // accessToken and expiredAt are stored globally first; a missing key throws
                    // JSONException, which skips the rest of the block.
                    AppState.accessToken = json.getString("accessToken");
                    AppState.expiredAt = json.getLong("expiredAt");
                    //获取token,保存到SP
                    LoginSession.saveToken(AppState.accessToken);
                    // Any value other than "Y", including an empty string, counts as no password
                    // set and shows the password form instead of loading data.
                    String isSetupPassword= json.getString("isSetupPassword");
                    if(!TextUtils.equals(isSetupPassword,"Y")){
                        //首次设置密码
                        initPasswordView();
                    } else{
                        loadUserData();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still loads user data, so a reply without the
                    // isSetupPassword key continues as though a password already exists.
                    loadUserData();
                }


            }

            @Override
            public void onError(Throwable ct) {
                // Either failure path shows the same message and falls back to password login.
                ToastUtil.showShortToast("一键登录失败，切换到密码登录");
                startLoginActivity();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShortToast("一键登录失败，切换到密码登录");
                startLoginActivity();
            }


        });
    }


    /**
     * 加载用户信息
     */
    private void fetchUserInfo() {
        AccountApi.getUserInfo(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String message) {
                Type type = new TypeToken<ReturnData<NewUserBean>>() {
                }.getType();
                // Unlike the device list, a reply with null data is not guarded, so getMemberName
                // would throw on it.
                ReturnData<NewUserBean> data = new Gson().fromJson(message, type);
                NewUserBean userBean = data.getData();
                MMKVUtil.saveName(userBean.getMemberName());
                MMKVUtil.saveAge(userBean.getMemberAge());
                MMKVUtil.saveGender(userBean.getMemberGender());
                MMKVUtil.saveBirthday(userBean.getMemberBirthday());
                MMKVUtil.saveUserId(userBean.getId());
                MMKVUtil.savePhoneNo(userBean.getMemberMobile());
                MMKVUtil.saveUserName(userBean.getMemberMobile());
                // An empty or missing birthday is treated as an incomplete profile and routes to
                // the guide screen with the parsed profile attached; otherwise the user goes
                // straight to MySleepActivity.
                if (TextUtils.isEmpty(userBean.getMemberBirthday())) {
                    initFlexSdk();
                    //跳转到引导页
                    //跳转到引导页标识
                    MMKVUtil.saveJumpLoginActivity(true);
                    Intent intent = new Intent(activity, UserGuideActivity.class);
                    intent.putExtra("userinfo", userBean);
                    startActivity(intent);
                    AccountManager.getInstance().logout();
                } else {
                    initFlexSdk();
                    navigateToMySleep();
                }
            }

            @Override
            public void onError(Throwable ct) {
                ct.printStackTrace();
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShortToast(msg);
                hideLoading();

            }
        });
    }

    /**
     * 微信登录成功后，访问微信登录的接口
     */
    public void wechatLogin(String code) {
        //先取访问我们后台的接口


        AccountApi.wechatLogin(code, new HTTPUtil.IResponseCallBack() {
            // The three helpers pass false to showLoading, which hides the overlay that
            // startWechatAuth showed; they are wrapped in runOnUiThread below so the view changes
            // run on the main thread.
            private void showFailedOnError() {
                showLoading("", false);
                ToastUtil.showShortToast("微信登录失败，请重试");
            }

            private void showFailedOnThrowable() {
                showLoading("", false);
                ToastUtil.showShortToast("微信登录失败，请重试");
            }

            private void hideLoadingOnSuccess() {
                showLoading("", false);
            }

            @Override
            public void onSuccess(String info) {
                runOnUiThread(this::hideLoadingOnSuccess);
                // Parsing matches loginByToken, but there is no password check, so WeChat logins
                // always go straight to loadUserData, including after a JSONException.
                try {
                    JSONObject json = new JSONObject(info);
                    AppState.accessToken = json.getString("accessToken");
                    AppState.expiredAt = json.getLong("expiredAt");

                    LoginSession.saveToken(AppState.accessToken);

                    loadUserData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadUserData();
                }
            }

            @Override
            public void onError(Throwable ct) {
                runOnUiThread(this::showFailedOnThrowable);
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(this::showFailedOnError);
            }
        });
    }

    /**
     * Public entry point used by the token listener; it only forwards to hideLoading.
     */
    public void stopLoading() {
        hideLoading();
    }

    /**
     * Passing false to showLoading closes the overlay; the message argument is null here and an
     * empty string elsewhere.
     */
    private void hideLoading() {
        showLoading(null, false);
    }




    /**
     * 初始化SDK
     */
    private void initFlexSdk() {
        DeviceController.getInstance().initSdk(getApplicationContext());
    }

    public void startWechatAuth() {
        // The loading overlay is shown only if startAuth reports that the request was started;
        // denial and cancel each hide it with their own message.
        boolean started = WechatAuthHelper.startAuth(new WechatAuthHelper.WechatAuthCallback() {
            private void showCancelled() {
                showLoading("", false);
                ToastUtil.showShortToast("微信验证取消");
            }

            private void showRejected() {
                showLoading("", false);
                ToastUtil.showShortToast("微信登录请求被拒绝");
            }

            @Override
            public void onDenied() {
                runOnUiThread(this::showRejected);
            }

            @Override
            public void onCancel() {
                runOnUiThread(this::showCancelled);
            }

            @Override
            public void onSuccess(String code) {
                // The returned code goes straight to the backend exchange in wechatLogin, which
                // closes the overlay.
                wechatLogin(code);
            }
        });
        if ( started) {
            showLoading("", true);
        }
    }

    /**
     * 加载设备列表和用户信息
     */
    private void loadUserData() {
        // Both requests start back to back, and nothing here makes fetchUserInfo wait for the
        // device list.
        fetchDeviceList();
        fetchUserInfo();
    }


    private void saveAromatherapyDevice(DeviceBean deviceBean) {
        // A non-empty stored MAC means a device of this type is already saved, so later devices of
        // the same type never overwrite it.
        String mac = MMKVUtil.getAromatherapyDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            return;
        }

        MMKVUtil.saveAromatherapyDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveAromatherapyDeviceMac(deviceBean.getMac());

    }

    private void saveBedDevice(DeviceBean deviceBean) {
        String mac= MMKVUtil.getBedDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            return;
        }

        MMKVUtil.saveBedDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveBedDeviceMac(deviceBean.getMac());

    }

    private void saveEegDevice(DeviceBean deviceBean) {
        String mac = MMKVUtil.getEEGDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            return;
        }

        MMKVUtil.saveEEGDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveEEGDeviceMac(deviceBean.getMac());
        // The EEG device also stores its server id, converted to a String by concatenation.
        MMKVUtil.saveEEGDeviceID(deviceBean.getId() + "");
    }

    private void savePillowDevice(DeviceBean deviceBean) {
        String mac = MMKVUtil.getPillowDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            //说明已经保存过了,直接返回
            return;
        }
        MMKVUtil.savePillowDeviceName(deviceBean.getDeviceName());
        MMKVUtil.savePillowDeviceMac(deviceBean.getMac());

    }


    /**
     * 保存设备列表中的设备
     *
     * @param deviceInfoList 设备列表
     */
    private void bindDevices(List<DeviceBean> deviceInfoList) {
        // A null or empty list saves nothing; with two pillows in the list and no stored pillow
        // MAC, only the first pillow is kept.
        if (deviceInfoList != null && deviceInfoList.size() > 0) {


            for (DeviceBean deviceBean : deviceInfoList) {
                // Types are matched by code against DeviceType; a device whose type matches none
                // of the four branches is skipped.
                if (deviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    //说明是香薰机
                    saveAromatherapyDevice(deviceBean);

                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    //枕头
                    savePillowDevice(deviceBean);
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    //床垫
                    saveBedDevice(deviceBean);
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PATCH.getCode()) {
                    saveEegDevice(deviceBean);
                }

            }

        }


    }

    /**
     * 初始化密码设置的view
     */

    private void initPasswordView() {
        passwordLayout = findViewById(R.id.ll_set_password);
        // The layout is checked for null before it is shown, but the button and field below are
        // used without a check.
        if (passwordLayout != null) {
            passwordLayout.setVisibility(View.VISIBLE);

        }
        Button btnSubmit = findViewById(R.id.bt_finish);
        PwdEditText resetPsdEditText = findViewById(R.id.et_pwd);

        // The touch handler closes over this field, so the eye toggle and the submit button act on
        // the same input.
        resetPsdEditText.setOnTouchListener((v, event) -> onPasswordEyeTouch(resetPsdEditText, v, event));
        btnSubmit.setOnClickListener(v -> submitPassword(resetPsdEditText, v));
        //关闭一键登录窗口
        if (authHelper != null) {
            // Closing the SDK's one-key page reveals this activity's password form underneath it.
            authHelper.quitLoginPage();
        }
    }

    /**
     * 跳转到主界面
     */
    private void navigateToMySleep() {
        // Uses the base class field activity as the Context for the intent, as fetchUserInfo does.
        Intent intent = new Intent(activity, MySleepActivity.class);
        startActivity(intent);
        AccountManager.getInstance().logout();
    }


}
