/*
 * Drives sign-in in three ways: phone number plus SMS code, phone number plus password, or WeChat
 * authorization. A stored token that has not expired skips the form entirely. Each successful
 * login stores the access token and then starts two separate requests: one caches the first device
 * of each known type into MMKV, the other loads the profile and opens a user guide when no
 * birthday is on file, or the main sleep screen otherwise. The isPhoneMode flag, set by the radio
 * group, decides which inputs are checked and which credential is sent.
 */
package com.valnotix.sleep.flex2.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MD5Utils;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.StringUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.common.util.ViewUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.bean.UserActionBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.UserAgreementActivity;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.view.PwdEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.CustomViewDialog;
import unnamed.DeviceApi;
import unnamed.DeviceController;
import unnamed.DeviceListState;
import unnamed.LoginSession;
import unnamed.StateSaver;
import unnamed.WechatAuthHelper;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnTouchListener, TextWatcher {
    public EditText usernameEdit;
    public PwdEditText passwordEdit;
    public TextView registerView;
    public Button loginButton;
    public TextView forgetPwdView;
    public Bundle extras;
    public CustomViewDialog tipDialog;
    /**
     * Trimmed phone number from the latest send-code or login click; checkAccountRegistered,
     * sendVerifyCode and openRegister read this field, so it must be set before they run.
     */
    public String phone;

    /**
     * Created in initData and handed to ViewUtil.countdown to drive the send-code button's
     * countdown.
     */
    public Handler handler;
    public TextView wechatLoginView;
    /**
     * True means the next tap on the eye icon reveals the password; each tap in the icon's area
     * flips it.
     */
    public boolean seePassword = true;
    public LinearLayout llVerifyCode;
    public EditText etVerificationCode;
    public Button btSendVerificationCode;
    public RadioGroup rgLoginType;
    public RadioButton rbLoginPhone;
    public RadioButton rbLoginPassword;
    /**
     * Starts in phone-code mode and changes only through onLoginTypeChanged; updateLoginButton,
     * login and validateLoginInput all branch on it.
     */
    public boolean isPhoneMode = true;
    public TextView tvUserAgreement;
    public TextView tvPrivacyPolicy;
    public CheckBox cbPrivacy;
    /**
     * Receives the outgoing bundle in onSaveInstanceState.
     */
    public StateSaver loginSaver;
    /**
     * Any checked id other than the phone radio button counts as password mode. Each mode shows
     * its own input, either the code row or the password field, and hides the other. The selected
     * tab gets 0xFFD7E4EA and the other gets 0xFFB4C3CA.
     */
    private void onLoginTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_login_phone) {
            isPhoneMode = true;
            llVerifyCode.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
            rbLoginPassword.setTextColor(0xFFB4C3CA);
            rbLoginPhone.setTextColor(0xFFD7E4EA);
        } else {
            isPhoneMode = false;
            llVerifyCode.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
            rbLoginPassword.setTextColor(0xFFD7E4EA);
            rbLoginPhone.setTextColor(0xFFB4C3CA);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is matched for both the down and up events, so the back key can never close
        // this screen; every other key takes the normal dispatch path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true; // 拦截返回键事件
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void initData() {
        // Needs initView to have run first, because every field used here is assigned there.
        handler = new Handler();
        usernameEdit.setText(MMKVUtil.getUserName());
        passwordEdit.setText(MMKVUtil.getPassword());
        // The watchers are attached after the MMKV prefill, so the prefill fires no callbacks; the
        // explicit updateLoginButton call below sets the first button state instead.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        etVerificationCode.addTextChangedListener(this);
        updateLoginButton();
    }
    /**
     * The username, password and code fields all share this watcher, so any edit recomputes the
     * login button state.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateLoginButton();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
    }
    public final void updateLoginButton() {
        // Phone mode enables the button when either the code or the username is non-blank after
        // trimming; password mode uses the password or the username. For example, a typed username
        // with an empty code still enables it. The full checks run later in onClick and
        // validateLoginInput.
        if (isPhoneMode) {
            loginButton.setEnabled(
                    !TextUtils.isEmpty(etVerificationCode.getText().toString().trim()) || !TextUtils.isEmpty(usernameEdit.getText().toString().trim()));
        } else {

            loginButton.setEnabled(
                    !TextUtils.isEmpty(passwordEdit.getText().toString().trim()) || !TextUtils.isEmpty(usernameEdit.getText().toString().trim()));
        }


    }
    @Override
    public void initView() {
        usernameEdit = findViewById(R.id.edit_Username);
        passwordEdit = findViewById(R.id.edit_Password);
        registerView = findViewById(R.id.registerToMember);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        loginButton = findViewById(R.id.loginBtn);
        wechatLoginView = findViewById(R.id.tv_login_wechat);
        llVerifyCode = findViewById(R.id.ll_verify_code);
        etVerificationCode = findViewById(R.id.et_verification_code);
        btSendVerificationCode = findViewById(R.id.bt_send_verification_code);

        // These touch listeners feed onTouch, which handles taps on each field's right-hand icon.
        usernameEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        rgLoginType = findViewById(R.id.rg_login_type);
        rbLoginPhone = findViewById(R.id.rb_login_phone);
        rbLoginPassword = findViewById(R.id.rb_login_password);
        rgLoginType.setOnCheckedChangeListener(this::onLoginTypeChanged);
        btSendVerificationCode.setOnClickListener(this);

        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
         tvUserAgreement= (TextView) findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        tvPrivacyPolicy= (TextView) findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(this);
        // The checkbox gets no listener; its state is read only when a login or WeChat tap needs
        // it.
        cbPrivacy= (CheckBox) findViewById(R.id.cb_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录且 token 未过期时直接恢复会话
        if (isTokenEffective()) {
            resumeSession();
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Called after the framework has written its own state, so loginSaver adds to the same
        // bundle.
        loginSaver.save(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from openRegister and 102 from the forgot-password screen. Both hand
        // back the username in "un" and the password in "pw" to refill the form. Other request
        // codes, and results that are not RESULT_OK, are ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    extras = data.getExtras();
                    usernameEdit.setText(extras.getString("un"));
                    passwordEdit.setText(extras.getString("pw"));
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    extras = data.getExtras();
                    usernameEdit.setText(extras.getString("un"));
                    passwordEdit.setText(extras.getString("pw"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The confirm action of the register dialog; the tag is ignored and the phone field already
     * holds the number to pass along.
     */
    private void onRegisterConfirm(String tag) {
        openRegister();
    }

    /**
     * No-op cancel action for the register dialog.
     */
    public static void onRegisterCancel(String tag) {
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_verification_code:
                phone = usernameEdit.getText().toString().trim();
                // Sending a code needs a valid number first; the spinner then stays up across both
                // the registration check and the send request.
                if (!CommonUtil.isPhoneNo(phone)) {
                    ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
                    return;
                }
                showLoading("", true);
                checkAccountRegistered();
                break;
            case R.id.loginBtn:
                // Taps that come too quickly on the login button are dropped, so one press can't
                // start two login requests.
                if (AntiShakeUtils.isInvalidClick(loginButton)) {
                    return;
                }
                phone = usernameEdit.getText().toString().trim();
                // The number is checked here with CommonUtil and again with StringUtils in
                // validateLoginInput; it must pass both.
                if (!CommonUtil.isPhoneNo(phone)) {
                    ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
                    return;
                }
                // The password is read in both modes but only passed on in password mode; phone
                // mode sends null in its place.
                String password = passwordEdit.getText().toString().trim();
                if (isPhoneMode) {
                    String verified = etVerificationCode.getText().toString().trim();
                    login(phone, null, verified);
                } else {

                    login(phone, password, null);
                }
                break;
            case R.id.registerToMember:
                openRegister();
                break;
            case R.id.tv_forget_pwd:
                Intent forgetIntent = new Intent(this, ForgetPwdActivity.class);
                // Request code 102 matches the onActivityResult case that refills the form with
                // returned credentials.
                startActivityForResult(forgetIntent, 102);

                break;
            case R.id.tv_login_wechat:
                // The WeChat path skips validateLoginInput, so the privacy-checkbox rule is
                // enforced here instead.
                if (!cbPrivacy.isChecked()) {
                    ToastUtil.showShortToast(getString(R.string.selectedUserPolicy));
                    return;
                }
                startWechatLogin();
                break;

            case R.id.tv_user_agreement:
                startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
        }
    }
    private void enterMainScreen() {
        // Hides the spinner that has stayed visible since the login began, then opens the main
        // screen and notifies AccountManager.
        hideLoading();
        Intent intent = new Intent(activity, MySleepActivity.class);
        startActivity(intent);
        AccountManager.getInstance().onMainScreenOpened();
    }
    public final void checkAccountRegistered() {
        AccountApi.checkRegistered(phone, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String str) {
                // The body is plain text read as a boolean. After trimming, "true" in any letter
                // case counts as registered; an empty body or any other text counts as not
                // registered. For example, " TRUE " becomes registered and goes on to send a code
                // while the spinner stays up.
                boolean isRegistered = !TextUtils.isEmpty(str) && Boolean.parseBoolean(str.trim());
                if (isRegistered) {
                    sendVerifyCode();
                } else {
                    // An unregistered number ends the spinner here and offers registration through
                    // a dialog instead of sending a code.
                    showLoading("", false);
                    //注册

                    showRegisterTip();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showLoading("", false);
                ToastUtil.showShortToast(errorMessage);
            }

            @Override
            public void onError(Throwable e) {
                showLoading("", false);
                e.printStackTrace();
                ToastUtil.showShortToast("网络请求出错，请重试");
            }

        });
    }
    public final boolean isTokenEffective() {
        // Both checks must hold: a non-empty token, and a stored expiry later than
        // System.currentTimeMillis(), so the expiry must be in epoch milliseconds. A value 1 ms in
        // the past already makes this false.
        return (!TextUtils.isEmpty(MMKVUtil.getToken()) && MMKVUtil.getTokenExpired() > System.currentTimeMillis());
    }

    public final void login(String username, String password, String code) {

        // Validation failures show their own toast and return before any spinner or request.
        if (!validateLoginInput(username, password, code)) {
            return;
        }
        showLoginProgress();
        UserActionBean userActionBean = new UserActionBean();
        userActionBean.setMemberMobile(username);
        if (isPhoneMode) {
            userActionBean.setVerifyCode(code);
        } else {
            // The bean carries MD5(MD5(password) + "rl"), never the typed password. For "abcd1234"
            // it holds encode(encode("abcd1234") + "rl").
            String pwd = MD5Utils.encode(MD5Utils.encode(password) + "rl");
            userActionBean.setMemberPassword(pwd);
        }
        AccountApi.login(userActionBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A missing "accessToken" or "expiredAt" key throws JSONException, which ends
                    // in the data-error toast with nothing stored.
                    JSONObject jsonObject = new JSONObject(s);
                    AppState.accessToken = jsonObject.getString("accessToken");
                    AppState.expiredAt = jsonObject.getLong("expiredAt");
                    LoginSession.saveToken(AppState.accessToken);
                    // Saves the typed credentials so initData can prefill them on the next visit;
                    // in code mode the password argument is null.
                    MMKVUtil.saveUserName(username);
                    MMKVUtil.savePassword(password);
                    // Device caching and the profile load run as separate requests with no order
                    // between them; the spinner is cleared along the profile path, not here.
                    fetchDeviceList();
                    fetchUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(this::showDataError);

                }
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(this::showNetworkError);


            }

            // 后台异常
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Shows the server's error text exactly as received.
                runOnUiThread(() -> showLoginFailure(errorMessage));

            }


            private void showLoginFailure(String errorMessage) {
                hideLoading();
                ToastUtil.showShortToast(errorMessage);
            }


            private void showNetworkError() {
                hideLoading();
                ToastUtil.showShortToast("网络请求出错，请重试");

            }


            private void showDataError() {
                hideLoading();
                ToastUtil.showShortToast("数据异常");

            }
        });
    }

    public void loginWithWechatCode(String code) {
        // Takes the same token steps as login but saves no username or password; every error case
        // shows one fixed WeChat-failure message.
        AccountApi.wechatLogin(code, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    AppState.accessToken = jsonObject.getString("accessToken");
                    AppState.expiredAt = jsonObject.getLong("expiredAt");
                    LoginSession.saveToken(AppState.accessToken);
                    fetchDeviceList();
                    fetchUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    ToastUtil.showShortToast("数据异常");
                }
            }

            @Override
            public void onError(int i, String s) {
                hideLoading();

                ToastUtil.showShortToast("微信登录失败，请重试");
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();

                ToastUtil.showShortToast("微信登录失败，请重试");

            }

        });

    }
    public final void enterMainScreenOnUiThread() {
        // Posts enterMainScreen to the UI thread so that network callbacks and resumeSession can
        // call it from any thread.
        runOnUiThread(this::enterMainScreen);
    }
    public final void fetchUserInfo() {
        AccountApi.getUserInfo(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                // The body is parsed as ReturnData wrapping NewUserBean, and each profile field is
                // copied into MMKV before any routing happens.
                Type type = new TypeToken<ReturnData<NewUserBean>>() {
                }.getType();
                ReturnData<NewUserBean> newUserBeanReturnData = new Gson().fromJson(s, type);
                NewUserBean newUserBean = newUserBeanReturnData.getData();
                MMKVUtil.saveName(newUserBean.getMemberName());
                MMKVUtil.saveAge(newUserBean.getMemberAge());
                MMKVUtil.saveGender(newUserBean.getMemberGender());
                MMKVUtil.saveBirthday(newUserBean.getMemberBirthday());
                MMKVUtil.saveUserId(newUserBean.getId());
                MMKVUtil.savePhoneNo(newUserBean.getMemberMobile());
                // An empty birthday counts as an unfinished profile. In that case the user guide
                // opens with the bean as the "userinfo" extra and the jump flag saved. Both
                // branches start the SDK before leaving this screen.
                if (TextUtils.isEmpty(newUserBean.getMemberBirthday())) {

                    initFlexSdk();
                    MMKVUtil.saveJumpLoginActivity(true);
                    Intent intent = new Intent(activity, UserGuideActivity.class);
                    intent.putExtra("userinfo", newUserBean);
                    startActivity(intent);
                    AccountManager.getInstance().onUserGuideOpened();
                } else {

                    initFlexSdk();
                    enterMainScreenOnUiThread();
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Clears the spinner and builds the login form if onCreate skipped it on the token
                // path, so the user gets a way to sign in again.
                hideLoading();
                runOnUiThread(LoginActivity.this::showLoginForm);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(errorMessage);
                hideLoading();
                runOnUiThread(LoginActivity.this::showLoginForm);
            }
        });
    }

    public final void hideLoading() {
        // A null message with false turns the loading indicator off.
        showLoading(null, false);
    }

    public final void showLoginProgress() {
        showLoading(getString(R.string.str_logging), true);
    }

    public void startWechatLogin() {
        // The spinner appears only when requestAuth returns true. From then on, the failure and
        // cancel callbacks hide it, and a success passes it on to loginWithWechatCode's callbacks.
        if (WechatAuthHelper.requestAuth(new WechatAuthHelper.WechatAuthCallback() {
            @Override
            public void onSuccess(String code) {
                loginWithWechatCode(code);
            }

            @Override
            public void onFailure() {
                runOnUiThread(this::showAuthRejected);
            }

            @Override
            public void onCancel() {
                runOnUiThread(this::showAuthCancelled);
            }

            private void showAuthCancelled() {
                hideLoading();
                ToastUtil.showShortToast("微信验证取消");
            }

            private void showAuthRejected() {
                hideLoading();
                ToastUtil.showShortToast("微信登录请求被拒绝");
            }
        })) {
            showLoginProgress();
        }
    }


    public final void sendVerifyCode() {
        // Reached only after checkAccountRegistered confirms the number, with the spinner still
        // showing. "LOGIN" marks the purpose of the code. A successful send starts the button
        // countdown before hiding the spinner.
        AccountApi.sendVerifyCode("LOGIN", phone, new HTTPUtil.IResponseCallBack() {


            @Override
            public void onSuccess(String s) {
                ToastUtil.showLongToast(getString(R.string.str_send_sms_success));
                ViewUtil.countdown(btSendVerificationCode, handler, LoginActivity.this, false);
                showLoading("", false);
            }

            @Override
            public void onError(Throwable e) {
                showLoading("", false);
                e.printStackTrace();
                ToastUtil.showShortToast("网络请求出错，请重试");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showLoading("", false);
                ToastUtil.showShortToast(errorMessage);
            }

        });





    }

    /**
     * Rules run in a fixed order, and the first failure shows its toast and returns false: phone
     * format, then the code or password for the current mode, then the privacy checkbox.
     */
    public final boolean validateLoginInput(String name, String password, String code) {

        if (!StringUtils.isRightPhone(name)) {
            ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
            return false;
        }


        if (isPhoneMode) {

            if (StringUtils.isEmpty(code)) {
                ToastUtil.showShortToast(getString(R.string.str_please_input_verification_code));
                return false;
            }
        } else {

            if (StringUtils.isEmpty(password)) {
                ToastUtil.showShortToast(getString(R.string.insertPassword));
                return false;
            }

            // Bounds are inclusive on the already trimmed password: 7 characters are rejected,
            // while 8 and 20 pass.
            if (password.length() < 8 || password.length() > 20) {
                ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
                return false;
            }

        }
        if (!cbPrivacy.isChecked()) {
            ToastUtil.showShortToast(getString(R.string.selectedUserPolicy));
            return false;
        }
        return true;
    }

    public final void showRegisterTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_tip, null);
        // Any earlier tip dialog is dismissed first so that only one is held in tipDialog.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        tipDialog = new CustomViewDialog(LoginActivity.this);


        TextView tv_tips = view.findViewById(R.id.tv_tips);
        tv_tips.setText("该手机未注册，是否前往注册。");
        // Cancel runs the static no-op; confirm goes through onRegisterConfirm to openRegister.
        tipDialog.showCustomView(view, "取消", "注册", LoginActivity::onRegisterCancel, this::onRegisterConfirm);
    }

    public final void openRegister() {
        // Passes the current phone number along. Request code 100 lets the returned username and
        // password refill the form.
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 100);
    }

    public final void initFlexSdk() {
        // Uses the application context rather than this activity.
        DeviceController.getInstance().initSdk(getApplicationContext());
    }

    public final void cacheAromatherapyDevice(DeviceBean deviceBean) {
        // The first device saved wins: while a MAC is stored, later devices of this type are
        // skipped.
        if (!TextUtils.isEmpty(MMKVUtil.getAromatherapyDeviceMac())) {
            // 存过了就不再存
            return;
        }
        MMKVUtil.saveAromatherapyDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveAromatherapyDeviceMac(deviceBean.getMac());
    }

    /**
     * The same first-wins rule applies to the bed device, keyed on its stored MAC.
     */
    public final void cacheBedDevice(DeviceBean deviceBean) {
        if (!TextUtils.isEmpty(MMKVUtil.getBedDeviceMac())) {
            // 存过了就不再存
            return;
        }
        MMKVUtil.saveBedDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveBedDeviceMac(deviceBean.getMac());
    }

    /**
     * The same first-wins rule applies; this type also stores the id, turned into a string by
     * concatenation.
     */
    public final void cacheEegDevice(DeviceBean deviceBean) {
        if (!TextUtils.isEmpty(MMKVUtil.getEEGDeviceMac())) {
            // 存过了就不再存
            return;
        }
        MMKVUtil.saveEEGDeviceName(deviceBean.getDeviceName());
        MMKVUtil.saveEEGDeviceMac(deviceBean.getMac());
        MMKVUtil.saveEEGDeviceID(deviceBean.getId() + "");
    }

    /**
     * The same first-wins rule applies to the pillow device, keyed on its stored MAC.
     */
    public final void cachePillowDevice(DeviceBean deviceBean) {
        if (!TextUtils.isEmpty(MMKVUtil.getPillowDeviceMac())) {
            // 存过了就不再存
            return;
        }
        MMKVUtil.savePillowDeviceName(deviceBean.getDeviceName());
        MMKVUtil.savePillowDeviceMac(deviceBean.getMac());
    }

    public final void fetchDeviceList() {
        DeviceApi.getAllDeviceList(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                // The body is parsed as ReturnData wrapping a list of DeviceBean. DeviceListState
                // is notified before the list is cached.
                Type type = new TypeToken<ReturnData<List<DeviceBean>>>() {
                }.getType();
                ReturnData<List<DeviceBean>> deviceList = new Gson().fromJson(s, type);
                List<DeviceBean> deviceBeans = deviceList.getData();
                DeviceListState.onDeviceListLoaded();
                cacheDeviceList(deviceBeans);
            }

            @Override
            public void onError(Throwable e) {
                // Device-list errors only show a toast; they don't touch the spinner or the
                // navigation handled by fetchUserInfo.
                ToastUtil.showShortToast("网络请求出错，请重试");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(errorMessage);

            }
        });
    }

    public final void cacheDeviceList(List<DeviceBean> deviceBeans) {
        // A null or empty list caches nothing. Each device is matched by type code, and types not
        // listed here are skipped. With two pillows, only the first in list order is kept.
        if (deviceBeans != null && deviceBeans.size() > 0) {

            for (DeviceBean deviceBean : deviceBeans) {

                if (deviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    cacheAromatherapyDevice(deviceBean);
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    //枕头
                    cachePillowDevice(deviceBean);
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    //床垫
                    cacheBedDevice(deviceBean);
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PATCH.getCode()) {
                    cacheEegDevice(deviceBean);
                }
            }
        }
    }

    public final void resumeSession() {
        // An empty cached birthday means the profile may still be unfinished, so both lists are
        // fetched again to decide the route; otherwise the SDK starts and the main screen opens
        // right away.
        if (TextUtils.isEmpty(MMKVUtil.getBirthday())) {
            fetchDeviceList();
            fetchUserInfo();
        } else {
            initFlexSdk();
            enterMainScreenOnUiThread();
        }
    }

    private void showLoginForm() {
        // usernameEdit is null only when onCreate took the token path, so the form is built at
        // most once.
        if (usernameEdit == null) {
            setContentView(R.layout.activity_login);
            initView();
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    //实现密码可见
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-lift event counts. Index 2 of getCompoundDrawables is the right-hand
        // drawable. A tap counts when x lies strictly between width minus right padding minus the
        // icon width and width minus right padding. For example, with width 600, padding 20 and a
        // 48-px icon, x must fall between 532 and 580.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.edit_Username) {
                Drawable drawableLeft = usernameEdit.getCompoundDrawables()[2];
                if (drawableLeft == null) return false;
                if (event.getX() > usernameEdit.getWidth() - usernameEdit.getPaddingRight() - drawableLeft.getIntrinsicWidth() && event.getX() < usernameEdit.getWidth() - usernameEdit.getPaddingRight()) {
                    usernameEdit.setText("");
                }
            } else if (v.getId() == R.id.edit_Password) {
                Drawable drawableRight = passwordEdit.getCompoundDrawables()[2];
                Drawable drawableLeft = passwordEdit.getCompoundDrawables()[0];
                if (drawableRight == null) return false;
                if (event.getX() > passwordEdit.getWidth() - passwordEdit.getPaddingRight() - drawableRight.getIntrinsicWidth() && event.getX() < passwordEdit.getWidth() - passwordEdit.getPaddingRight()) {
                    if (seePassword) {
                        seePassword = false;
                        // Switches to plain-text display and the open-eye icon; the left drawable
                        // is kept by passing it back in.
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        Drawable seeDrawable = this.getResources().getDrawable(R.drawable.ic_eye_open);
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, seeDrawable, null);
                    } else {
                        seePassword = true;
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        Drawable disppearDrawable = this.getResources().getDrawable(R.drawable.ic_eye_close);
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, disppearDrawable, null);
                    }
                }
            }
            // Reports the touch as a click for accessibility. Returning false below lets the
            // EditText still run its own touch handling, such as placing the cursor.
            v.performClick();
        }
        return false;
    }

}
