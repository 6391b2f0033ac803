/*
 * Receives messages from JavaScript and dispatches them to a HybridListener; they arrive either
 * from a BridgeWebView through its default handler or from React Native through
 * handleForRNToNative. Each message is first offered to receiveData. If that returns false,
 * distributeTaskBy parses the JSON, picks a method name and wraps the request in a HybridMessage
 * with a fresh BridgeResponder. It then invokes the listener's method of that name by reflection.
 * Replies go back through a ResponseCallBack, which forwards to the WebView callback or resolves
 * the React Native promise.
 */
package lanrenix;

import android.text.TextUtils;
import android.util.Log;

import dalrenor.web.webviewjavascriptbridge.BridgeCallBack;
import dalrenor.web.webviewjavascriptbridge.BridgeHandler;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import com.facebook.react.bridge.Promise;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class HybridBridge {

    private HybridListener mListener;
    private BridgeWebView mBridgeWebView;

    /**
     * Constructor for React Native use. With no WebView, the responder in methods sends to React
     * Native and no handler is registered.
     */
    public HybridBridge(HybridListener listener) {
        this.mListener = listener;
        this.methods = new BridgeResponder();
        this.methods.bridge = this;
    }

    public HybridListener getListener() {
        return mListener;
    }

    // region hybrid

    static boolean isLanreNixLog;
    /**
     * Responder tied to this bridge at construction; each incoming message gets its own responder
     * in distributeTaskBy instead.
     */
    public BridgeResponder methods;

    /**
     * The flag is static, so it affects every bridge and every BridgeResponder send.
     */
    public static void setLanreNixLog(boolean LanreNixLog) {
        isLanreNixLog = LanreNixLog;
    }

    /**
     * 把BrideWebView当成参数对象传到 Native 后,就可以直接在 Native 调用Web,前提是Hybrid里面的原生代码嵌入了WebView,且全局WebView当成参数传进来.
     *
     * @param bridgeWebView 放到 bridge 对象
     */
    public HybridBridge(final BridgeWebView bridgeWebView, final HybridListener listener) {
        this.mListener = listener;
        this.mBridgeWebView = bridgeWebView;
        this.methods = new BridgeResponder(bridgeWebView);
        this.methods.bridge = this;
        // Registers as the WebView's default handler, so messages sent without a named handler
        // arrive here.
        bridgeWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(final String data, final BridgeCallBack function) {
                // Without a listener, or with empty data, the call is answered with an error
                // string (when the web side supplied a callback) and processing stops.
                if (mListener == null) {
                    if (function != null) {
                        function.onCallBack(BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeNotListen));
                    }
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    if (function != null) {
                        function.onCallBack(BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeNotAllowEmptyValue));
                    }
                    return;
                }
                // 先尝试运行代理者的接收方法

                ResponseCallBack responseCallBack = new ResponseCallBack() {
                    @Override
                    public void onCallBack(String callBackData) {
                        if (isLanreNixLog) {
                            Log.i(BridgeConstants.LOG_TAG, callBackData);
                        }
                        if (function != null) {
                            function.onCallBack(callBackData);
                        }
                    }
                };
                // Any exception here is reported as ReceiveSuccessButNativeHappenError followed by
                // the exception text. That includes failures in receiveData, in JSON parsing, in
                // the method lookup, and InvocationTargetException wrapping a listener failure.
                try {
                    if (mListener.receiveData(data, responseCallBack)) {
                        return;
                    }
                    // 由监听者处理接收到数据，如果返回true，则本引擎不处理下面的消息发送流程,
                    // 否则根据返回的消息进行转发 HybridListener.action,
                    // 并把消息json中的data和 ResponseCallBack 传给 HybridMessage.data 和 HybridMessage.lanreNixCallBack

                    distributeTaskBy(data, responseCallBack);
                } catch (Exception e) {
                    if (function != null) {
                        function.onCallBack(BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeHappenError) + "Exception:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * RN 转发 @ReactMethod send 消息 和 原生 Web 转发 defaultHandler
     */
    private void distributeTaskBy(final String jsonPayload, ResponseCallBack callBackInstance) throws Exception {
        if (isLanreNixLog) {
            Log.i(BridgeConstants.LOG_TAG, jsonPayload);
        }
        // Malformed JSON throws JSONException, which both callers turn into an error reply.
        JSONObject jo = new JSONObject(jsonPayload);
        String action = jo.optString("action");
        HybridMessage message = new HybridMessage();
        message.data = jsonPayload;
        message.lanreNixCallBack = callBackInstance;
        // optString returns the nested data object as JSON text, or "" when it is absent.
        message.subData = jo.optString("data");

        // A new responder per message carries this request's callback, so a reply through
        // message.methods answers this caller once.
        BridgeResponder _methods;
        if (mBridgeWebView != null) {
            _methods = new BridgeResponder(mBridgeWebView);
        } else {
            _methods = new BridgeResponder();
        }
        _methods.hybridCallBack = callBackInstance;
        _methods.bridge = this;
        message.methods = _methods;

        // For action "message" the method name comes from data.activity; for example,
        // {"action":"message","data":{"activity":"getOnLine"}} calls getOnLine. Any other action
        // is itself the method name. A "message" action without a data object throws
        // NullPointerException.
        if (action.equals("message")) {
            message.methodName = jo.optJSONObject("data").optString("activity");
        } else {
            message.methodName = action;
        }
        // 反射调用子类实现方法
        Method method;
        // getDeclaredMethod finds methods of any visibility declared on the listener's own class.
        // If that fails, the payload is logged and getMethod searches public methods, including
        // inherited ones. If that also fails, NoSuchMethodException reaches the caller's error
        // reply.
        try {
            method = mListener.getClass().getDeclaredMethod(message.methodName, HybridMessage.class);
            method.setAccessible(true);
        } catch (Exception e) {
            method = mListener.getClass().getMethod(message.methodName, HybridMessage.class);
            Log.e(BridgeConstants.LOG_TAG, "消息转发: \n" + jsonPayload, e);
        }
        method.invoke(mListener, message);
    }

    // endregion


    public void handleForRNToNative(final String data, final Promise promise) {
        // React Native entry point. Failures reject the promise, and the first reply through the
        // callback resolves it.
        if (mListener == null) {
            promise.reject("ReceiveSuccessButNativeNotListen", BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeNotListen));
            return;
        }
        if (TextUtils.isEmpty(data)) {
            promise.reject("ReceiveSuccessButNativeNotAllowEmptyValue", BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeNotAllowEmptyValue));
            return;
        }
        ResponseCallBack responseCallBack = new ResponseCallBack() {
            @Override
            public void onCallBack(String data) {
                if (HybridBridge.isLanreNixLog) {
                    Log.i(BridgeConstants.LOG_TAG, data);
                }
                promise.resolve(data);
            }
        };
        try {
            if (mListener.receiveData(data, responseCallBack)) {
                return;
            }
            // 由监听者处理接收到数据，如果返回true，则本引擎不处理下面的消息发送流程,
            // 否则根据返回的消息进行转发 HybridMessage 的 methodName, data, lanreNixCallBack
            distributeTaskBy(data, responseCallBack);
        } catch (Exception e) {
            // The rejection code is the ordinal as text, "2" for
            // ReceiveSuccessButNativeHappenError.
            promise.reject(String.valueOf(BridgeErrorCode.ReceiveSuccessButNativeHappenError.ordinal()),
                    BridgeConstants.createErrorInfo(BridgeErrorCode.ReceiveSuccessButNativeHappenError), e);
        }
    }
}
