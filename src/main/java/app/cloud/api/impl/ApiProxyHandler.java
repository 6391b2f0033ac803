/*
 * Routes each call on a CloudApi proxy to one of six backing request objects, chosen by method
 * signature. createProxy must run first: it builds the six objects into static fields and apiList,
 * then maps every public method signature of their classes to its object in methodTargets. invoke,
 * on the handler behind the proxy, looks the called method up in that shared static map and calls
 * it reflectively on the mapped object. checkAllAuth reads the static fields directly, so it also
 * depends on an earlier createProxy call.
 */
package app.cloud.api.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.v2.clhttpclient.utils.MethodSignatures;

import app.callback.ApiEnvironment;
import app.cloud.api3.CloudApi;
import app.cloud.request.RequestParams;
import app.cloud.client.request.impl.iot.IotDoorLockApi;

/**
 *
 * API 代理回调，用于将 CloudApi 接口分发至下属各实现类
 *
 */
public class ApiProxyHandler implements InvocationHandler
{
    private static final String TAG = "CLInvocationHandler";
    public static DeviceSetupApi setupApi;
    public static CloudShareApi cloudShareApi;
    public static DeviceApi cameraApi;
    public static LookupApi lookupApi;
    public static DeviceUpdateApi eventApi;
    public static IotDoorLockApi deviceApi;
    static List<Object> apiList = new ArrayList<>();
    /**
     * Keyed by the string from MethodSignatures.buildSignature. Dispatch works only if that string
     * is the same for an interface method and for the class method that implements it.
     */
    static Map<String, Object> methodTargets = new HashMap<>();

    public static CloudApi createProxy(Class<?> cls,
                                       ApiEnvironment apiConfig,
                                       RequestParams paramStore)
    {
        // Each call replaces these static fields and apiList's contents with six new objects.
        ApiProxyHandler.setupApi = new DeviceSetupApi(apiConfig, paramStore);
        ApiProxyHandler.cameraApi = new DeviceApi(apiConfig, paramStore);
        ApiProxyHandler.cloudShareApi = new CloudShareApi(apiConfig, paramStore);
        ApiProxyHandler.lookupApi = new LookupApi(apiConfig, paramStore);
        ApiProxyHandler.eventApi = new DeviceUpdateApi(apiConfig, paramStore);
        ApiProxyHandler.deviceApi = new IotDoorLockApi(apiConfig, paramStore);

        apiList.clear();
        // The add order settles ties. When several classes share a signature, the put below for
        // the later object overwrites the earlier one, so deviceApi wins over eventApi, eventApi
        // over lookupApi, and so on.
        apiList.add(ApiProxyHandler.setupApi);
        apiList.add(ApiProxyHandler.cameraApi);
        apiList.add(ApiProxyHandler.cloudShareApi);
        apiList.add(ApiProxyHandler.lookupApi);
        apiList.add(ApiProxyHandler.eventApi);
        apiList.add(ApiProxyHandler.deviceApi);

        // 分拣所有接口方法
        for (Object obj : apiList) {
            // getMethods also returns inherited public methods and those of Object, so shared
            // signatures such as checkCredentials follow the order rule above.
            for (Method method : obj.getClass().getMethods()) {
                String methodSignature = MethodSignatures.buildSignature(method);
                methodTargets.put(methodSignature, obj);
            }
        }

        // The handler keeps no state of its own, so any proxy made here dispatches to the objects
        // from the latest createProxy call. The proxy implements only the interfaces that cls
        // itself declares.
        return (CloudApi) Proxy.newProxyInstance(cls.getClassLoader(),
                cls.getInterfaces(),
                new ApiProxyHandler());
    }

    /**
     * 依次对 setupApi、lookupApi、cloudShareApi、cameraApi 调用 putParam，
     * 任一返回 false 即停止。
     *
     * @return 全部返回 true 时为 true
     */
    public static boolean checkAllAuth(String key, String value)
    {
        // Short-circuits left to right, and eventApi and deviceApi are not called. Throws
        // NullPointerException if createProxy has not yet run.
        return setupApi.putParam(key, value)
                && lookupApi.putParam(key, value)
                && cloudShareApi.putParam(key, value)
                && cameraApi.putParam(key, value);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
    {
        try {
            String sig = MethodSignatures.buildSignature(method);
            // If no target is mapped, the receiver is null. The resulting NullPointerException
            // lands in the generic catch below.
            return method.invoke(methodTargets.get(sig), args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception instead of the reflection wrapper, so callers
            // see what the backing method threw.
            throw e.getCause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A dispatch failure is logged and answered with a default by return type: "" for String,
        // false for boolean, 0 for int, null for unlisted types. Callers cannot tell this from a
        // real result.
        final Class<?> clazz = method.getReturnType();
        if (String.class == clazz)
            return "";
        else if (int.class == method.getReturnType())
            return 0;
        else if (boolean.class == method.getReturnType())
            return false;
        else if (long.class == method.getReturnType())
            return 0L;
        else if (short.class == method.getReturnType())
            return (short) 0;
        else
            return null;
    }
}
