/*
 * Groups string constants in nested interfaces: FunctionNames holds bridge function names as plain
 * strings, and Marker2 declares nothing.
 */
package com.privarex.industry.ui.h5.constant;

public class BridgeConstants {

    public interface FunctionNames{
        String ADJUST_SCREEN = "adjustScreen";
        String GO_ROOT_WIFI = "goRootWIFI";
        String GET_CURRENT_MOBILE = "getCurrentMobile";
        String CURRENT_WIFI = "currentWIFI";
    }

    public interface Marker2{

    }
}
