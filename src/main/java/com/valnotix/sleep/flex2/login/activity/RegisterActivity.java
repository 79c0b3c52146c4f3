/*
 * Runs a phone-number registration screen: the user types a phone number, password and SMS code,
 * then agrees to the terms. Tapping the send-code link checks the number's format and asks the
 * server whether it is already registered. A registered number brings up a dialog offering to log
 * in instead; otherwise an SMS code is requested and the link starts a countdown. Tapping finish
 * validates every field and submits the registration. Success, the login link and the dialog's
 * login choice all end this screen with RESULT_OK, handing the trimmed phone and password back as
 * "un" and "pw".
 */
package com.valnotix.sleep.flex2.login.activity;

import android.app.Activity;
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

/**
 * 注册界面
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher
{
    private TextView tv_please_login;
    private TextView tv_privacy_policy;
    private TextView tv_user_agreement;
    private Button bt_finish;
    private ImageView iv_back;
    private EditText et_phone, et_verification_code;
    private PwdEditText et_pwd;
    private TextView tv_send_sms;

    /**
     * True while the password is masked, so the first tap on the eye icon reveals it; each later
     * tap flips the state again.
     */
    private boolean isHideFirst = true;

    /**
     * Set only by the send-code tap and read by checkPhoneRegistered and sendSmsCode, so both
     * requests use the number that passed the format check even if the field is edited while they
     * run.
     */
    private String phone;
    /**
     * Created in initData and handed to ViewUtil.countdown, so it must exist before any SMS
     * request can succeed.
     */
    private Handler handler;

    private CheckBox cb_privacy;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run first, because initData writes into et_phone and would otherwise hit a
        // null field.
        initView();
        initData();
    }

    @Override
    public void initData()
    {
        handler = new Handler();
        // A caller may pre-fill the number through the "phone" extra; an empty or missing extra
        // leaves the field as it is.
        String number = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(number))
        {
            et_phone.setText(number);
        }
    }

    @Override
    public void initView()
    {
        bt_finish = findViewById(R.id.bt_finish);
        iv_back = findViewById(R.id.iv_back);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        et_verification_code = findViewById(R.id.et_verification_code);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        tv_please_login = findViewById(R.id.tv_please_login);
        cb_privacy = findViewById(R.id.cb_privacy);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        et_phone.setOnTouchListener(this);
        et_pwd.setOnTouchListener(this);
        bt_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_send_sms.setOnClickListener(this);
        tv_please_login.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        // All three fields share this activity as their watcher, so typing in any of them
        // re-evaluates the finish button.
        et_phone.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);
        et_verification_code.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_send_sms:
            {
                phone = et_phone.getText().toString().trim();
                if (CommonUtil.isPhoneNo(phone))
                {
                    checkPhoneRegistered();
                } else
                {
                    ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
                }
            }
            break;
            case R.id.tv_please_login:
                returnToLoginWithResult();
                break;
            case R.id.bt_finish:
            {
                // This local shadows the phone field, so a finish tap never changes the number
                // used by the SMS flow.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String verification = et_verification_code.getText().toString().trim();
                if (validateInput(phone, pwd, verification))
                {
                    registerAccount(phone, pwd, verification);
                }
            }
            break;
            case R.id.iv_back:
                // Unlike the login link, this closes the screen without setting a result or
                // passing the typed values back.
                AccountManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_user_agreement:
                startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (v.getId() == R.id.et_phone)
            {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon,
                // despite the variable's name; with no icon there is nothing to hit-test.
                Drawable leftDrawable = et_phone.getCompoundDrawables()[2];
                if (leftDrawable == null)
                {
                    return false;
                }
                // The hit zone is the icon's width just inside the right padding; e.g. width 600,
                // padding 20 and a 48-pixel icon accept 532 < x < 580.
                if (event.getX() > et_phone.getWidth() - et_phone.getPaddingRight() - leftDrawable.getIntrinsicWidth() && event.getX() < et_phone.getWidth()
                        - et_phone.getPaddingRight())
                {
                    et_phone.setText("");
                }
            } else if (v.getId() == R.id.et_pwd)
            {
                Drawable leftDrawable = et_pwd.getCompoundDrawables()[2];
                // The start drawable is read first so it can be put back when the right icon is
                // swapped; the top and bottom drawables are set to null.
                Drawable startDrawable = et_pwd.getCompoundDrawables()[0];
                if (leftDrawable == null)
                {
                    return false;
                }
                if (event.getX() > et_pwd.getWidth() - et_pwd.getPaddingRight() - leftDrawable.getIntrinsicWidth() && event.getX() < et_pwd.getWidth()
                        - et_pwd.getPaddingRight())
                {
                    if (isHideFirst)
                    {
                        isHideFirst = false;
                        et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_eye_open);
                        et_pwd.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, rightDrawable, null);
                    } else
                    {
                        isHideFirst = true;
                        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_eye_close);
                        et_pwd.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, rightDrawable, null);
                    }
                }
            }
            // Reported as a click for accessibility, while returning false still lets the EditText
            // handle the touch for focus and cursor placement.
            v.performClick();
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void updateFinishButtonState()
    {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String code = et_verification_code.getText().toString().trim();
        boolean phoneFilled = !TextUtils.isEmpty(phone);
        boolean pwdFilled = !TextUtils.isEmpty(pwd);
        boolean codeFilled = !TextUtils.isEmpty(code);
        // The button is enabled when any one field has non-blank text, e.g. only a phone number
        // typed; the fuller checks run in validateInput on tap.
        bt_finish.setEnabled(phoneFilled || pwdFilled || codeFilled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        updateFinishButtonState();
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    private void checkPhoneRegistered()
    {
        // The loading indicator opened here is not closed on the unregistered path; sendSmsCode's
        // callbacks close it, so the two requests share one spinner.
        showLoading("", true);
        AccountApi.checkMobileRegistered(phone,
                new HTTPUtil.IResponseCallBack()
                {

                    @Override
                    public void onError(int code, String msg)
                    {
                        showLoading("", false);
                        ToastUtil.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(String result)
                    {
                        boolean registered = false;
                        if (!TextUtils.isEmpty(result))
                        {
                            // Only a trimmed "true", in any letter case, counts as registered; an
                            // empty body or any other text leads to sending the code.
                            registered = Boolean.parseBoolean(result.trim());
                        }
                        if (registered)
                        {
                            showLoading("", false);
                            showRegisteredDialog();
                        } else
                        {
                            sendSmsCode();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        showLoading("", false);
                        ToastUtil.showErrorToast();
                        throwable.printStackTrace();
                    }
                });
    }

    private void registerAccount(String phone, String pwd, String verification)
    {
        // The bean is built from the trimmed values that already passed validateInput.
        UserActionBean bean = new UserActionBean();
        bean.setMemberMobile(phone);
        bean.setMemberPassword(pwd);
        bean.setVerifyCode(verification);
        showLoading("", true);
        AccountApi.register(bean, new HTTPUtil.IResponseCallBack()
        {
            @Override
            public void onError(int code, String msg)
            {
                showLoading("", false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String result)
            {
                // The screen is finished and its result set before the success toast, which is
                // shown with the activity's showToast helper.
                returnToLoginWithResult();
                showToast(getString(R.string.str_register_success));
                showLoading("", false);
            }

            @Override
            public void onError(Throwable throwable)
            {
                showLoading("", false);
                showToast("\u6ce8\u518c\u5931\u8d25");
                throwable.printStackTrace();
            }
        });
    }

    private void sendSmsCode()
    {
        // "REGISTER" is passed as the first argument alongside the number, and the loading
        // indicator from checkPhoneRegistered is still showing at this point.
        AccountApi.sendVerifyCode("REGISTER", phone,
                new HTTPUtil.IResponseCallBack()
                {
                    @Override
                    public void onError(int code, String msg)
                    {
                        showLoading("", false);
                        ToastUtil.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(String result)
                    {
                        showLoading("", false);
                        ToastUtil.showLongToast(getString(R.string.str_send_sms_success));
                        // The countdown runs on the send-code link using the handler from
                        // initData.
                        ViewUtil.countdown(tv_send_sms, handler, RegisterActivity.this, false);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        showLoading("", false);
                        ToastUtil.showErrorToast();
                        throwable.printStackTrace();
                    }
                });
    }

    private void showRegisteredDialog()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_tip, null);
        // Any earlier tip dialog is dismissed and dropped, so repeated send-code taps on a
        // registered number leave at most one dialog open.
        if (tipDialog != null)
        {
            tipDialog.dismiss();
            tipDialog = null;
        }
        tipDialog = new CustomViewDialog(this);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText("\u8be5\u624b\u673a\u5df2\u6ce8\u518c\uff0c\u662f\u5426\u524d\u5f80\u767b\u5f55\u3002");
        // The tip text and the two button labels are passed straight in; cancel does nothing here,
        // and login returns to the caller with the typed values.
        tipDialog.showCustomView(view, "\u53d6\u6d88", "\u767b\u5f55", RegisterActivity::onTipCancel, this::onTipLogin);
    }

    /**
     * Empty on purpose so the cancel choice only closes the dialog, as far as CustomViewDialog's
     * own handling goes.
     */
    private static void onTipCancel(String s)
    {

    }

    private void onTipLogin(String s)
    {
        returnToLoginWithResult();
    }

    private CustomViewDialog tipDialog;

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for it: empty
     * phone, empty password, password length, empty code, phone format, then the policy checkbox.
     */
    private boolean validateInput(String phone, String pwd, String verification)
    {
        if (StringUtils.isEmpty(phone))
        {
            ToastUtil.showShortToast(getString(R.string.insertNumber));
            return false;
        }
        if (StringUtils.isEmpty(pwd))
        {
            ToastUtil.showShortToast(getString(R.string.insertPassword));
            return false;
        }
        // Lengths are counted after trimming, so 8 to 20 characters pass; "abc1234" (7) fails and
        // "  abcdefgh  " (8 once trimmed) passes.
        if (pwd.length() < 8 || pwd.length() > 20)
        {
            ToastUtil.showShortToast(getString(R.string.str_pwd_length_hint));
            return false;

        }
        if (StringUtils.isEmpty(verification))
        {
            ToastUtil.showShortToast(getString(R.string.str_please_input_verification_code));
            return false;
        }
        // The format is checked only after every field is filled, so a malformed number with an
        // empty code reports the missing code first.
        if (!StringUtils.isRightPhone(phone))
        {
            ToastUtil.showShortToast(getString(R.string.str_please_input_correct_phone));
            return false;
        }
        if (!cb_privacy.isChecked())
        {
            ToastUtil.showShortToast(getString(R.string.selectedUserPolicy));
            return false;
        }
        return true;
    }

    private void returnToLoginWithResult()
    {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, LoginActivity.class);
        // Null text falls back to an empty string, so LoginActivity always receives both keys.
        String usStr = et_phone.getText() != null ? et_phone.getText().toString().trim() : "";
        String pwStr = et_pwd.getText() != null ? et_pwd.getText().toString().trim() : "";
        bundle.putString("un", usStr);
        bundle.putString("pw", pwStr);
        intent.putExtras(bundle);
        // The result must be set before the activity finishes so the calling screen receives the
        // phone and password extras.
        setResult(Activity.RESULT_OK, intent);
        AccountManager.getInstance().finishCurrentActivity();
    }
}
