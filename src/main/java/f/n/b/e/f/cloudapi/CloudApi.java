/*
 * Entry point for the cloud API. create passes CloudApi.class to ApiInvocationHandler.createProxy,
 * so the returned object implements the interfaces this class declares and sends each call to a
 * request client, not to the bodies here. The private constructor keeps callers from making an
 * instance directly. Of the bodies below, checkCredentials forwards to validate, verifyLogin
 * returns false and the rest are empty.
 */
package f.n.b.e.f.cloudapi;

import androidx.annotation.NonNull;

import app.cloud.request.RequestParams;
import app.cloud.session.CloudApiService;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.CloudRegisterResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.UserLoginLogResult;
import com.v2.clhttpclient.api.model.VipSetResult;

public class CloudApi implements CloudApiService {
    private CloudApi() {
    }

    /**
     * apiEnvironment and paramStore go to all four clients; each call builds new clients and
     * repoints the shared method table, which also changes where proxies made before it send their
     * calls.
     */
    public static CloudApiService create(@NonNull ApiEnvironment apiEnvironment, RequestParams paramStore) {
        return ApiInvocationHandler.createProxy(CloudApi.class, apiEnvironment, paramStore);
    }

    /**
     * Returns true only when all four clients accept the pair.
     */
    @Override
    public boolean checkCredentials(String key, String val) {
        return ApiInvocationHandler.validate(key, val);
    }

    /**
     * Empty here; a proxied checkEsd runs PasswordClient.checkEsd, the only shown client that
     * declares it.
     */
    @Override
    public <T extends EsdRequestResult> void checkEsd(String mail, String langCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudLoginResult> void loginByPassword(String accessToken, String hemuToken, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends UserLoginLogResult> void getUserLoginLog(long pageSize, long pageNum, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudLoginResult> void loginByThirdParty(String openid, String fbToken, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudLoginResult> void loginByCode(String account, String password, int person_tag, int person_tag1, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudRequestResult> void bindCloudDevice(String mobile, String password, String checkCode, int countryCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudRequestResult> void updateCloudDevice(String mobile, String password, String checkCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void queryCloudDevice(String mail, String password, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends VipSetResult> void getVipSettings(ResponseCallback<T> apiCallback) {

    }

    /**
     * A proxy from create never runs this body; it looks up a client by this signature instead,
     * and SessionClient's version stores the pair and returns true.
     */
    @Override
    public boolean verifyLogin(String key, String val) {
        return false;
    }

    @Override
    public <T extends CloudRequestResult> void unbindCloudDevice(String mobile, String checkCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends UserLoginLogResult> void listUserLoginLogs(long pageSize, long pageNum, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudRegisterResult> void registerAccount(String username, String password, String mobile, int person_tag, int countryCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends CloudRequestResult> void queryCloudStatus(String mobile, String checkCode, ResponseCallback<T> apiCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void payEsd(String mail, String pwd, String pwd2, String cloudType, int cloudBuyDur, ResponseCallback<T> apiCallback) {

    }
}
