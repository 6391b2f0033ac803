/*
 * Circular push-to-talk image that turns raw touches into paired press start and press end
 * callbacks through a Handler. A down inside the circle schedules the start 200 ms later. An up or
 * cancel removes any pending start and posts the end at once, so a tap shorter than 200 ms reports
 * nothing. The pressed flag, shared by the handler and the touch code, keeps starts and ends
 * paired.
 */
package com.privarex.industry.view.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class AudioTalkImageView extends AppCompatImageView {
    private AudioTalkBitmapView.TouchListener listener;

    private static final int MSG_DOWN = 0;
    private static final int MSG_UP = 1;
    private boolean pressed = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_DOWN:
                    // The flag guards against a second start without an end, and the MSG_UP branch
                    // guards against an end without a start.
                    if (!pressed) {
                        pressed = true;
                        dispatchTouch(pressed);
                    }
                    break;

                case MSG_UP:
                    if (pressed) {
                        pressed = false;
                        dispatchTouch(pressed);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public AudioTalkImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchTouch(final boolean pressed) {
        if (pressed) {
            if (listener != null) {
                listener.onPressStart();
            }
        } else {
            if (listener != null) {
                listener.onPressEnd();
            }
        }
    }

    private boolean isInsideCircle(final float x, final float y) {
        final double distance =
            Math.sqrt(Math.pow(x - (getWidth() / 2), 2) + Math.pow(y - (getHeight() / 2), 2));

        // The radius is half the width and the edge counts as inside; in a 100 by 100 view the
        // point (100, 50) is at distance 50 and is inside.
        return distance <= (getWidth() / 2);
    }

    /**
     * 因為是圓形按鈕 應該統一分派所有觸摸消息 排除圓形外的點
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (isInsideCircle(event.getX(), event.getY())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(MSG_DOWN);
                    handler.removeMessages(MSG_UP);
                    handler.sendEmptyMessageDelayed(MSG_DOWN, 200);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handler.removeMessages(MSG_DOWN);
                    handler.removeMessages(MSG_UP);
                    handler.sendEmptyMessage(MSG_UP);
                    break;
                default:
                    // Moves inside the circle fall through to the default handling.
                    return super.onTouchEvent(event);
            }
            return true;
        } else {
            // Leaving the circle drops a pending start and ends an active press, and the event is
            // still consumed.
            handler.removeMessages(MSG_DOWN);
            if (pressed) {
                pressed = false;
                dispatchTouch(pressed);
            }
        }
        return true;
    }

    public void setAudioTalkViewListener(final AudioTalkBitmapView.TouchListener listener) {
        this.listener = listener;
    }
}
