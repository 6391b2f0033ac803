/*
 * Builds a dynamic proxy for CLXPlayerController and routes each call by a text signature. The
 * constructor creates one CLXPlayerControllerImpl and maps the signature of each of its public
 * methods to it. invoke sends a matching call to that object, otherwise to the CLXPlayer that
 * getMediaPlayer currently returns, and otherwise returns a default value. The impl is created per
 * handler, so each proxy from getController has its own controller state.
 */
package com.v2.clsdk.player;

import android.content.Context;

import com.v2.clsdk.common.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * This ProxyHandler is an invocation handler for {@link CLXPlayerController} proxy instance.
 * <p> Every method of {@link CLXPlayerController} will be processed by {@link #invoke} method.
 * <p> For example: a preparePlayer() call will be proxied to {@link CLXPlayerControllerImpl#preparePlayer()}.
 */
public class CLXPlayerProxyHandler implements InvocationHandler {

    private static final String TAG = "CLXPlayerInvocationHandler";

    CLXPlayerControllerImpl controllerImpl;

    /**
     * Every value is controllerImpl, so the map only serves as the set of signatures the
     * controller handles, including public methods inherited from Object.
     */
    Map<String, Object> ctrlImplMap = new HashMap<>();

    public CLXPlayerProxyHandler(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        controllerImpl = new CLXPlayerControllerImpl(context, callback);

        Class<?> controllerImplClass = controllerImpl.getClass();
        for (Method method : controllerImplClass.getMethods()) {
            String methodSignature = getMethodSignature(method);
            ctrlImplMap.put(methodSignature, controllerImpl);
        }
    }

    /**
     * Get {@link CLXPlayerController} instance with {@link CLXPlayerProxyHandler} as InvocationHandler.
     *
     * @return CLXPlayerController instance refer to {@link CLXPlayerControllerImpl}
     */
    public static CLXPlayerController getController(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        InvocationHandler controllerInvocationHandler = new CLXPlayerProxyHandler(context, callback);
        return (CLXPlayerController) Proxy.newProxyInstance(CLXPlayerController.class.getClassLoader(),
                new Class[]{CLXPlayerController.class},
                controllerInvocationHandler);
    }

    /**
     * Joins return type, name and parameter types with underscores using simple class names; for
     * example, boolean setPlaybackSpeed(double) gives "boolean_setPlaybackSpeed_double". Types
     * with the same simple name in different packages produce the same signature.
     */
    public static String getMethodSignature(Method method) {
        StringBuilder builder = new StringBuilder();
        builder.append(method.getReturnType().getSimpleName());
        builder.append("_");
        builder.append(method.getName());
        for (Class<?> parameter : method.getParameterTypes()) {
            builder.append("_");
            builder.append(parameter.getSimpleName());
        }
        return builder.toString();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object invokerObj = ctrlImplMap.get(getMethodSignature(method));
        if (invokerObj != null) {
            return method.invoke(invokerObj, args);
        }

        // Calls with no matching controller signature are forwarded to whatever player
        // getMediaPlayer returns at call time.
        CLXPlayer clxPlayer = controllerImpl.getMediaPlayer();
        if (clxPlayer != null) {
            return method.invoke(clxPlayer, args);
        }

        Logger.info(TAG, "CLXPlayer is null, please check the initialization code, error method=" + getMethodSignature(method));
        // With no player, int, long, float and double return -1 and boolean returns false; void
        // and reference return types get null.
        Class<?> methodReturnType = method.getReturnType();
        if (methodReturnType == int.class) {
            return -1;
        } else if (methodReturnType == boolean.class) {
            return false;
        } else if (methodReturnType == float.class) {
            return -1f;
        } else if (methodReturnType == double.class) {
            return -1d;
        } else if (methodReturnType == long.class) {
            return -1L;
        }

        return null;
    }
}
