/*
 * Runs a two-step phone binding screen, fetching SMS codes and tokens through AccountApi and
 * keeping the new login token. The send-code button checks the phone, requests an SMS code and
 * starts a countdown on that button. The bind button checks phone and code, then calls
 * bindPhoneNumber to verify them on the server. After verification succeeds, a chooser dialog
 * binds the number as a mobile account (type 0) or a WeChat account (type 1) through bindAccount.
 * A successful bind stores the returned token in AppState, MMKV and LoginSession, then refreshes
 * AccountManager.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.StringUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.common.util.ViewUtil;
import com.cyteria.net.bean.BindInfoBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.CustomViewDialog;
import unnamed.LoginSession;

/**
 * The activity is its own TextWatcher and click listener, so every callback below is shared by
 * both edit fields and both buttons.
 */
public class BindPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    public EditText phoneEdit;
    public EditText codeEdit;

    public Button sendCodeButton;
    public Button bindButton;

    @Override
    public void initView() {
        setTitle("绑定手机号");
        initBackButton();

        phoneEdit = findViewById(R.id.edit_Username);
        codeEdit = findViewById(R.id.et_verification_code);

        sendCodeButton = findViewById(R.id.bt_send_verification_code);
        bindButton = findViewById(R.id.bt_bind);

        // Both fields report to the same onTextChanged, so an edit in either one re-evaluates the
        // bind button.
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_bind) {
            // Rapid repeat taps are dropped, so one press starts at most one verification request.
            if (AntiShakeUtils.isInvalidClick(bindButton)) {
                return;
            }

            String phoneNo = phoneEdit.getText().toString().trim();
            String verificationCode = codeEdit.getText().toString().trim();
            if (!StringUtils.isRightPhone(phoneNo)) {
                ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
            } else if (StringUtils.isEmpty(verificationCode)) {
                ToastUtil.showShortToast(getString(R.string.str_please_input_verification_code));
            } else {
                // This step only verifies the phone and code; the binding itself happens later
                // through the account chooser.
                bindPhoneNumber(phoneNo, verificationCode);
            }
        } else if (id == R.id.bt_send_verification_code) {
            String phoneNo = phoneEdit.getText().toString().trim();
            if (!CommonUtil.isPhoneNo(phoneNo)) {
                ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
            } else {
                // The spinner is shown before the request, and each sendVerificationCode callback
                // hides it again.
                showLoading("", true);
                sendVerificationCode(phoneNo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        // initView must run after setContentView, or findViewById returns null and the listener
        // setup fails.
        initView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled when either field holds non-blank text. For example, phone "138"
        // with an empty code enables it, and blank or whitespace-only input in both disables it.
        bindButton.setEnabled((!TextUtils.isEmpty(codeEdit.getText().toString().trim())
                || !TextUtils.isEmpty(phoneEdit.getText().toString().trim())));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void bindMobileAccount(String phone, String code, String state) {
        // Type 0 tells the server to bind this number as a mobile account.
        bindAccount(phone, code, 0);
    }

    private void bindWechatAccount(String phone, String code, String state) {
        // Type 1 tells the server to bind this number as a WeChat account.
        bindAccount(phone, code, 1);
    }

    /**
     * Sends phone, code and account type. On success it replaces the session token with the one
     * the server returns.
     */
    public final void bindAccount(String phone, String code, int type) {
        BindInfoBean bindInfoBean = new BindInfoBean();
        bindInfoBean.setMobile(phone);
        bindInfoBean.setVerifyCode(code);
        bindInfoBean.setType(type);

        // Each callback below that reaches the UI thread hides this spinner again.
        showLoading("", true);

        AccountApi.bindAccount(bindInfoBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Toasts and loading changes are posted to the UI thread because they touch views.
                runOnUiThread(() -> showNetworkError());
            }

            @Override
            public void onError(int code, String msg) {
                new StringBuilder().append("onError: ").append(msg);
                runOnUiThread(() -> showError(msg));
            }

            @Override
            public void onSuccess(String data) {
                //保存返回的登录令牌
                try {
                    JSONObject parenJObject = new JSONObject(data);
                    new StringBuilder().append("onSuccess: ").append(data);
                    // The token object is read as a string and parsed again. A body like
                    // {"data":"{\"accessToken\":\"t\",\"expiredAt\":123}"} gives accessToken "t"
                    // and expiredAt 123.
                    String string = parenJObject.getString("data");
                    JSONObject jsonObject = new JSONObject(string);
                    // The token is kept in memory here, persisted through MMKV, and pushed to
                    // LoginSession, so current and later requests use the new login.
                    AppState.accessToken = jsonObject.getString("accessToken");
                    AppState.expiredAt = jsonObject.getLong("expiredAt");
                    MMKVUtil.saveToken(AppState.accessToken);
                    MMKVUtil.saveTokenExpired(AppState.expiredAt);
                    MMKVUtil.savePhoneNo(phone);
                    new StringBuilder().append("onSuccess: ").append(AppState.accessToken);
                    LoginSession.updateToken(AppState.accessToken);
                    runOnUiThread(() -> onBindSuccess());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("数据异常");
                    showLoading("", false);
                }
            }

            private void showNetworkError() {
                ToastUtil.showShortToast("网络错误请重试！");
                showLoading("", false);
            }

            private void showError(String msg) {
                ToastUtil.showShortToast(msg);
                showLoading("", false);
            }

            private void onBindSuccess() {
                ToastUtil.showShortToast("绑定成功");
                showLoading("", false);
                // Runs after the token is stored, so the refresh uses the new login.
                AccountManager.getInstance().refresh();
            }
        });
    }

    public final void sendVerificationCode(String phoneNo) {
        // Created in the method's calling thread, which is the main thread when called from
        // onClick. It is handed to the countdown to drive the button timer.
        Handler handler = new Handler();
        // "LOGIN" is the purpose sent with the code request.
        AccountApi.sendVerificationCode("LOGIN", phoneNo, new HTTPUtil.IResponseCallBack() {

            @Override
            public void onError(Throwable throwable) {
                showLoading("", false);
                throwable.printStackTrace();
            }

            @Override
            public void onError(int code, String msg) {
                showLoading("", false);
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                ToastUtil.showLongToast(getString(R.string.str_send_sms_success));

                //验证码倒计时
                ViewUtil.countdown(sendCodeButton, handler, BindPhoneActivity.this, false);
                showLoading("", false);
            }
        });
    }

    /**
     * Shows a dialog with two choices. The first label leads to a mobile bind (type 0), the second
     * to a WeChat bind (type 1), both with the already verified phone and code.
     */
    public final void showAccountChooser(String phone, String code) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_account_choose, null);

        new CustomViewDialog(this).showChooseDialog(
                dialogView,
                "手机账号",
                "微信账号",
                (state) -> bindMobileAccount(phone, code, state),
                (state) -> bindWechatAccount(phone, code, state));
    }

    /**
     * Verifies the phone and code before any account is bound. No type is set on the bean here.
     */
    public final void bindPhoneNumber(String phone, String code) {
        BindInfoBean bindInfoBean = new BindInfoBean();
        bindInfoBean.setMobile(phone);
        bindInfoBean.setVerifyCode(code);

        showLoading("", true);

        AccountApi.verifyBindPhone(bindInfoBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                runOnUiThread(() -> showNetworkError());
            }

            @Override
            public void onError(int code, String msg) {
                new StringBuilder().append("onError: ").append(msg);
                runOnUiThread(() -> showError(msg));
            }

            @Override
            public void onSuccess(String data) {
                // The account chooser opens only after the server accepts the phone and code.
                runOnUiThread(() -> onVerifySuccess(phone, code));
            }

            private void showNetworkError() {
                ToastUtil.showShortToast("网络错误请重试！");
                showLoading("", false);
            }

            private void showError(String msg) {
                ToastUtil.showShortToast(msg);
                showLoading("", false);
            }

            private void onVerifySuccess(String phone, String code) {
                showLoading("", false);
                showAccountChooser(phone, code);
            }
        });
    }
}
