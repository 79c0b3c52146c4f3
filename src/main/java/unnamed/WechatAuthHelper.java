package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat sign-in through the WeChat OpenSDK. HomeActivity creates and registers wxApi; a request
 * goes to the WeChat app, whose answer arrives in WXEntryActivity and is handed to onResp.
 */
public class WechatAuthHelper {

    public static IWXAPI wxApi;

    private static WechatAuthCallback pendingCallback;

    /**
     * Asks WeChat for an authorization code. Returns false when no request was sent (API not
     * registered or WeChat not installed); the callback is then never called.
     */
    public static boolean requestAuth(WechatAuthCallback callback) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sleep_wechat_login";
        pendingCallback = callback;
        boolean sent = wxApi.sendReq(req);
        if (!sent) {
            pendingCallback = null;
        }
        return sent;
    }

    public static boolean startAuth(WechatAuthCallback callback) {
        return requestAuth(callback);
    }

    /**
     * The WeChat answer to the pending request, delivered by WXEntryActivity.
     */
    public static void onResp(BaseResp resp) {
        WechatAuthCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null || resp == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    callback.onSuccess(((SendAuth.Resp) resp).code);
                } else {
                    callback.onFailure();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            default:
                callback.onFailure();
                break;
        }
    }

    public interface WechatAuthCallback {
        void onSuccess(String code);

        void onCancel();

        /**
         * Refused or failed. Screens override either this or onDenied.
         */
        default void onFailure() {
            onDenied();
        }

        default void onDenied() {
        }
    }
}
