package com.privarex.industry.business.hybirdbridge.host;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * This class constructs {@link WebController} objects; every {@link WebType} currently gets a
 * {@link WebViewController}. {@link WebType} is commonly defined here.
 */
public class WebControllerFactory {

    /**
     * The different web type supported.
     */
    public enum WebType {
        Web,
        ReactNative
    }


    public static WebController create(Context context, FragmentManager fragmentManager, WebType type) {
        return new WebViewController(context, fragmentManager);
    }
}
