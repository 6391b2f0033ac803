/*
 * Observer registered with the router under "SessionObserver". When update data is a Map, it hands
 * the map to WebsocketSession.updateConfig on a new thread, so onUpdate returns without waiting;
 * any other data only goes to the base class.
 */
package app.relay;

import app.tcpbuffer.WebsocketSession;
import com.v2.clsdk.util.router.BaseObserver;
import com.v2.clsdk.util.router.Route;

import java.util.Map;

@Route(path = "SessionObserver")
public class SessionObserver extends BaseObserver {
    @Override
    public void onUpdate(Object data) {
        super.onUpdate(data);
        // Each update gets its own thread, so two quick updates may reach updateConfig in either
        // order.
        if (data instanceof Map) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebsocketSession.getInstance().updateConfig((Map<String, String>) data);
                }
            }).start();
        }
    }
}
