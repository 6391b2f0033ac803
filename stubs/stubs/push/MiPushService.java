// Stand-in for Xiaomi's push service (its servers and the phone's push channel; outside code): an app that registers gets a registration id, and a message sent to that id reaches the app's receiver as the SDK hands it on.
package stubs.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registration needs the app's push id and key; its result goes to the app's receiver as the
 * "register" command (code 0 with the registration id). A message sent to a registration id goes
 * to the receiver of the app holding it as a pass-through message (content and extras), by the
 * SDK's broadcast (com.xiaomi.mipush.RECEIVE_MESSAGE carrying "key_message").
 */
public final class MiPushService {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final long NO_APP_KEY = 70000001L;

    /** The registration id of each app (by package), and the app holding each id. */
    private static final Map<String, String> ids = new ConcurrentHashMap<>();
    private static final Map<String, Context> apps = new ConcurrentHashMap<>();

    private MiPushService() {
    }

    public static void register(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            deliver(context, new MiPushCommandMessage("register", Collections.<String>emptyList(), NO_APP_KEY));
            return;
        }
        String regId = ids.get(context.getPackageName());
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            ids.put(context.getPackageName(), regId);
        }
        apps.put(regId, context.getApplicationContext());
        deliver(context, new MiPushCommandMessage("register", Collections.singletonList(regId), 0L));
    }

    /** Null until the app has registered. */
    public static String regId(Context context) {
        return ids.get(context.getPackageName());
    }

    /** False when no app holds the registration id. */
    public static boolean send(String regId, String content, Map<String, String> extras) {
        Context app = regId == null ? null : apps.get(regId);
        if (app == null) {
            return false;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.getExtra().putAll(extras);
        deliver(app, message);
        return true;
    }

    private static void deliver(Context context, Serializable message) {
        context.sendBroadcast(new Intent(RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra("key_message", message));
    }
}
