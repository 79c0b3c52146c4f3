/* Stand-in for the Aliyun push SDK's MessageReceiver (library not served): only the members this app calls. */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the push broadcasts and hands each one to the callback named by its {@link #EXTRA_TYPE}.
 * The broadcast carries the values as extras: title, summary, extraMap (a Map&lt;String, String&gt;),
 * messageId, content, openType, openActivity, openUrl. The opened / clicked callbacks receive the
 * extra map as JSON text.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_OPENED = "notificationOpened";
    public static final String TYPE_NOTIFICATION_CLICKED_NO_ACTION = "notificationClickedWithNoAction";
    public static final String TYPE_NOTIFICATION_REMOVED = "notificationRemoved";
    public static final String TYPE_NOTIFICATION_IN_APP = "notificationReceivedInApp";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onMessage(Context context, CPushMessage cPushMessage);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);

    public abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                     Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        Map<String, String> extraMap = readMap(intent);
        switch (type) {
            case TYPE_NOTIFICATION:
                onNotification(context, title, summary, extraMap);
                break;
            case TYPE_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case TYPE_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, new JSONObject(extraMap).toString());
                break;
            case TYPE_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, new JSONObject(extraMap).toString());
                break;
            case TYPE_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            case TYPE_NOTIFICATION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, extraMap,
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> readMap(Intent intent) {
        Map<String, String> map = new HashMap<>();
        Serializable value = intent.getSerializableExtra(EXTRA_MAP);
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return map;
    }
}
