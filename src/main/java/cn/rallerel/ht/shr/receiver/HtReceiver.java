/*
 * Receives push-service broadcasts and logs each one by action, with a dump of all its extras
 * built by printBundle. Only a tapped notification leads to further action: if its extra JSON
 * carries a "url", a NotifactionUrl with that url and an optional "name" is posted to RxBus for
 * subscribers. All handling in onReceive runs inside one try, so any failure in any branch ends
 * that broadcast quietly.
 */
package cn.rallerel.ht.shr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.rallerel.ht.shr.bean.NotifactionUrl;
import cn.rallerel.ht.shr.util.LogUtil;
import cn.rallerel.ht.shr.util.RxBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class HtReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so a malformed extra is reported once
            // here and again in the opened-notification branch.
            LogUtil.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Each action is compared constant-first, so a null action reaches the final else
            // branch instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the ID key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知" + bundle.getString("cn.jpush.android.EXTRA"));
                try {
                    // A missing or empty extra skips parsing, so no NotifactionUrl is posted.
                    if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        if (json.has("url")) {
                            LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知" + json.getString("url"));
                            // "url" is required and "name" is optional and falls back to an empty
                            // string; for example, extra {"url":"x"} posts a NotifactionUrl with
                            // url "x" and name "".
                            NotifactionUrl notifactionUrl = new NotifactionUrl(json.getString("url"), json.has("name") ? json.getString("name") : "");
                            RxBus.INSTANCE.post(notifactionUrl);
                        }
                    }
                } catch (JSONException e) {
                    // A bad extra is only logged here, so the outer catch is not reached and the
                    // method returns normally.
                    LogUtil.d(TAG, "Get message extra JSON error!");
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads the flag from the intent directly and defaults to false when it is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // A null bundle throws here, and onReceive's outer catch absorbs it, so nothing for that
        // broadcast is logged.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // The notification ID and connection flag are read with their typed getters, and
                // the JSON extra is expanded field by field.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.d(TAG, "This message has no Extra data");
                    // An empty extra contributes no line to the dump; it is only noted in the log.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON field becomes its own line tagged with the outer key; for
                        // example, extra {"a":1} appends "key:cn.jpush.android.EXTRA, value: [a -
                        // 1]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.d(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is printed through generic get and string concatenation, so a null
                // value shows as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
