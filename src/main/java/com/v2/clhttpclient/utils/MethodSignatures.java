/*
 * Turns a reflected method into a key of simple type names joined by underscores. For example,
 * String foo(int, List) gives "String_foo_int_List".
 */
package com.v2.clhttpclient.utils;

import java.lang.reflect.Method;

public class MethodSignatures {
    public static String buildSignature(Method method) {
        StringBuilder sb = new StringBuilder();
        sb.append(method.getReturnType().getSimpleName());
        sb.append("_");
        sb.append(method.getName());

        for (Class<?> clazz : method.getParameterTypes()) {
          sb.append("_");
          sb.append(clazz.getSimpleName());
        }
        return sb.toString();
    }
}
