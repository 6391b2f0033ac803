// Stand-in for the Huawei HMS agent (not served): the push-token request callback.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
