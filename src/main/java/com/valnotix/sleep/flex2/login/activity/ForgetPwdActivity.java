/*
 * Password reset screen: the user enters a phone number, a new password twice and an SMS code,
 * then submits them to the account service. Sending a code first asks AccountApi whether the
 * number is registered. A registered number gets an SMS code and a countdown on the send button;
 * an unregistered one gets a dialog offering registration. Submitting validates the fields locally
 * and shows the shared loading dialog. On success it returns the phone to LoginActivity as the
 * result and finishes after a delay. Taps on a field's right-hand drawable clear the phone field
 * or toggle password visibility.
 */
package com.valnotix.sleep.flex2.login.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.StringUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.common.util.ViewUtil;
import com.cyteria.net.bean.UserActionBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.UserAgreementActivity;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.view.PwdEditText;
import com.xdk.sleep.R;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.CustomViewDialog;

public class ForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {
    public EditText etPhone;
    public PwdEditText etNewPwd, etConfirmPwd;
    public TextView tvSendSms, tvUserAgreement, tvPrivacyPolicy;
    public EditText etVerificationCode;
    public Button btnFinish;
    public ImageView ivBack;
    public CheckBox cbPrivacy;
    public CustomViewDialog tipDialog;
    /**
     * Phone captured when the send-code button passes validation; goToRegister forwards this
     * value, not the field's current text.
     */
    public String phone;
    /**
     * Created in initData on the main thread, so its delayed runnables and the SMS countdown run
     * on the main thread.
     */
    public Handler handler;
    /**
     * Records the result of the last eye tap on either password field; false means that field was
     * switched to plain text.
     */
    public boolean passwordVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // initView must run after setContentView, since the views are looked up in the content
        // just set, and before initData.
        initView();
        initData();
    }

    @Override
    public void initView() {
        btnFinish = (Button) findViewById(R.id.bt_finish);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etNewPwd = (PwdEditText) findViewById(R.id.et_new_pwd);
        etConfirmPwd = (PwdEditText) findViewById(R.id.et_confirm_pwd);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);//验证码

        tvSendSms = (TextView) findViewById(R.id.tv_send_sms);//获取验证码
        ivBack = (ImageView) findViewById(R.id.iv_back);
        cbPrivacy = (CheckBox) findViewById(R.id.cb_privacy);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);

        // The touch listeners do the drawable hit tests in onTouch; one text watcher serves all
        // four inputs so any edit refreshes the submit button.
        etPhone.setOnTouchListener(this);
        etNewPwd.setOnTouchListener(this);
        etConfirmPwd.setOnTouchListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);

        btnFinish.setOnClickListener(this);
        tvSendSms.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // 添加文本监听器
        etPhone.addTextChangedListener(this);
        etNewPwd.addTextChangedListener(this);
        etConfirmPwd.addTextChangedListener(this);
        etVerificationCode.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        String phone;
        String pwd;
        String confirmPwd;
        String code;
        switch (v.getId()) {
            case R.id.bt_finish:
                phone = etPhone.getText().toString().trim();//手机号码
                pwd = etNewPwd.getText().toString().trim(); //新密码
                confirmPwd = etConfirmPwd.getText().toString().trim();//确认密码
                code = etVerificationCode.getText().toString().trim();//验证码

                // Checks run in order and stop at the first failure with its own toast: empty
                // fields, mismatch, length, phone format, then the consent box. Example:
                // "abc12345" against "abc1234" stops at the mismatch step before length is
                // checked.
                if (StringUtils.isEmpty(phone)) {
                    showToast(getString(R.string.insertNumber));
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.str_please_input_new_pwd));
                    return;
                }
                if (StringUtils.isEmpty(confirmPwd)) {
                    showToast(getString(R.string.str_please_input_confirm_pwd));
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.str_please_input_verification_code));
                    return;
                }

                if (!pwd.equals(confirmPwd)) {
                    ToastUtil.showShortToast(getString(R.string.str_passwords_inconsistent));
                    return;
                }

                // Bounds are inclusive, and length is taken after trim: 8 and 20 characters pass,
                // 7 or 21 stop here. The confirm value is used because it already equals pwd.
                if (confirmPwd.length() < 8 || confirmPwd.length() > 20) {
                    ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
                    return;
                }

                if (!StringUtils.isRightPhone(phone)) {
                    showToast(getString(R.string.str_please_input_correct_phone));
                    return;
                }

                if (!cbPrivacy.isChecked()) {
                    ToastUtil.showShortToast(getString(R.string.selectedUserPolicy));
                    return;
                }

                // The loading dialog is closed by resetPassword's callbacks on every outcome.
                showLoading("", true);
                resetPassword(phone, confirmPwd, code);
                break;
            // This path checks the phone with CommonUtil.isPhoneNo and requires the password pair
            // to match and be 8 to 20 characters before any request; two empty fields are equal
            // and then stop at the length rule.
            case R.id.tv_send_sms:
                pwd = etNewPwd.getText().toString().trim();
                confirmPwd = etConfirmPwd.getText().toString().trim();
                if (!CommonUtil.isPhoneNo(etPhone.getText().toString().trim())) {
                    ToastUtil.showShortToast(getString(R.string.str_phone_incorrect));
                    return;
                }

                if (!TextUtils.equals(pwd, confirmPwd)) {
                    ToastUtil.showShortToast(getString(R.string.str_passwords_inconsistent));
                    return;
                }
                if (confirmPwd.length() < 8 || confirmPwd.length() > 20) {
                    ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
                    return;
                }
                if (!cbPrivacy.isChecked()) {
                    ToastUtil.showShortToast(getString(R.string.selectedUserPolicy));
                    return;
                }

                // Kept in the field so the not-registered dialog can hand it to the register
                // screen.
                this.phone = etPhone.getText().toString().trim();
                checkPhoneRegistered(this.phone);
                break;
            case R.id.iv_back:
                AccountManager.getInstance().finishActivity(ForgetPwdActivity.this);
                break;
            case R.id.tv_user_agreement:
                startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Enabled when at least one of the four fields has non-blank text, and disabled only when all
     * are empty or whitespace.
     */
    public final void updateSubmitButton() {
        btnFinish.setEnabled(!TextUtils.isEmpty(etPhone.getText().toString().trim())
                || !TextUtils.isEmpty(etNewPwd.getText().toString().trim())
                || !TextUtils.isEmpty(etVerificationCode.getText().toString().trim())
                || !TextUtils.isEmpty(etConfirmPwd.getText().toString().trim()));
    }

    /***
     * 校验手机号码是否已经注册
     */
    public final void checkPhoneRegistered(String phone) {
        // The dialog stays up on a registered result, because requestSmsCode closes it in its own
        // callbacks.
        showLoading("", true);
        AccountApi.isPhoneRegistered(phone, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String responseString) {
                showLoading("", false);

                ToastUtil.showShortToast(responseString);
            }

            @Override
            public void onSuccess(String s) {
                // Only a non-empty body that parses as true counts: " true " passes after trim,
                // and so does "TRUE" because parsing ignores case. Anything else, such as "yes",
                // is treated as not registered.
                boolean registered = !TextUtils.isEmpty(s) && Boolean.parseBoolean(s.trim());
                if (registered) {
                    //获取验证码
                    requestSmsCode(phone);
                } else {
                    showLoading("", false);
                    // 手机号码未注册
                    showNotRegisteredDialog();
                }
            }

            @Override
            public void onError(Throwable ex) {
                showLoading("", false);
                ex.printStackTrace();
            }
        });
    }

    /**
     * Sends the confirm password as the new password, with the phone and code; each callback
     * closes the loading dialog opened in onClick.
     */
    public final void resetPassword(String phone, String confirmPwd, String code) {
        UserActionBean bean = new UserActionBean();
        bean.setMemberMobile(phone);
        bean.setMemberPassword(confirmPwd);
        bean.setVerifyCode(code);
        AccountApi.resetPassword(bean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String responseString) {
                // UI work is posted through runOnUiThread so it runs on the main thread whichever
                // thread the HTTP layer calls back on.
                runOnUiThread(() -> {
                    showLoading("", false);

                    ToastUtil.showShortToast(responseString);
                });
            }

            @Override
            public void onSuccess(String s) {
                runOnUiThread(() -> {
                    showLoading("", false);

                    ToastUtil.showLongToast(getString(R.string.str_update_pwd_success));
                });

                // Waits 1000 ms so the success toast is seen before this page closes. The result
                // carries the phone as "un" and an empty "pw" back to the login screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("un", phone);
                        bundle.putString("pw", "");
                        Intent i = new Intent(activity, LoginActivity.class);
                        i.putExtras(bundle);
                        // The result is set before finishing so LoginActivity receives RESULT_OK
                        // with the extras.
                        ForgetPwdActivity.this.setResult(RESULT_OK, i);
                        AccountManager.getInstance().finishActivity(ForgetPwdActivity.this);

                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
                runOnUiThread(() -> {
                    showLoading("", false);
                    ToastUtil.showShortToast("网络出错，请重试");
                });
            }
        });
    }

    /**
     * 请求获取短信验证码
     */
    public final void requestSmsCode(String phone) {
        // Requests a code with the "RESET" purpose; on success the send button starts a countdown
        // driven by this activity's handler.
        AccountApi.sendSmsCode("RESET", phone, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String responseString) {
                showLoading("", false);

                ToastUtil.showShortToast(responseString);
            }

            @Override
            public void onSuccess(String s) {
                showLoading("", false);

                ToastUtil.showLongToast(getString(R.string.str_send_sms_success));
                // 开启倒计时
                ViewUtil.countdown(tvSendSms, handler, activity, false);
            }

            @Override
            public void onError(Throwable ex) {
                showLoading("", false);
                ex.printStackTrace();
            }
        });
    }

    /***
     * 手机号码未注册
     */
    public final void showNotRegisteredDialog() {
        // Any earlier dialog is dismissed and dropped before a new one is built, so repeated taps
        // leave one dialog on screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_tip, null);
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        tipDialog = new CustomViewDialog(this);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        tv_tips.setText("该手机未注册，是否前往注册。");
        // The cancel callback has an empty body; the confirm callback leads to goToRegister.
        tipDialog.showWithButtons(view,
                "取消",
                "注册",
                (v) -> onCancel(v),
                (v) -> onRegisterConfirmed(v));
    }

    public static void onCancel(String s) {

    }

    private void onRegisterConfirmed(String s) {
        goToRegister();
    }

    /***
     * 跳转到注册页面
     */
    public final void goToRegister() {
        // 跳转到注册页面
        Intent intent = new Intent(this, RegisterActivity.class);
        // Passes the phone saved when the send-code request began, which is the number just found
        // unregistered.
        intent.putExtra("phone", phone);
        startActivity(intent);
        // Register is started first, then this page closes; the login screen stays below it.
        AccountManager.getInstance().finishActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of any of the four watched fields.
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP and always returns false, so the EditText still handles the touch
        // itself (focus, cursor, keyboard).
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (v.getId() == R.id.et_phone) {
            // Index 2 is the right compound drawable; without one there is nothing to hit test.
            Drawable drawable = etPhone.getCompoundDrawables()[2];
            if (null == drawable) {
                return false;
            }

            // The hit area is the drawable's width just inside the right padding. Example: width
            // 600, paddingRight 20, drawable 40 gives 540 < x < 580, which clears the field.
            if (event.getX() > etPhone.getWidth() - etPhone.getPaddingRight() - drawable.getIntrinsicWidth() && event.getX() < etPhone.getWidth() - etPhone.getPaddingRight()) {
                etPhone.setText("");
            }
        } else if (v.getId() == R.id.et_new_pwd) {
            // 密码可见不可见

            togglePasswordVisibility(etNewPwd, event);
        } else if (v.getId() == R.id.et_confirm_pwd) {
            togglePasswordVisibility(etConfirmPwd, event);
        }
        // performClick is called so that touch handling also counts as a click for accessibility
        // services.
        v.performClick();
        return false;
    }

    public final void togglePasswordVisibility(PwdEditText editText, MotionEvent event) {
        // The left drawable is read so it can be put back unchanged when the right icon is
        // swapped.
        Drawable drawableRight = editText.getCompoundDrawables()[2];
        Drawable drawableLeft = editText.getCompoundDrawables()[0];
        if (null == drawableRight) {
            return;
        }

        float start = editText.getWidth() - editText.getPaddingRight() - drawableRight.getIntrinsicWidth();
        float end = editText.getWidth() - editText.getPaddingRight();
        if (event.getX() > start && event.getX() < end) {
            // Any transformation other than HideReturns counts as masked. The first tap on a
            // masked field shows the text and sets the open-eye icon, and the next tap masks it
            // again.
            if (!(editText.getTransformationMethod() instanceof HideReturnsTransformationMethod)) {
                // 切换为明文
                passwordVisible = false;
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, getResources().getDrawable(R.drawable.ic_eye_open), null);
            } else {
                // 切换为密文
                passwordVisible = true;
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, getResources().getDrawable(R.drawable.ic_eye_close), null);
            }
        }
    }
}
