/*
 * Lets a selected image view be dragged with one finger and scaled or rotated with two, while
 * keeping its scaled edges inside the parent ViewGroup. onTouchEvent stores reference values when
 * a finger goes down: the raw pointer position on ACTION_DOWN, and the finger spacing and angle on
 * ACTION_POINTER_DOWN. Each ACTION_MOVE applies the change since the previous event and then
 * updates those references. Scale is held in scaleRatio and copied to scaleX and scaleY by
 * setScaleRatio, and the public getters turn translation and scale into the visual offset and
 * size.
 */
package com.privarex.industry.view.livecustom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Gestures are handled only while isSelected is true, and translationEnable, scaleEnable and
 * rotationEnable each gate one kind of change.
 */
class ZoomTranslationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Raw screen coordinates of the last applied drag event. A drag moves by the difference from
     * these values, and then they are overwritten.
     */
    private var actionX = 0f
    private var actionY = 0f
    /**
     * Finger spacing at the previous two-finger event, so each move scales relative to the current
     * ratio.
     */
    private var startSpacing = 0f
    /**
     * Angle in degrees between the two fingers at the previous event. Rotation adds the change
     * from this value.
     */
    private var startAngle = 0f

    //0 无操作，1 拖动，2 缩放/旋转
    private var moveType = 0

    /**
     * 是否允许平移
     */
    var translationEnable = true

    /**
     * 是否允许放大缩小
     */
    var scaleEnable = true

    /**
     * 是否允许旋转
     */
    var rotationEnable = false

    /**
     * 放大缩小比例
     */
    private var scaleRatio = 1f

    //图片旋转角度
    private var rotationAngle = 0f

    /**
     * A clickable view has its default onTouchEvent report events as consumed, so the view keeps
     * getting a gesture's later events even when it is not selected.
     */
    init {
        this.isClickable = true
    }


    /**
     * 计算两指之间夹角（角度）
     */
    private fun calculateAngle(event: MotionEvent): Float {
        // Reads pointer indices 0 and 1, so the event must hold at least two pointers. atan2 gives
        // the direction from pointer 1 to pointer 0, between -180 and 180 degrees.
        val deltaX = (event.getX(0) - event.getX(1)).toDouble()
        val deltaY = (event.getY(0) - event.getY(1)).toDouble()
        return Math.toDegrees(atan2(deltaY, deltaX)).toFloat()
    }

    /**
     * 计算两指之间距离
     */
    private fun calculateSpacing(event: MotionEvent): Float {
        // Euclidean distance between pointers 0 and 1. For example, deltas of 60 and 80 give 100.
        val deltaX = (event.getX(0) - event.getX(1)).toDouble()
        val deltaY = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(deltaX * deltaX + deltaY * deltaY).toFloat()
    }

    /**
     * Keeps scaleRatio equal to scaleX and scaleY. Every scale change goes through here, so the
     * bound checks read the scale that is actually applied.
     */
    private fun setScaleRatio(ratio: Float) {
        scaleRatio = ratio
        scaleX = scaleRatio
        scaleY = scaleRatio
    }

    /**
     * A view scales around its default centre pivot, so scale s shifts the visual left edge by (1
     * - s) * width / 2. For example, width 200, s 0.5 and translationX 0 give 50. The result
     * excludes the view's own laid-out left position.
     */
    fun getMovedX(): Float {
        return translationX + (1 - scaleRatio) * width / 2
    }

    fun getMovedY(): Float {
        return translationY + (1 - scaleRatio) * height / 2
    }

    /**
     * Visual size after scaling. Rotation is not taken into account.
     */
    fun getRealHeight(): Float {
        return height * scaleRatio
    }

    fun getRealWidth(): Float {
        return width * scaleRatio
    }

    /**
     * While the view is selected, every event is consumed. Any action other than DOWN,
     * POINTER_DOWN and MOVE sets moveType to 0. So after one of two fingers lifts, the remaining
     * finger does nothing until a new ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isSelected) {
            // The cast requires the parent to be a ViewGroup. Its size is the box used by the drag
            // and scale clamps.
            val parentHeight = (parent as ViewGroup).height.toFloat()
            val parentWidth = (parent as ViewGroup).width.toFloat()
            when (event.action and MotionEvent.ACTION_MASK) {
                //单点触控
                MotionEvent.ACTION_DOWN -> {
                    // Raw coordinates stay fixed while translation moves the view, unlike the
                    // view-local getX and getY.
                    moveType = 1
                    actionX = event.rawX
                    actionY = event.rawY
                }
                //多点触控
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Both references are reset when the second finger lands, so the first move
                    // does not jump. Only pointers 0 and 1 are ever read.
                    moveType = 2
                    startSpacing = calculateSpacing(event)
                    startAngle = calculateAngle(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (moveType == 1 && translationEnable) {
                        // Candidate translation: the current translation plus the finger's
                        // movement since the last event.
                        var x = translationX + event.rawX - actionX
                        var y = translationY + event.rawY - actionY
                        when {
                            // x is accepted only if the visual left stays above 0 and the visual
                            // right stays below parentWidth; otherwise the view is pinned to the
                            // edge it crossed. Example with width 200, scaleRatio 0.5 and
                            // parentWidth 1000: x of -80 gives a left of -30, so translationX
                            // becomes -50 and the left sits at 0. x of 900 gives a right of 1050,
                            // so translationX becomes 850 and the right sits at 1000.
                            x + (1 - scaleRatio) * width / 2 > 0 && x + width * scaleRatio + (1 - scaleRatio) * width / 2 < parentWidth -> {
                                translationX = x
                            }
                            x + (1 - scaleRatio) * width / 2 <= 0 -> {
                                translationX = -(1 - scaleRatio) * width / 2
                            }
                            else -> {
                                translationX = parentWidth - width * scaleRatio - (1 - scaleRatio) * width / 2
                            }
                        }
                        when {
                            // Same clamp applied vertically against parentHeight.
                            y + (1 - scaleRatio) * height / 2 > 0 && y + height * scaleRatio + (1 - scaleRatio) * height / 2 < parentHeight -> {
                                translationY = y
                            }
                            y + (1 - scaleRatio) * height / 2 <= 0 -> {
                                translationY = -(1 - scaleRatio) * height / 2
                            }
                            else -> {
                                translationY = parentHeight - height * scaleRatio - (1 - scaleRatio) * height / 2
                            }
                        }
                        // The references move only after a drag is applied, so each move uses the
                        // change since the previous event.
                        actionX = event.rawX
                        actionY = event.rawY
                    } else if (moveType == 2) {
                        if (scaleEnable) {
                            val newDist = calculateSpacing(event)
                            // The result is relative to the finger spacing at the previous event.
                            // With scaleRatio 1, startSpacing 100 and newDist 150, scale is 1.5.
                            val scale = scaleRatio * newDist / startSpacing
                            // Updating the reference makes scaling incremental: the next event
                            // multiplies the new ratio by the next spacing change.
                            startSpacing = newDist
                            // (scale - 1) * width / 2 is the centre-pivot shift with its sign
                            // reversed, so translationX minus it gives the visual left edge at the
                            // candidate scale. The four flags report whether that scale keeps each
                            // edge inside the parent: xx for left, yy for right, yyy for top and
                            // yyyy for bottom.
                            val responseWidth = scale * width
                            val responseHeight = scale * height
                            //缩放后左上角坐标点 >= 0
                            val xx = translationX - (scale - 1) * width / 2 >= 0
                            //缩放后右下角坐标点 <= 容器宽高
                            val yy = translationX + responseWidth - (scale - 1) * width / 2 <= parentWidth
                            val yyy = translationY - (scale - 1) * height / 2 >= 0
                            val yyyy = translationY + responseHeight - (scale - 1) * height / 2 <= parentHeight
                            //左上右下能缩放
                            if (xx && yy && yyy && yyyy) {
                                // The scale is applied here only when all four edges fit.
                                // Otherwise the blocks below pin edges and apply scale or
                                // maxScaleRatio. Flag combinations they do not list leave the
                                // scale unchanged.
                                setScaleRatio(scale)
                            }

                            //根据宽高比计算最大缩放比例
                            val r = width.toFloat() / height
                            // Largest ratio that fits the parent along one axis. When width /
                            // height is at least 9/16 (0.5625) it is parentWidth / width,
                            // otherwise parentHeight / height. For example, a 540 by 960 view in a
                            // 1080 by 1920 parent has r of 0.5625 and a maximum of 2.
                            val maxScaleRatio = if (r >= 9.0f / 16) {
                                parentWidth / width
                            } else {
                                parentHeight / height
                            }

                            //左越界
                            if (!xx) {
                                // The overflow blocks are not chained with else. A corner overflow
                                // can run two of them, and the later block's writes win.
                                if (yy && yyy && yyyy) {
                                    // Setting translationX to (scale - 1) * width / 2 puts the
                                    // visual left at exactly 0 for the new scale. For example,
                                    // width 200 and scale 1.5 give translationX 50, so the left is
                                    // 50 - 50 = 0.
                                    translationX = (scale - 1) * width / 2
                                    if (responseWidth <= parentWidth) {
                                        setScaleRatio(scale)
                                    } else {
                                        // When the scaled width exceeds the parent, the ratio
                                        // falls back to maxScaleRatio, with the left pinned at 0
                                        // for that ratio.
                                        translationX = (maxScaleRatio - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                }
                                //左上右能放大
                                else if (yy && !yyy && yyyy) {
                                    translationX = (scale - 1) * width / 2
                                    translationY = (scale - 1) * height / 2
                                    if (responseWidth <= parentWidth) {
                                        setScaleRatio(scale)
                                    } else {
                                        translationX = (maxScaleRatio - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                }
                                //左上下能放大
                                else if (yy && yyy && !yyyy) {
                                    translationX = (scale - 1) * width / 2
                                    // Pins the visual bottom to parentHeight at the new scale.
                                    translationY = parentHeight - responseHeight + (scale - 1) * height / 2
                                    if (responseWidth <= parentWidth) {
                                        setScaleRatio(scale)
                                    } else {
                                        translationX = (maxScaleRatio - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }

                                }
                            }

                            //上越界
                            if (!yyy) {
                                // Top overflow follows the left case: the top is pinned at 0. When
                                // the scaled height exceeds the parent, maxScaleRatio is applied
                                // without recomputing translation for it.
                                if (yy && xx && yyyy) {
                                    translationY = (scale - 1) * height / 2
                                    if (responseHeight <= parentHeight) {
                                        setScaleRatio(scale)
                                    } else {
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (yyyy && !xx && yy) {
                                    translationX = (scale - 1) * width / 2
                                    translationY = (scale - 1) * height / 2
                                    if (responseHeight <= parentHeight) {
                                        setScaleRatio(scale)
                                    } else {
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (yyyy && xx && !yy) {
                                    // With the right edge also out, the right is pinned to
                                    // parentWidth while the top is pinned to 0.
                                    translationX = parentWidth - responseWidth + (scale - 1) * width / 2
                                    translationY = (scale - 1) * height / 2
                                    if (responseHeight <= parentHeight) {
                                        setScaleRatio(scale)
                                    } else {
                                        setScaleRatio(maxScaleRatio)
                                    }
                                }
                            }

                            //右越界
                            if (!yy) {
                                // Translation that puts the visual right edge exactly on
                                // parentWidth at the new scale. For example, parentWidth 1000,
                                // width 200 and scale 1.5 give 1000 - 300 + 50 = 750.
                                val targetX = parentWidth - responseWidth + (scale - 1) * width / 2
                                //右下不越界
                                if (yyyy && xx && yyy) {
                                    if (responseWidth <= parentWidth) {
                                        translationX = targetX
                                        setScaleRatio(scale)
                                    } else {
                                        // This fallback sets translationX for the candidate scale,
                                        // not for maxScaleRatio, before applying maxScaleRatio.
                                        translationX = (scale - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (xx && !yyy && yyyy) {
                                    translationY = (scale - 1) * height / 2
                                    if (responseWidth <= parentWidth) {
                                        translationX = targetX
                                        setScaleRatio(scale)
                                    } else {
                                        translationX = (scale - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (xx && yyy && !yyyy) {
                                    translationY = parentHeight - responseHeight + (scale - 1) * height / 2
                                    if (responseWidth <= parentWidth) {
                                        translationX = targetX
                                        setScaleRatio(scale)
                                    } else {
                                        translationX = (scale - 1) * width / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                }
                            }
                            //下越界
                            if (!yyyy) {
                                // Bottom overflow follows the right case, with targetY pinning the
                                // visual bottom to parentHeight.
                                val targetY = parentHeight - responseHeight + (scale - 1) * height / 2
                                //左下右下不越界
                                if (xx && yy && yyy) {
                                    if (responseHeight <= parentHeight) {
                                        translationY = targetY
                                        setScaleRatio(scale)
                                    } else {
                                        translationY = (scale - 1) * height / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (yyy && !xx && yy) {
                                    translationX = (scale - 1) * width / 2
                                    if (responseHeight <= parentHeight) {
                                        translationY = targetY
                                        setScaleRatio(scale)
                                    } else {
                                        translationY = (scale - 1) * height / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                } else if (xx && yyy && !yy) {
                                    translationX = parentWidth - responseWidth + (scale - 1) * width / 2
                                    if (responseHeight <= parentHeight) {
                                        translationY = targetY
                                        setScaleRatio(scale)
                                    } else {
                                        translationY = (scale - 1) * height / 2
                                        setScaleRatio(maxScaleRatio)
                                    }
                                }
                            }
                        }
                        // Rotation runs in the same move as scaling, regardless of scaleEnable.
                        // Neither the drag clamps nor the scale checks take it into account.
                        if (rotationEnable) {
                            val newAngle = calculateAngle(event)
                            // Adds the angle change since the previous event. For example,
                            // rotationAngle 30, startAngle 10 and newAngle 25 give 45.
                            rotationAngle = rotationAngle + newAngle - startAngle
                            startAngle = newAngle
                            // The angle is wrapped by one full turn when it passes 360 or -360, so
                            // 370 becomes 10.
                            if (rotationAngle > 360) {
                                rotationAngle -= 360
                            }
                            if (rotationAngle < -360) {
                                rotationAngle += 360
                            }
                            // The rotation turns around the same centre pivot that scaling uses.
                            rotation = rotationAngle
                        }
                    }
                }
                else -> moveType = 0
            }
            // Returning true keeps the rest of the gesture coming to this selected view.
            return true
        }
        // When the view is not selected, the default ImageView touch handling applies.
        return super.onTouchEvent(event)
    }

}
