/*
 * Works out which part of a crop rectangle a touch lands on, and how far the touch sits from that
 * handle. getTouchedHandle prefers a corner within the target radius, then the top, bottom, left
 * and right edge bands, then the interior, and otherwise returns null. touchOffset takes such a
 * handle and stores the gap to its reference point. Adding that gap to a later touch point gives
 * the handle's new position rather than the finger's.
 */
package com.privarex.industry.view.crowindow.util;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.privarex.industry.view.crowindow.handle.CropHandle;

/**
 * @ des:选区工具类
 */
public class CropHandleUtils {
    /**
     * Edge handles leave the other axis at zero, so only one coordinate follows the finger.
     * Example: TOP_LEFT with left 100 and a touch at x 110 gives an x offset of -10, so a later
     * touch at 150 maps to a left edge of 140. A null handle throws NullPointerException at the
     * switch.
     */
    public static void touchOffset(@NonNull CropHandle handle, float xStart, float yStart,
                                   float cropLeftEdge, float cropTopEdge,
                                   float cropRightEdge, float cropBottomEdge,
                                   @NonNull PointF touchOffsetOutput) {
        float rotatedTouchOffsetX = 0;
        float rotatedTouchOffsetY = 0;

        /*
            用一个点的坐标减去这个数值就得到了和我们点击点进行叠加的值
         */
        // 获取触点和裁剪框触点的对应的偏移量
        switch (handle) {
            case TOP_LEFT:
                rotatedTouchOffsetX = cropLeftEdge - xStart;
                rotatedTouchOffsetY = cropTopEdge - yStart;
                break;
            case TOP_RIGHT:
                rotatedTouchOffsetX = cropRightEdge - xStart;
                rotatedTouchOffsetY = cropTopEdge - yStart;
                break;
            case BOTTOM_LEFT:
                rotatedTouchOffsetX = cropLeftEdge - xStart;
                rotatedTouchOffsetY = cropBottomEdge - yStart;
                break;
            case BOTTOM_RIGHT:
                rotatedTouchOffsetX = cropRightEdge - xStart;
                rotatedTouchOffsetY = cropBottomEdge - yStart;
                break;
            case LEFT:
                rotatedTouchOffsetX = cropLeftEdge - xStart;
                rotatedTouchOffsetY = 0f;
                break;
            case TOP:
                rotatedTouchOffsetX = 0f;
                rotatedTouchOffsetY = cropTopEdge - yStart;
                break;
            case RIGHT:
                rotatedTouchOffsetX = cropRightEdge - xStart;
                rotatedTouchOffsetY = 0f;
                break;
            case BOTTOM:
                rotatedTouchOffsetX = 0f;
                rotatedTouchOffsetY = cropBottomEdge - yStart;
                break;
            case CENTER:
                // The offset is the rectangle's midpoint minus the touch. Example: left 0, right
                // 200 and a touch at x 80 give an offset of 20.
                rotatedTouchOffsetX = (cropRightEdge + cropLeftEdge) / 2 - xStart;
                rotatedTouchOffsetY = (cropTopEdge + cropBottomEdge) / 2 - yStart;
                break;
        }

        // The result is written into the caller's PointF rather than returned.
        touchOffsetOutput.x = rotatedTouchOffsetX;
        touchOffsetOutput.y = rotatedTouchOffsetY;
    }


    /**
     * 获取当前点击的那个区域 (扩大一些点击区域 更好操作)
     *
     * @param x      点击点
     * @param target 判断的点击精度
     */
    public static CropHandle getTouchedHandle(float x, float y, float left, float top, float right, float bottom, float target) {

        // 依次计算四个角的坐标距离，离他最近的就是他
        CropHandle retHandle = null;
        // Starting at infinity lets the first corner distance win. A later corner must be strictly
        // closer, so on a tie the earlier corner in the order top-left, top-right, bottom-left,
        // bottom-right is kept.
        float minDistance = Float.POSITIVE_INFINITY;
        float distance = Float.POSITIVE_INFINITY;

        distance = DistanceUtils.distance(x, y, left, top);
        if (distance < minDistance) {
            retHandle = CropHandle.TOP_LEFT;
            minDistance = distance;
        }

        distance = DistanceUtils.distance(x, y, right, top);
        if (distance < minDistance) {
            retHandle = CropHandle.TOP_RIGHT;
            minDistance = distance;
        }

        distance = DistanceUtils.distance(x, y, left, bottom);
        if (distance < minDistance) {
            retHandle = CropHandle.BOTTOM_LEFT;
            minDistance = distance;
        }

        distance = DistanceUtils.distance(x, y, right, bottom);
        if (distance < minDistance) {
            retHandle = CropHandle.BOTTOM_RIGHT;
            minDistance = distance;
        }

        // A corner only counts within target, and corners beat edges. Example: with target 30, a
        // touch 20 px from the top-right corner returns TOP_RIGHT even though it also lies near
        // the top edge. Overlapping bands on a thin rectangle resolve in the order top, bottom,
        // left, right.
        if (minDistance <= target) {
            return retHandle;
        } else if (isOnHorizontalEdge(x, y, left, right, top, target)) {
            //是否在上方水平区域
            return CropHandle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, target)) {
            //是否在下方水平区域
            return CropHandle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, target)) {
            //是否在左边垂直区域
            return CropHandle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, target)) {
            //是否在右边垂直区域
            return CropHandle.RIGHT;
        } else if (isInsideBounds(x, y, left, top, right, bottom)) {
            //是否在中心部位移动
            return CropHandle.CENTER;
        } else {
            // A touch outside every zone yields null, not CENTER.
            return null;
        }
    }

    /**
     * 水平区域
     */
    private static boolean isOnHorizontalEdge(float x, float y, float boundsLeft, float boundsRight, float edgeY, float targetRadius) {
        // Strict x bounds keep the band between the two corners, while a vertical distance up to
        // targetRadius, inclusive, still counts.
        return x > boundsLeft && x < boundsRight && Math.abs(y - edgeY) <= targetRadius;
    }

    /**
     * 是否在垂直区域
     */
    private static boolean isOnVerticalEdge(float x, float y, float edgeX, float boundsTop, float boundsBottom, float targetRadius) {
        // Same test turned sideways: strict y bounds between the corners, and an inclusive
        // horizontal tolerance.
        return Math.abs(x - edgeX) <= targetRadius && y > boundsTop && y < boundsBottom;
    }

    /**
     * 是否在区域中心
     */
    private static boolean isInsideBounds(float x, float y, float boundsLeft, float boundsTop,float boundsRight, float boundsBottom) {
        return x >= boundsLeft && x <= boundsRight && y >= boundsTop && y <= boundsBottom;
    }
}
