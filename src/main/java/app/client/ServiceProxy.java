/*
 * Builds one dynamic proxy that exposes every API interface at once and forwards each call to a
 * concrete service object. createProxy initialises the SDK and builds shared config and request
 * parameters. It then creates each service into a static field and indexes every public method of
 * every service by a signature key. invoke looks that key up for each proxied call. Because the
 * services and the index are static, all proxies share them, and both verify and invoke depend on
 * createProxy having run first.
 */
package app.client;

import android.content.Context;

import com.v2.clhttpclient.utils.MethodSignatures;
import com.v2.clsdk.ClSdk;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.ConfigProviderImpl;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.config.DnsHelper;

import f.o.a.session.SessionDef;
import app.cloud.request.RequestParams;
import app.cloud.session.CloudApiService;
import app.content.ContentApi;
import face.info.FaceInfoApi;
import face.manage.FaceManageApi;
import app.api.playback.PlayUrlApi;
import app.cloud.registration.CloudApi;
import app.service.ServiceApi;
import shop.role.ShopRoleApi;
import app.smb.SmbApi;
import app.valtezo.UpnsApi;
import app.callback.ApiEnvironment;
import upns.api.ads.ApiFacade;
import app.cloud.api.impl.StubDeviceApi;
import face.management.FaceApi;
import app.industry.remote.IndustryApi;
import app.api.manager.ManagerApiImpl;
import app.cloud.manager.request.impl.vis.PlayUrlApiImpl;
import app.cloud.manager.request.impl.purchase.ServiceApiImpl;
import cloud.ellazo.proxy.StubCloudApi;
import smb.api.impl.SmbApiClient;
import upns.api.notice.UpnsNoticeApi;
import app.api.RelayApi;
import app.settings.SettingsRepository;
import app.velvizo.api.HemuLoginApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProxy implements InvocationHandler {

    /**
     * Static; each createProxy call replaces its contents with the services it builds.
     */
    static List<Object> services = new ArrayList<>();
    /**
     * Maps a signature key from MethodSignatures to the service that answers it; createProxy fills
     * it and every invoke call reads it.
     */
    static Map<String, Object> servicesByName = new HashMap<>();
    /**
     * Public static handles to each created service; they are null until createProxy assigns them,
     * and verify reads them directly.
     */
    public static CloudApiService accountApi;
    public static CloudApi deviceApi;
    public static FaceInfoApi mediaApi;
    public static app.cloud.api3.CloudApi alarmApi;
    public static UpnsApi eventApi;
    public static ContentApi recordApi;
    public static ServiceApi storageApi;
    public static RelayApi settingsApi;
    public static StatsProvider sessionProvider;
    public static SmbApi profileApi;
    public static PlayUrlApi playUrlApi;
    public static FaceManageApi cloudApi;
    public static ShopRoleApi ptzApi;
    /**
     * Private, unlike the other handles, but it is still indexed for the proxy and checked in
     * verify.
     */
    private static IndustryApi pushApi;


    /**
     * Precondition: clazz must list FullClient, or a subinterface of it, among its directly
     * implemented interfaces, because the proxy implements exactly clazz.getInterfaces() and the
     * result is cast to FullClient. Passing FullClient.class itself fails the cast, since its
     * getInterfaces() returns only ClientApi and ApiBundle.
     */
    public static FullClient createProxy(Class<?> clazz, Context context, String key, String secret, DnsHelper.Environment2 env) {
        ClSdk.init(context, key, secret, env);
        ApiEnvironment config = ConfigProviderImpl.create();
        RequestParams params = RequestParams.create(
                new RequestParams.ProductInfoProvider() {
                    @Override
                    public String getProductKey() {
                        return CloudConfig.getProductKey();
                    }

                    @Override
                    public String getProductSecret() {
                        return CloudConfig.getProductSecret();
                    }
                },
                FlowUtils.buildFlowInfo(context),
                FlowUtils.userAgent,
                SessionDef.getDeviceUuid(context));

        // Every service is handed the same config and params references.
        accountApi = f.n.b.e.f.cloudapi.CloudApi.create(config, params);
        deviceApi = StubCloudApi.create(config, params);
        alarmApi = StubDeviceApi.create(config, params);
        cloudApi = FaceApi.create(config, params);
        eventApi = UpnsNoticeApi.createNoticeApi(config, params);
        recordApi = ApiFacade.createApiFacade(config, params);
        storageApi = ServiceApiImpl.create(config, params);
        settingsApi = SettingsRepository.create(config, params);
        sessionProvider = ClientSession.create(config, params);
        profileApi = SmbApiClient.create(config, params);
        playUrlApi = PlayUrlApiImpl.create(config, params);
        mediaApi = app.face.api.FaceManageApi.create(config, params);
        pushApi = IndustryApi.create(config, params);
        ptzApi = ManagerApiImpl.create(config, params);
        // The alarm service is also registered with the SDK, together with a login API that is
        // created here but never added to the index.
        ClSdk.setCloudApis(alarmApi, HemuLoginApi.create(config, params));

        // Clearing first keeps repeated createProxy calls from stacking duplicate entries in the
        // list.
        services.clear();
        // Order matters for the index built below. When two services produce the same signature
        // key, put overwrites, so the one added later wins. For example, if accountApi and ptzApi
        // yielded the same key, calls would reach ptzApi.
        services.add(ClSdk.getInstance());
        services.add(accountApi);
        services.add(deviceApi);
        services.add(cloudApi);
        services.add(alarmApi);
        services.add(eventApi);
        services.add(recordApi);
        services.add(storageApi);
        services.add(settingsApi);
        services.add(sessionProvider);
        services.add(profileApi);
        services.add(playUrlApi);
        services.add(mediaApi);
        services.add(pushApi);
        services.add(ptzApi);
        for (Object service : services) {
            // getMethods returns public methods including inherited ones, so methods from
            // superclasses and Object are indexed too.
            Method[] methods = service.getClass().getMethods();
            for (Method m : methods) {
                // map each method signature to the service that implements it
                String sig = MethodSignatures.buildSignature(m);
                servicesByName.put(sig, service);
            }
        }

        // The handler holds no state of its own; every proxy made here routes through the same
        // static index.
        return (FullClient) Proxy.newProxyInstance(
                clazz.getClassLoader(),
                clazz.getInterfaces(), new ServiceProxy());
    }

    /**
     * Stores the credentials in the SDK first, then asks the services in turn. Because &&
     * short-circuits, services after the first one that returns false are never asked. Calling
     * this before createProxy throws NullPointerException, because the fields are still null.
     */
    public static boolean verify(String username, String password) {
        ClSdk.setUserCredentials(username, password);

        return accountApi.checkCredentials(username, password) &&
                alarmApi.checkCredentials(username, password) &&
                cloudApi.checkCredentials(username, password) &&
                eventApi.checkCredentials(username, password) &&
                recordApi.checkCredentials(username, password) &&
                storageApi.checkCredentials(username, password) &&
                settingsApi.checkCredentials(username, password) &&
                profileApi.checkCredentials(username, password) &&
                playUrlApi.checkCredentials(username, password) &&
                mediaApi.checkCredentials(username, password) &&
                ptzApi.checkCredentials(username, password) &&
                pushApi.checkCredentials(username, password);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            String key = MethodSignatures.buildSignature(method);
            Object service = servicesByName.get(key);
            return method.invoke(service, args);
        } catch (Exception e) {
            e.printStackTrace();
            Class<?> retType = method.getReturnType();
            if (String.class == retType) {
                return "";
            } else if (int.class == method.getReturnType()) {
                return 0;

            } else if (boolean.class == method.getReturnType()) {
                return false;
            } else if (long.class == method.getReturnType()) {
                return 0L;
            } else if (short.class == method.getReturnType()) {
                return (short) 0;
            }
            return null;
        }
    }
}
