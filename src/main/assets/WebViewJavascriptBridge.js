(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var uniqueId = 0;
    var messageHandler = null;
    window.WebViewJavascriptBridge = {
        init: function (handler) {
            messageHandler = handler;
        },
        send: function (data, responseCallback) {
            var callbackId = '';
            if (responseCallback) {
                callbackId = 'cb_' + (++uniqueId);
                callbacks[callbackId] = responseCallback;
            }
            WebViewJavascriptBridgeNative.handleMessage(typeof data === 'string' ? data : JSON.stringify(data), callbackId);
        },
        _handleResponseFromNative: function (data, callbackId) {
            var callback = callbacks[callbackId];
            if (callback) {
                delete callbacks[callbackId];
                callback(data);
            }
        },
        _handleMessageFromNative: function (data, callbackId) {
            if (messageHandler) {
                messageHandler(data, function (responseData) {
                    WebViewJavascriptBridgeNative.handleResponse(callbackId, responseData);
                });
            }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
