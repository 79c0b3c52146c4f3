/*
 * Lets the user set a new password: it checks the two password fields and an SMS code, then sends
 * them with the stored phone number to AccountApi.updatePassword. A separate button requests a
 * reset code for the same stored number and starts a countdown on that button when the request
 * succeeds. After a successful change the saved session data is cleared and AccountManager exits,
 * so the user must log in again. validateInput must run before submitting, because it fills the
 * fields that onClick passes on.
 */
package com.valnotix.sleep.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.StringUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.common.util.ViewUtil;
import com.cyteria.net.bean.UserActionBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.valnotix.sleep.view.PwdEditText;
import com.xdk.sleep.R;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.BrainStateManager;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    public PwdEditText newPwdInput;
    public PwdEditText confirmPwdInput;
    public EditText verificationCodeInput;
    public Button sendCodeButton;
    public Button finishButton;

    /**
     * Trimmed inputs stored by validateInput and read by onClick right after it returns true.
     */
    public String newPassword;
    public String confirmPassword;
    public String verificationCode;

    /**
     * Handed to ViewUtil.countdown together with the send-code button.
     */
    public Handler countdownHandler = new Handler();

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        super.initView();
        newPwdInput = findViewById(R.id.et_new_pwd);
        confirmPwdInput = findViewById(R.id.et_confirm_pwd);
        verificationCodeInput = findViewById(R.id.et_verification_code);
        sendCodeButton = findViewById(R.id.bt_send_verification_code);
        finishButton = findViewById(R.id.bt_finish);
        finishButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        initToolbar();
        setToolbarTitle(getString(R.string.str_pwd_update));
    }

    /**
     * 验证输入内容是否符合要求，若不符合则弹出Toast提示对应错误
     *
     * @return true：符合要求，false：不符合要求
     */
    public boolean validateInput() {
        // 获取输入框中的密码和验证码，并去除首尾空格
        newPassword = newPwdInput.getText().toString().trim();
        confirmPassword = confirmPwdInput.getText().toString().trim();
        verificationCode = verificationCodeInput.getText().toString().trim();

        if (StringUtils.isEmpty(newPassword)) {
            // 若新密码为空，弹出提示并返回false
            ToastUtil.showShortToast(getString(R.string.str_please_input_new_pwd));
            return false;
        }
        if (StringUtils.isEmpty(confirmPassword)) {
            // 若确认密码为空，弹出提示并返回false
            ToastUtil.showShortToast(getString(R.string.str_please_input_confirm_pwd));
            return false;
        }
        // Length is checked after trimming, and both bounds are inclusive. "  abcd1234 " counts as
        // 8 characters and passes, while a 21-character password is rejected.
        if (newPassword.length() < 8 || newPassword.length() > 20) {
            // 若密码长度不符合要求，弹出提示并返回false
            ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
            return false;
        }
        // Only the new password's length is checked; this exact comparison holds the confirm field
        // to the same value.
        if (!newPassword.equals(confirmPassword)) {
            // 若密码与确认密码不一致，弹出提示并返回false
            ToastUtil.showShortToast(getString(R.string.str_passwords_inconsistent));
            return false;
        }
        // The code is checked last, so password errors are reported before a missing code.
        if (StringUtils.isEmpty(verificationCode)) {
            // 若验证码为空，弹出提示并返回false
            ToastUtil.showShortToast(getString(R.string.str_please_input_verification_code));
            return false;
        }
        // 若密码长度符合要求、密码与确认密码一致、验证码不为空，返回true
        return true;
    }

    /**
     * 提交密码修改的接口请求
     *
     * @param phone      手机号
     * @param pwd        新密码
     * @param verifyCode 验证码
     */
    public final void submitPasswordReset(String phone, String pwd, String verifyCode) {
        // 创建包含手机号、密码、验证码的用户动作Bean
        UserActionBean userActionBean = new UserActionBean();
        userActionBean.setMemberMobile(phone);
        userActionBean.setMemberPassword(pwd);
        userActionBean.setVerifyCode(verifyCode);
        // 调用接口发送修改密码的请求
        AccountApi.updatePassword(userActionBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                // 修改成功后，提示用户重新登录
                BrainStateManager.getInstance().reset();
                // Both the saved token and the saved password are cleared here, while
                // SafeSettingsActivity's logout clears only the token.
                MMKVUtil.saveToken("");
                MMKVUtil.savePassword("");
                AccountManager.getInstance().exit(getActivityForLogout(UpdatePwdActivity.this));
                showMessage("修改成功,请重新登录");
            }

            @Override
            public void onError(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures are only printed; the user sees no message.
                e.printStackTrace();
            }
        });

    }

    /**
     * 点击事件处理
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_finish:
                // While AppState.isSaving is true, the submit is refused with a hint and no
                // validation runs.
                if(AppState.isSaving) {
                    ToastUtil.showShortToast(getString(R.string.str_saving_hint));
                    return;
                }
                if (validateInput()) {
                    // 获取保存的手机号
                    String phone = MMKVUtil.getPhoneNo();
                    // 提交密码修改的接口请求
                    submitPasswordReset(phone, newPassword, verificationCode);
                }
                break;
            case R.id.bt_send_verification_code:
                // 获取保存的手机号
                String phone = MMKVUtil.getPhoneNo();
                // 校验手机号格式是否正确
                if (!CommonUtil.isPhoneNo(phone)) {
                    // 若手机号不正确，弹出提示并返回
                    ToastUtil.showShortToast(getString(R.string.str_phone_incorrect));
                    return;
                }
                // 调用接口发送验证码
                AccountApi.sendVerifyCode("RESET", phone, new HTTPUtil.IResponseCallBack() {
                    @Override//发送验证码成功回调
                    public void onSuccess(String str) {
                        // 提示用户发送验证码成功
                        ToastUtil.showLongToast(getString(R.string.str_send_sms_success));
                        // 开启倒计时，禁用发送验证码按钮
                        ViewUtil.countdown(sendCodeButton, countdownHandler, getActivityRef(UpdatePwdActivity.this), false);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // 若发送验证码失败，提示服务端返回的信息
                        showMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 此处未处理异常情况
                    }
                });
                break;
        }
    }

    /**
     * Both helpers return the activity's context field typed as Activity. One feeds the countdown,
     * the other AccountManager.exit.
     */
    private static Activity getActivityRef(UpdatePwdActivity updatePwdActivity) {
        return updatePwdActivity.context;
    }

    private static Activity getActivityForLogout(UpdatePwdActivity updatePwdActivity) {
        return updatePwdActivity.context;
    }

    /**
     * 创建Activity时调用，加载布局并初始化视图和数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        // initView runs first so the views and listeners exist; initData only calls the base
        // class.
        initView();
        initData();
    }

}
