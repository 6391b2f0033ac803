/*
 * Pure float helpers for a crop rectangle held at a fixed width-to-height ratio. Given three edges
 * and a ratio, each solver returns the fourth edge, or converts a width to a height and back. A
 * zero height or ratio gives infinity or NaN in the dividing methods.
 */
package com.privarex.industry.view.crowindow.util;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * @ des:各种长宽的工具类
 */
public class AspectRatioUtils {
    public static float aspectRatio(@NonNull RectF cropRect) {
        return cropRect.width() / cropRect.height();
    }

    public static float edgesAspectRatio(float edgeLeft, float edgeTop, float edgeRight, float edgeBottom) {
        return (edgeRight - edgeLeft) / (edgeBottom - edgeTop);
    }

    /**
     * The width divided by the ratio is the height, added to the top. Example: left 0, top 10,
     * right 160 and ratio 16/9 give height 90, so the bottom is 100.
     */
    public static float bottomForWidth(float edgeLeft, float edgeTop, float edgeRight, float aspectRatio) {
        return edgeTop + (edgeRight - edgeLeft) / aspectRatio;
    }

    public static float heightForWidth(float width, float aspectRatio) {
        return width / aspectRatio;
    }

    public static float leftForHeight(float edgeTop, float edgeRight, float edgeBottom, float aspectRatio) {
        // The height times the ratio is the width, measured back from the right edge. Example:
        // height 90 and ratio 16/9 with right 200 give left 40.
        return edgeRight - aspectRatio * (edgeBottom - edgeTop);
    }

    public static float rightForHeight(float edgeLeft, float edgeTop, float edgeBottom, float aspectRatio) {
        return edgeLeft + aspectRatio * (edgeBottom - edgeTop);
    }

    public static float topForWidth(float edgeLeft, float edgeRight, float edgeBottom, float aspectRatio) {
        return edgeBottom - (edgeRight - edgeLeft) / aspectRatio;
    }

    public static float widthForHeight(float height, float aspectRatio) {
        return height * aspectRatio;
    }
}
