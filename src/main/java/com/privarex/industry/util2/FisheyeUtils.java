/*
 * Maps a device type and a model string to a fisheye setting code: type 1 gives 10, model "2"
 * gives 9, and anything else gives 1.
 */
package com.privarex.industry.util2;

public class FisheyeUtils {

    public static int getFisheyeSetting(int deviceType, String model) {
        if (isFisheyeImageType(deviceType)) {
            return 10;
        } else if ("2".equals(model)) {
            return 9;
        } else {
            return 1;
        }
    }

    /**
     * True exactly when getFisheyeSetting would return 1.
     */
    public static boolean isNormalView(int deviceType, String model) {
        if (isFisheyeImageType(deviceType) || "2".equals(model)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isFisheyeImageType(int deviceType) {
        return 1 == deviceType;
    }
}
