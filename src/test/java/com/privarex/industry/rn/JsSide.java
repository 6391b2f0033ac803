package com.privarex.industry.rn;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * What the JS side of the RN bridge sees, for tests (the JS engine is native and can't load on
 * this host): a ReactApplicationContext whose JS modules record each call made on them
 * (RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent), and promises that record how they
 * were settled.
 */
public final class JsSide {
    public final List<Object[]> calls = new ArrayList<>();
    public final List<Object> settled = new ArrayList<>();

    public ReactApplicationContext context(Context base) {
        ClassLoader loader = getClass().getClassLoader();
        final Object queues = Proxy.newProxyInstance(loader, new Class[]{ReactQueueConfiguration.class}, (p, m, a) -> null);
        CatalystInstance instance = (CatalystInstance) Proxy.newProxyInstance(loader, new Class[]{CatalystInstance.class}, (p, m, a) -> {
            if (m.getName().equals("getReactQueueConfiguration")) {
                return queues;
            }
            if (m.getName().equals("getJSModule")) {
                return Proxy.newProxyInstance(loader, new Class[]{(Class<?>) a[0]}, (jp, jm, ja) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(jm.getName());
                    if (ja != null) {
                        for (Object arg : ja) {
                            call.add(arg);
                        }
                    }
                    calls.add(call.toArray());
                    return null;
                });
            }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        ReactApplicationContext context = new ReactApplicationContext(base);
        context.initializeWithInstance(instance);
        return context;
    }

    /** A promise that records the value it resolves with, or "rejected". */
    public Promise promise() {
        return (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Promise.class},
                (p, m, a) -> settled.add(m.getName().equals("resolve") ? a[0] : "rejected"));
    }
}
