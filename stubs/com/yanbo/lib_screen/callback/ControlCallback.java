// Stand-in for the lib_screen DLNA cast library (not served): the answer to a cast command.
package com.yanbo.lib_screen.callback;

public interface ControlCallback {
    void onSuccess();

    void onError(int code, String msg);
}
