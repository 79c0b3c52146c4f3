/*
 * Receives Aliyun push callbacks and, when the user opens a notification, starts the page it
 * points to. onNotificationOpened passes the raw extras string to openPushPage, which parses it as
 * JSON, resolves the path through AliyunPushMessagePath and launches that activity with the extras
 * the target screen reads.
 */
package com.valnotix.sleep.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.Map;

public class PushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        new StringBuilder().append("Receive notification, title: ").append(title).append(", summary: ").append(summary)
                .append(", extraMap: ").append(extraMap);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        new StringBuilder().append("onMessage, messageId: ").append(cPushMessage.getMessageId())
                .append(", title: ").append(cPushMessage.getTitle())
                .append(", content:").append(cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary,
                                     String extraMap) {
        new StringBuilder().append("onNotificationOpened, title: ").append(title)
                .append(", summary: ").append(summary).append(", extraMap:").append(extraMap);
        // Here extraMap arrives as one JSON string, unlike the Map passed to onNotification.
        openPushPage(context, extraMap);
    }

    /**
     * Opens the page that the notification's "path" extra names (AliyunPushMessagePath) and passes
     * the path along, with the report's "reportID" and "reportDate" for a report page and the
     * "tag", "mode" or "page_type" that the page reads, as the app's own screens open it; a
     * missing or unknown path opens nothing.
     */
    private void openPushPage(Context context, String extraMap) {
        AliyunPushMessagePath page;
        JSONObject extras;
        try {
            // A malformed extras string throws here, and the tap is dropped without opening
            // anything.
            extras = new JSONObject(extraMap);
            // optString with a null default yields null for a missing path, which matches no
            // constant, so nothing is opened.
            page = AliyunPushMessagePath.getPushMessage(extras.optString("path", null));
        } catch (Exception e) {
            return;
        }
        if (page != null) {
            Intent intent = new Intent().setClassName(context, page.getAndroidPath());
            intent.putExtra("path", page.getPath());
            // Every extra is set for every page; optLong gives 0 when reportID is absent, and a
            // screen ignores the extras it does not read.
            intent.putExtra("reportID", extras.optLong("reportID"));
            intent.putExtra("reportDate", extras.optString("reportDate", null));
            // Pages that share an activity differ only in these values: SleepReport gets tag 0 and
            // HomePage 1 on MySleepActivity; NapSchemeList gets mode 2 and NightSchemeList 1;
            // NapRecordList, NightRecordList and MeditationRecordList get page_type 6, 7 and 8 on
            // MySettingActivity.
            intent.putExtra("tag", page == AliyunPushMessagePath.SleepReport ? 0 : 1);
            intent.putExtra("mode", page == AliyunPushMessagePath.NapSchemeList ? 2 : 1);
            intent.putExtra("page_type", page == AliyunPushMessagePath.NapRecordList ? 6
                    : page == AliyunPushMessagePath.MeditationRecordList ? 8 : 7);
            // Required because the activity is started from a receiver context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String title,
                                                  String summary, String extraMap) {
        new StringBuilder().append("onNotificationClickedWithNoAction, title: ").append(title)
                .append(", summary: ").append(summary).append(", extraMap:").append(extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary,
                                            Map<String, String> extraMap, int open, String activity, String url) {
        new StringBuilder().append("onNotificationReceivedInApp, title: ").append(title)
                .append(", summary: ").append(summary).append(", extraMap:").append(extraMap)
                .append(", openType:").append(open)
                .append(", openActivity:").append(activity)
                .append(", openUrl:").append(url);
    }

}
