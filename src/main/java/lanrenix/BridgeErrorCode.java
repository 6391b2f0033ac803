package lanrenix;

public enum BridgeErrorCode {

    // region HybridBridge

    ReceiveSuccessButNativeNotListen,
    ReceiveSuccessButNativeReturnVoid,
    ReceiveSuccessButNativeHappenError,
    ReceiveSuccessButNativeNotCatch,
    ReceiveSuccessButNativeNotAllowEmptyValue,


    // endregion

    // region WebView framework
    ReceiveSuccess,


    // endregion
}
