// Stand-in for the relay server's side of the account's relay session (its server can't be had here): hands a message to the relay stand-in (stubs/native/relaydevice.c), which tells it to the websocket sessions signed in with the account's unified id; keeps the statistics logs (full-link channel) the sessions send, by unified id.
package stubs.relay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class RelayServer {
    static {
        // the relay stand-in is loaded by the app's relay proxy; its sessions live there
        try {
            Class.forName("com.arcsoft.fullrelayjni.TCPBufferProxy", true, RelayServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, BlockingQueue<byte[]>> LOGS = new ConcurrentHashMap<>();

    private RelayServer() {
    }

    /** The statistics logs the account's sessions (by unified id) sent on the relay, in the order they came. */
    public static BlockingQueue<byte[]> logs(String unifiedId) {
        return LOGS.computeIfAbsent(unifiedId, id -> new LinkedBlockingQueue<>());
    }

    /** A session's statistics log, handed on by the relay stand-in. */
    private static void logged(String unifiedId, byte[] log) {
        logs(unifiedId).add(log);
    }

    /** The relay message (its xmpp text) reaches the account's sessions from the relay's own thread, as a relay push does. */
    public static void send(final String unifiedId, JSONObject message) throws JSONException {
        final String text = new JSONObject().put("relayxmppmsg", message.toString()).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                tell(unifiedId, text);
            }
        }, "RelayServer").start();
    }

    private static native int tell(String unifiedId, String text);
}
