/*
 * Declares two void calls that report through a ResponseCallback typed by the caller;
 * getRelayIpInfoList takes three Strings before int channelNo, so their order is unchecked.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;

public interface RelayApi extends CredentialChecker {
    <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String shareId, String deviceId, String channelName, int channelNo, ResponseCallback<T> callback);

    <T extends GetMissedEventCountResult> void getMissedEventCount(String deviceId, ResponseCallback<T> callback);
}
