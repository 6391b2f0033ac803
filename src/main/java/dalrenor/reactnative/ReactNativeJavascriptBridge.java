package dalrenor.reactnative;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import lanrenix.HybridBridge;
import lanrenix.ResponseCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Bridge assists in communication between Javascript and Native Android code using {@link ReactContextBaseJavaModule}
 * Javascript calls {@link #receiveMessageFromJSToNative(String, Promise)}, which is then passed on to {@link HybridBridge}
 * Similarly, if Native Android says something to JS, a subscriber in Javascript is notified.
 */
public class ReactNativeJavascriptBridge extends ReactContextBaseJavaModule {

    /**
     * This map is static, so every module instance shares one table of pending native-to-JS
     * callbacks, keyed by callbackId.
     */
    private static HashMap<String, ResponseCallBack> responseCallbacks = new HashMap<>();

    /**
     * Every constructed module is added here and removed when its React instance is destroyed.
     * Broadcasts go to each entry.
     */
    private static List<ReactNativeJavascriptBridge> modules = new ArrayList<>();

    public ReactNativeJavascriptBridge(ReactApplicationContext reactContext, HybridBridge rnBridge) {
        super(reactContext);
        mReactContext = reactContext;
        weakRefBridge = new WeakReference<>(rnBridge);
        ReactNativeJavascriptBridge.modules.add(this);
    }

    private ReactApplicationContext mReactContext;
    private static long uniqueId = 0;

    WeakReference<HybridBridge> weakRefBridge;

    public static void sendAllMessageFromNativeToJS(String message, ResponseCallBack lanreNixCallBack) {
        for (ReactNativeJavascriptBridge bridge : ReactNativeJavascriptBridge.modules) {
            bridge.sendMessageFromNativeToJS(message, lanreNixCallBack);
        }
    }

    /**
     * dispatch a message for the JavaScript subscriber
     *
     * @param message
     */
    private void sendMessageFromNativeToJS(@Nullable String message, ResponseCallBack lanreNixCallBack) {
        try {
            // The counter is static like the map, so ids such as callbackId_1 are unique
            // across all modules.
            String callbackId = "callbackId_".concat(String.valueOf(++uniqueId));
            // The callback is stored after parsing. If message is not JSON object text, the
            // exception is printed, no callback is stored and no event is emitted.
            JSONObject jsonCommand = new JSONObject();
            jsonCommand.put("message", new JSONObject(message));
            jsonCommand.put("callbackId", callbackId);
            responseCallbacks.put(callbackId, lanreNixCallBack);
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(BridgeEvents.EVENT_NAME, jsonCommand.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        ReactNativeJavascriptBridge.modules.remove(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ReactNativeJavascriptBridge.modules.remove(this);
    }

    /**
     * a callback for the onCallback events
     * from the JavaScript subscriber
     *
     * @param data
     * @param promise
     */
    @ReactMethod
    public void receiveJavascriptCallback(ReadableMap data, Promise promise) {
        String responseMap = "";
        if (null == data) {
            promise.resolve(responseMap);
            return;
        }

        String callbackId = null;
        if (data.hasKey("callbackId")) {
            callbackId = data.getString("callbackId");
        }

        if (data.hasKey("returnValue")) {
            responseMap = data.getString("returnValue");
        }

        // A missing callbackId stays null and matches nothing. Each callback runs at most once and
        // is removed after it runs. returnValue defaults to an empty string.
        if (responseCallbacks.containsKey(callbackId)) {
            ResponseCallBack callBack = responseCallbacks.get(callbackId);
            callBack.onCallBack(responseMap);

            // remove callbacks
            responseCallbacks.remove(callbackId);
        }

        // The promise always resolves with an empty string, whether or not a callback matched.
        promise.resolve("");
    }

    /**
     * receive a stringData message from JavaScript and passes it on to bridge
     *
     * @param stringData
     * @param promise
     */
    @ReactMethod
    public void receiveMessageFromJSToNative(String stringData, Promise promise) {
        // The bridge is held weakly and may already be collected. JS then gets a rejection with
        // code -1.
        if (null == weakRefBridge.get()) {
            promise.reject("-1", "The bride in ReactNativeJavascriptBridge which is null");
            return;
        }

        weakRefBridge.get().handleForRNToNative(stringData, promise);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name.
        return "ReactNativeJavascriptBridge";
    }
}
