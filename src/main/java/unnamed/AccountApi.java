package unnamed;

import com.cyteria.net.bean.BindInfoBean;
import com.cyteria.net.bean.FeedbackBean;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.bean.UserActionBean;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.JsonObject;

/**
 * Sign-in and account calls. Calls made before login (registration check, SMS code, the logins,
 * register, reset) go through sendHttpRequest and hand the callback only the "data" part; the
 * calls of a signed-in user carry the token and hand the callback the whole ReturnData JSON.
 */
public class AccountApi extends LoginSession {

    /**
     * The callback gets "true" or "false".
     */
    public static void checkRegistered(String phone, HTTPUtil.IResponseCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("memberMobile", phone);
        HTTPUtil.sendHttpRequest("/api/rlMember/checkMobile", body.toString(), callBack);
    }

    public static void checkMobileRegistered(String phone, HTTPUtil.IResponseCallBack callBack) {
        checkRegistered(phone, callBack);
    }

    public static void isPhoneRegistered(String phone, HTTPUtil.IResponseCallBack callBack) {
        checkRegistered(phone, callBack);
    }

    /**
     * type is LOGIN, REGISTER or RESET; a code is good only for the purpose it was sent for.
     */
    public static void sendVerifyCode(String type, String phone, HTTPUtil.IResponseCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("memberMobile", phone);
        HTTPUtil.sendHttpRequest("/api/rlMember/sendCode", body.toString(), callBack);
    }

    public static void sendSmsCode(String type, String phone, HTTPUtil.IResponseCallBack callBack) {
        sendVerifyCode(type, phone, callBack);
    }

    public static void sendVerificationCode(String type, String phone, HTTPUtil.IResponseCallBack callBack) {
        sendVerifyCode(type, phone, callBack);
    }

    /**
     * With verifyCode (a LOGIN code) or memberPassword (md5(md5(password) + "rl")). The callback
     * gets {"accessToken":..,"expiredAt":epoch ms}.
     */
    public static void login(UserActionBean userActionBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpRequest("/api/rlMember/login", gson.toJson(userActionBean), callBack);
    }

    /**
     * code is the WeChat authorisation code. The callback gets {"accessToken":..,"expiredAt":..}.
     */
    public static void wechatLogin(String code, HTTPUtil.IResponseCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        HTTPUtil.sendHttpRequest("/api/rlMember/wechatLogin", body.toString(), callBack);
    }

    /**
     * token is the carrier gateway's token for this phone's number. The callback gets
     * {"accessToken":..,"expiredAt":..,"isSetupPassword":"Y"|"N"}.
     */
    public static void oneKeyLogin(String token, HTTPUtil.IResponseCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        HTTPUtil.sendHttpRequest("/api/rlMember/oneKeyLogin", body.toString(), callBack);
    }

    /**
     * memberMobile, memberPassword (as typed) and a REGISTER code.
     */
    public static void register(UserActionBean userActionBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpRequest("/api/rlMember/register", gson.toJson(userActionBean), callBack);
    }

    /**
     * memberMobile, the new memberPassword (as typed) and a RESET code.
     */
    public static void resetPassword(UserActionBean userActionBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpRequest("/api/rlMember/resetPassword", gson.toJson(userActionBean), callBack);
    }

    /**
     * The signed-in user's new password, checked with a RESET code sent to memberMobile.
     */
    public static void updatePassword(UserActionBean userActionBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/updatePassword", gson.toJson(userActionBean), callBack);
    }

    /**
     * The first password of a user who signed in without one (one-key login).
     */
    public static void setPassword(String pwd, HTTPUtil.IResponseCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("memberPassword", pwd);
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/setPassword", body.toString(), callBack);
    }

    /**
     * The data is the NewUserBean of the signed-in user.
     */
    public static void getUserInfo(HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/info", "{}", callBack);
    }

    /**
     * Saves name, gender, age and birthday; the data is the updated NewUserBean.
     */
    public static void updateUserInfo(NewUserBean userBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/update", gson.toJson(userBean), callBack);
    }

    /**
     * Checks mobile + verifyCode (a LOGIN code) before the user chooses which account to keep.
     */
    public static void verifyBindPhone(BindInfoBean bindInfoBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/verifyBindPhone", gson.toJson(bindInfoBean), callBack);
    }

    /**
     * Binds mobile to this user; type 0 keeps the phone's account, 1 this (WeChat) account. The
     * data is the new {"accessToken":..,"expiredAt":..}.
     */
    public static void bindAccount(BindInfoBean bindInfoBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/bindPhone", gson.toJson(bindInfoBean), callBack);
    }

    /**
     * Binds the WeChat identity of wechatCode to this user; type as in bindAccount. The data is
     * the new {"accessToken":..,"expiredAt":..}.
     */
    public static void bindWechat(BindInfoBean bindInfoBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMember/bindWechat", gson.toJson(bindInfoBean), callBack);
    }

    public static void submitFeedback(FeedbackBean feedbackBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlFeedback/add", gson.toJson(feedbackBean), callBack);
    }

    /**
     * The data is the HomeDataBean of the main screen. Returns false when no request was sent.
     */
    public static boolean getHomeData(HTTPUtil.IResponseCallBack callBack) {
        return HTTPUtil.sendHttpGet(getBaseUrl(), "/api/rlMember/home", callBack, null);
    }
}
