/*
 * Draws a translucent disc that fills the view's smaller side, with a white knob a third of its
 * radius that follows the finger but is held within two thirds of the radius from the centre. A
 * press calls onStart. Each press and move position calls onDirectionChanged with one of four
 * directions or the centre. Lift or cancel recentres the knob and calls onFinish. The knob
 * position is the state that touch handling and drawing share.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * PTZ joystick: a round base with a knob the finger drags; reports the direction of the drag.
 */
public class RockerView extends View {
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 in knobX and knobY means the knob is drawn at the centre.
     */
    private float knobX = -1;
    private float knobY = -1;
    private Mode mode = Mode.DIRECTION_4_ROTATE_45;
    private RockerListener listener;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(0x66000000);
        knobPaint.setColor(Color.WHITE);
    }

    public void setOnShakeListener(Mode mode, RockerListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    private float baseRadius() {
        // Half the smaller side, so the disc fits a view that isn't square.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = baseRadius();
        canvas.drawCircle(cx, cy, radius, basePaint);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, radius / 3, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled joystick takes no touches and reports nothing.
            return false;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStart();
                }
                // fall through: the press itself is the first position
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double distance = Math.hypot(dx, dy);
                // Example: a 180 px view gives a radius of 90, so the knob stops 60 px from the
                // centre; a drag to dx = 120, dy = 0 is scaled down to dx = 60.
                float max = baseRadius() * 2 / 3;
                if (distance > max) {
                    dx = (float) (dx * max / distance);
                    dy = (float) (dy * max / distance);
                }
                knobX = cx + dx;
                knobY = cy + dy;
                invalidate();
                if (listener != null) {
                    // Reported on every move event, even when the direction is unchanged; the
                    // dead-zone test uses the unclamped distance.
                    listener.onDirectionChanged(direction(dx, dy, distance));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Back to -1 so onDraw puts the knob at the centre again.
                knobX = -1;
                knobY = -1;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            default:
                return true;
        }
    }

    /** Four sectors of 90 degrees centred on the axes (the 4-way split turned by 45 degrees). */
    private Direction direction(float dx, float dy, double distance) {
        // Dead zone: with a radius of 90, any touch within 15 px of the centre reports the centre.
        if (distance < baseRadius() / 6) {
            return Direction.DIRECTION_CENTER;
        }
        // Screen y grows downwards: a touch straight above the centre (dx = 0, dy = -50) gives -90
        // degrees and so UP, and a touch straight below gives 90 and so DOWN.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle >= -45 && angle < 45) {
            return Direction.DIRECTION_RIGHT;
        } else if (angle >= 45 && angle < 135) {
            return Direction.DIRECTION_DOWN;
        } else if (angle >= -135 && angle < -45) {
            return Direction.DIRECTION_UP;
        }
        // Angles from 135 up to 180, and from -180 to below -135, fall through to LEFT.
        return Direction.DIRECTION_LEFT;
    }

    public enum Mode {
        DIRECTION_4_ROTATE_45
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_CENTER
    }

    public interface RockerListener {
        void onStart();

        void onDirectionChanged(Direction direction);

        void onFinish();
    }
}
