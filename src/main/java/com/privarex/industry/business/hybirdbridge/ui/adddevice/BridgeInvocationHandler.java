/*
 * Builds one object that answers every bridge call by forwarding it to whichever registered
 * handler has a public method with the same signature key. createProxy registers a
 * WifiDeviceHandler and then six presenters, each also attached to it as a CloseListener, and
 * wraps the dispatcher in a java.lang.reflect.Proxy. registerTarget fills the key-to-handler map,
 * and invoke reads that map on each call.
 */
package com.privarex.industry.business.hybirdbridge.ui.adddevice;

import android.content.Context;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.aplink.AddDeviceByApPresenter;
import com.privarex.industry.business.hybirdbridge.aplink.AddDevicesPresenter;
import com.privarex.industry.business.hybirdbridge.aplink.AddWiredDeviceHandler;
import com.privarex.industry.business.hybirdbridge.aplink.IotDeviceHandler;
import com.privarex.industry.business.hybirdbridge.aplink.QrCodeHandler;
import com.privarex.industry.business.hybirdbridge.aplink.RadioDeviceHandler;
import com.privarex.industry.business.hybirdbridge.aplink.WifiDeviceHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeInvocationHandler implements InvocationHandler {
    /**
     * Kept in registration order; later entries win on shared keys.
     */
    private List<Object> handlers = new ArrayList<Object>();
    private Map<String, Object> methodTargets;

    public BridgeInvocationHandler() {
        methodTargets = new HashMap<String, Object>();
    }

    public static HybridBridgeProtocols.AllBridgeHandlers createProxy(
            Context context, HybridUiProtocol iuiProtocol, Class<?> classObj) {
        // The proxy implements the interfaces that classObj directly implements, so the cast holds
        // only when AllBridgeHandlers or a subinterface is among them, as it is for
        // NoOpDeviceAddHandler.
        BridgeInvocationHandler invocationHandler = new BridgeInvocationHandler();
        WifiDeviceHandler addType = new WifiDeviceHandler(context, iuiProtocol);
        invocationHandler.registerTarget(addType);
        invocationHandler.bindAndRegister(addType, new AddDeviceByApPresenter(context, iuiProtocol));
        invocationHandler.bindAndRegister(addType, new AddDevicesPresenter(context, iuiProtocol));
        invocationHandler.bindAndRegister(addType, new QrCodeHandler(context, iuiProtocol));
        invocationHandler.bindAndRegister(addType, new RadioDeviceHandler(context, iuiProtocol));
        invocationHandler.bindAndRegister(addType, new IotDeviceHandler(context, iuiProtocol));
        invocationHandler.bindAndRegister(addType, new AddWiredDeviceHandler(context, iuiProtocol));
        return (HybridBridgeProtocols.AllBridgeHandlers) Proxy
                .newProxyInstance(classObj.getClassLoader(),
                        classObj.getInterfaces(), invocationHandler);
    }

    /**
     * presenter must implement CloseListener; it is added to the Wi-Fi handler's listeners and
     * becomes a dispatch target after it.
     */
    private void bindAndRegister(WifiDeviceHandler mAddTypeNormalPresenter, CloseListener presenter) {
        mAddTypeNormalPresenter.addListener(presenter);
        registerTarget(presenter);
    }

    // Key made of return type, method name and parameter types.
    public String methodKey(Method method) {
        // Uses simple names: void addIot(HybridMessage) gives void_addIot_HybridMessage, and types
        // with equal simple names from different packages share a key.
        StringBuilder sb = new StringBuilder();
        sb.append(method.getReturnType().getSimpleName()).append("_")
                .append(method.getName());
        for (Class<?> clazz : method.getParameterTypes()) {
            sb.append("_").append(clazz.getSimpleName());
        }
        return sb.toString();
    }

    // Later registered targets take over methods with the same key.
    public void registerTarget(Object classObj) {
        handlers.add(classObj);
        // Object's public methods such as toString and hashCode are keyed too, so through the
        // proxy they reach the most recently registered target.
        for (Object o : handlers) {
            for (Method method : o.getClass().getMethods()) {
                methodTargets.put(methodKey(method), o);
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // A method that no target declares yields a null target, and Method.invoke then throws
        // NullPointerException for an instance method.
        Object target = methodTargets.get(methodKey(method));
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are unwrapped.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
