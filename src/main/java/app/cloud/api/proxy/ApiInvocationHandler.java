/*
 * Routes calls on a CloudApi dynamic proxy to one backend object chosen by ApiMode. createApi must
 * run first: it builds the backend, records each of its public methods under a signature key in
 * methodsByKey, and returns the proxy. invoke then looks up the backend by the called method's
 * signature and calls it reflectively. Any exception on that path, including one thrown by the
 * backend, is printed and turned into a default return value instead of reaching the caller.
 */
package app.cloud.api.proxy;

import app.cloud.api.ApiMode;
import app.cloud.api2.CloudApi;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;

import com.v2.clhttpclient.utils.MethodSignatures;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiInvocationHandler implements InvocationHandler {
    private static final String TAG = "CLInvocationHandler";
    ApiMode mode;
    OldDeviceApi staticApi = null;
    CloudTimelineService dynamicApi = null;
    OssDeviceData ossApi = null;
    /**
     * Backends pile up across repeated createApi calls, and a later call overwrites map entries
     * that have the same signature.
     */
    List<Object> handlers = new ArrayList<>();
    Map<String, Object> methodsByKey = new HashMap<>();

    /**
     *
     * @param apiInterface   接口类
     *
     * @param apiEnvironment 环境参数
     * @param requestParams  请求参数
     */
    public CloudApi createApi(Class<?> apiInterface, ApiEnvironment apiEnvironment, RequestParams requestParams,
        ApiMode mode) {
        this.mode = mode;
        switch (mode) {
            case STATIC: {
                // old api
                staticApi = new OldDeviceApi(apiEnvironment, requestParams);
                handlers.add(staticApi);
                break;
            }
            case DYNAMIC: {
                dynamicApi = new CloudTimelineService(apiEnvironment, requestParams);
                handlers.add(dynamicApi);
                break;
            }
            case OSS: {
                ossApi = new OssDeviceData(apiEnvironment, requestParams);
                handlers.add(ossApi);
                break;
            }
        }

        // cache the implementing object of every api method by its signature
        for (Object handler : handlers) {
            // getMethods also returns inherited public methods, Object's among them.
            Method[] methods = handler.getClass().getMethods();
            for (Method method : methods) {
                String methodSignature = MethodSignatures.buildSignature(method);
                methodsByKey.put(methodSignature, handler);
            }
        }
        // The proxy implements the interfaces apiInterface directly implements or extends, not
        // apiInterface itself. Passing EmptyCloudApi.class gives a CloudApi proxy; without
        // CloudApi among them the cast throws ClassCastException.
        return (CloudApi)Proxy.newProxyInstance(apiInterface.getClassLoader(), apiInterface.getInterfaces(), this);

    }

    /**
     * Calling this before createApi makes the switch on a null mode throw NullPointerException.
     */
    public boolean isAvailable(String accountId, String accessKey) {
        switch (mode) {
            case STATIC:
                return staticApi.checkCredentials(accountId, accessKey);
            case DYNAMIC:
                return dynamicApi.checkCredentials(accountId, accessKey);
            case OSS:
                return ossApi.checkCredentials(accountId, accessKey);
        }
        return false;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            String signature = MethodSignatures.buildSignature(method);
            // A signature with no mapped backend gives a null handler. Invoking an instance method
            // on null then throws, which lands in the fallback below.
            Object handler = methodsByKey.get(signature);
            return method.invoke(handler, args);
        } catch (Exception e) {
            // Backend exceptions arrive wrapped in InvocationTargetException and are caught here,
            // so a NoSuchMethodException from OldDeviceApi reaches the caller as a default value.
            e.printStackTrace();
            // The default depends on the return type: String gives "", int gives 0, boolean gives
            // false, long gives 0L and short gives 0. Every other type, void and object types
            // included, gives null.
            Class<?> returnType = method.getReturnType();
            if (String.class == returnType) {
                return "";
            }
            if (int.class == method.getReturnType()) {
                return 0;
            }
            if (boolean.class == method.getReturnType()) {
                return false;
            }
            if (long.class == method.getReturnType()) {
                return 0L;
            }
            if (short.class == method.getReturnType()) {
                return (short) 0;
            }
            return null;
        }
    }

}
