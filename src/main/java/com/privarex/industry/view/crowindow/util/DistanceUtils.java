/*
 * Returns the straight-line distance between two points, computed in double and narrowed to float.
 */
package com.privarex.industry.view.crowindow.util;

/**
 * @ des:计算两个点之间距离的工具类
 */
public class DistanceUtils {
    public static float distance(float xA, float yA, float xB, float yB) {
        float xDiff = xB - xA;
        float yDiff = yB - yA;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
}
