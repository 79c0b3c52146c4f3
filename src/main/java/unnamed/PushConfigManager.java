package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.cyteria.net.bean.PushConfigBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Keeps the user's push configuration: loads it from the server, caches the last copy for the
 * settings screens and saves changes back. A save that did not go through is remembered, so the
 * next chance (needsSave) sends it again.
 */
public class PushConfigManager extends LoginSession {

    public static final String PATH_GET = "/api/rlPushConfig/find";
    public static final String PATH_UPDATE = "/api/rlPushConfig/update";

    private static PushConfigManager instance;

    private PushConfigBean config;
    private boolean pendingSave = false;
    private int saveSeq = 0;

    public static synchronized PushConfigManager getInstance() {
        if (instance == null) {
            instance = new PushConfigManager();
        }
        return instance;
    }

    public interface ConfigCallback {
        void onSuccess(PushConfigBean config);

        void onError();
    }

    /**
     * Loads the configuration from the server and caches it. A failure keeps the old cache.
     */
    public void requestConfig(final ConfigCallback callback) {
        HTTPUtil.sendHttpPost(getBaseUrl(), PATH_GET, "{}", new ConfigResponse(callback));
    }

    public PushConfigBean getConfig() {
        return config;
    }

    public PushConfigBean getPushConfig() {
        return getConfig();
    }

    /**
     * Sends the configuration; the cache holds it at once and, on success, the server's answer.
     */
    public void updateConfig(PushConfigBean pushConfig, final ConfigCallback callback) {
        if (pushConfig == null) {
            return;
        }
        config = pushConfig;
        pendingSave = true;
        saveSeq++;
        HTTPUtil.sendHttpPost(getBaseUrl(), PATH_UPDATE, gson.toJson(pushConfig), new ConfigResponse(callback, saveSeq));
    }

    public void savePushConfig(PushConfigBean pushConfig) {
        updateConfig(pushConfig, null);
    }

    /**
     * True while a change of the cached configuration has not been confirmed by the server.
     */
    public boolean needsSave() {
        return pendingSave && config != null;
    }

    public boolean hasNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private class ConfigResponse implements HTTPUtil.IResponseCallBack {
        private final ConfigCallback callback;
        private final int seq;

        ConfigResponse(ConfigCallback callback) {
            this(callback, -1);
        }

        ConfigResponse(ConfigCallback callback, int seq) {
            this.callback = callback;
            this.seq = seq;
        }

        @Override
        public void onSuccess(String json) {
            PushConfigBean result = null;
            try {
                Type type = new TypeToken<ReturnData<PushConfigBean>>() {
                }.getType();
                ReturnData<PushConfigBean> returnData = gson.fromJson(json, type);
                result = returnData == null ? null : returnData.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                onError(-1, json);
                return;
            }
            if (pendingSave && seq != saveSeq) {
                result = config;
            } else {
                config = result;
                pendingSave = false;
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(int code, String json) {
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
