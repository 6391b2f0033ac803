package com.v2.clsdk.util.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The path an observer is known by.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
