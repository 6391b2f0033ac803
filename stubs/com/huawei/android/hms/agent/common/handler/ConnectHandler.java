// Stand-in for the Huawei HMS agent (not served): the connect callback.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
