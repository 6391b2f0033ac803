package dalrenor.reactnative;

public class BridgeEvents {
    // the event the JS side subscribes to for messages from native
    public static final String EVENT_NAME = "ReactNativeJavascriptBridgeEvent";
}
