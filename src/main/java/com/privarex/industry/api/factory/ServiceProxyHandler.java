/*
 * Builds a dynamic proxy that routes each call to one of two backing objects, a TestRunner and a
 * RemoteApi, both created from one shared RequestParams and the ServerDomains singleton.
 * createProxy must run first, because it fills the static signature-to-object map that invoke
 * reads. invoke then looks up the target by the called method's signature and calls the same
 * Method on it reflectively.
 */
package com.privarex.industry.api.factory;

import android.content.Context;

import com.privarex.industry.api.ApiService;
import com.privarex.industry.api.base.RemoteApi;
import com.privarex.industry.api.base.TestRunner;
import com.privarex.industry.live.remote.api.domain.ServerDomains;
import com.privarex.industry.live.remote.impl.ClientRequestParams;
import com.privarex.industry.live.remote.impl.LiveApiImpl;
import com.v2.clhttpclient.utils.MethodSignatures;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.FlowUtils;

import app.cloud.request.RequestParams;

import f.o.a.session.SessionDef;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProxyHandler implements InvocationHandler {
    private static TestRunner testRunner;
    private static RemoteApi remoteApi;
    /**
     * Static state shared by every proxy: handlers holds the backing objects in registration
     * order, and methodTargets maps each method signature to the object that answers it.
     */
    static List<Object> handlers = new ArrayList<>();
    static Map<String, Object> methodTargets = new HashMap<>();

    public static ApiService createProxy(Class<?> classObj, Context context) {
        ServerDomains domains = ServerDomains.getInstance();


        // The product-info provider reads CloudConfig each time it is asked, rather than capturing
        // the key and secret when it is created.
        RequestParams configuration = RequestParams.create(new RequestParams.ProductInfoProvider() {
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
        testRunner = ClientRequestParams.create(domains, configuration);
        remoteApi = LiveApiImpl.create(domains, configuration);

        handlers.add(testRunner);
        handlers.add(remoteApi);

        // map each method signature to the object implementing it
        for (Object h : handlers) {
            // getMethods includes inherited public methods such as Object's. Later handlers
            // overwrite earlier map entries, so for any signature both objects share, the
            // RemoteApi instance wins.
            Method[] methods2 = h.getClass().getMethods();
            for (Method method2 : methods2) {
                String sign2 = MethodSignatures.buildSignature(method2);
                methodTargets.put(sign2, h);
            }
        }

        // The proxy implements the interfaces that classObj implements, not classObj itself, so
        // the cast succeeds only if ApiService is among them.
        return (ApiService) Proxy.newProxyInstance(classObj.getClassLoader(),
                classObj.getInterfaces(),
                new ServiceProxyHandler());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // With no matching signature the target is null and Method.invoke throws. The target must
        // be an instance of the method's declaring interface. Exceptions raised by the target
        // arrive wrapped in InvocationTargetException, since nothing here unwraps them.
        Object target = methodTargets.get(MethodSignatures.buildSignature(method));
        return method.invoke(target, args);
    }
}
