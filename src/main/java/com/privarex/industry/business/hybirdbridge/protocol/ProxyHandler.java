/*
 * Routes calls made on a dynamic proxy to registered handler objects by matching method
 * signatures. register adds a handler and rebuilds a signature-to-handler table. newProxy wraps a
 * ProxyHandler in a proxy, and invoke computes each called method's key and calls that method
 * reflectively on the handler it finds.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

import com.v2.clsdk.common.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hybird代理消息处理对象
 */
public class ProxyHandler implements InvocationHandler {
    private List<Object> handlers;
    private Map<String, Object> methodTable = new HashMap<>();

    public ProxyHandler() {
        handlers = new ArrayList<>();
    }
    /**
     * 创建一个代理对象
     * @param proxyHandler 消息处理器
     * @param constructor 提供代理接口的类对象
     * @return 对应代理对象
     */
    public static HybridProtocol newProxy(ProxyHandler proxyHandler, Class<?> constructor) {

        // getInterfaces returns only the interfaces the class declares directly, so one of them
        // must be HybridProtocol or a subtype, or this cast throws ClassCastException.
        return (HybridProtocol) Proxy.newProxyInstance(constructor.getClassLoader(), constructor.getInterfaces(), proxyHandler);
    }

    /**
     * Uses simple type names; for example, void closePage(HybridMessage) gives
     * "void_closePage_HybridMessage", and types with equal simple names in different packages
     * produce equal keys.
     */
    public String methodKey(Method m) {
        StringBuilder key = new StringBuilder();

        key.append(m.getReturnType().getSimpleName()).append("_").append(m.getName());
        for (Class<?> cls : m.getParameterTypes()) {
            key.append("_").append(cls.getSimpleName());
        }
        return key.toString();
    }

    public void clear() {
        handlers.clear();
        methodTable.clear();
    }

    public void register(Object obj) {
        handlers.add(obj);


        Logger.info("-----------------------");
        // Rescans every handler in list order, so for a shared key the handler registered last
        // wins, including for public Object methods such as toString.
        for (Object handler : handlers) {
            for (Method method : handler.getClass().getMethods()) {
                methodTable.put(methodKey(method), handler);
            }
            Logger.info(String.format("action=[%s], class=[%s]", "register",  handler));
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object handler = methodTable.get(methodKey(method));
        // Exceptions thrown by the handler arrive wrapped in InvocationTargetException, and the
        // proxy rethrows that checked exception as UndeclaredThrowableException.
        return method.invoke(handler, args);
    }

}
