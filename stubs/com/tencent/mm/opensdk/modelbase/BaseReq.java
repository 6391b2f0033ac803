// Stand-in for the WeChat open SDK (not served): a request handed to the WeChat client.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
