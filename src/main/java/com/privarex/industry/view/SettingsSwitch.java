/*
 * Draws a sliding on/off switch at the right edge of a CompoundButton, with a thumb image that
 * moves along a track image. The constructor picks a set of drawables from the switchStyle XML
 * attribute. onMeasure fixes the switch width and track height, onLayout turns them into track
 * bounds, and onDraw paints the track and a thumb shifted by thumbPosition. onTouchEvent moves a
 * touch from idle to pressed to dragging and updates thumbPosition; on release it settles the
 * checked state from fling speed or thumb position. setChecked snaps the thumb to either end, and
 * listener swapping lets the state change without firing the checked-change listener.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.util2.SystemUtils;

public class SettingsSwitch extends CompoundButton {
    private static final boolean DEBUG = false;

    private static final String ATTR_TRACK_SLIDE = "trackSlide";
    private static final String ATTR_SWITCH_STYLE = "switchStyle";

    private static final int STYLE_SMALL = 0;
    private static final int STYLE_TURN = 1;
    private static final int STYLE_DEFAULT = 2;

    /**
     * These are static, so every instance shares them; each constructor reassigns all five from
     * its chosen style, and getCurrentDrawable reads them on every draw.
     */
    private static Drawable bgDrawable;
    private static Drawable onDrawable;

    private static Drawable onDisabledDrawable;
    private static Drawable offDrawable;

    private static Drawable offDisabledDrawable;

    /**
     * The constructor overwrites this from the switchStyle attribute, which falls back to
     * STYLE_DEFAULT; a value outside 0..2 leaves the shared static drawables as they were.
     */
    private int switchStyle = STYLE_TURN;

    /**
     * Fired when a touch-down on an enabled switch lands inside the thumb hit box, before any drag
     * starts.
     */
    public interface SettingsSwitchEventListener {
        public void onSettingsSwitchEvent();
    }

    /**
     * Carries the checked flag on top of the superclass state; it is written only when the
     * SystemUtils feature check passes in onSaveInstanceState.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue boxes the boolean as a Boolean, so the Parcel constructor must read it
            // back with readValue and a cast, after the superclass fields.
            out.writeValue(checked);
        }

        @Override
        public String toString() {
            return "SettingsSwitch.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            checked = (Boolean) in.readValue(null);
        }
    }

    /**
     * Touch state machine: IDLE until a down lands on the thumb, PRESSED until movement passes
     * touchSlop, then DRAGGING until up or cancel.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_PRESSED = 1;

    private static final int MODE_DRAGGING = 2;

    private static final int[] CHECKED_STATE_SET = {};

    private int touchMode;
    /**
     * Obtained once per view and fed every touch event; it is cleared on up or cancel when no drag
     * was in progress.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Thumb offset in pixels from the inner left edge of the track, clamped to
     * 0..getThumbScrollRange(); 0 is off and the full range is on.
     */
    private float thumbPosition;
    /**
     * Set in onMeasure and added to the right compound padding, so the button's own content stops
     * short of the switch.
     */
    private int switchWidth;

    private int trackHeight;
    private Drawable thumbDrawable;
    private int thumbWidth;
    private Drawable trackDrawable;

    private int trackLeft;
    private int trackTop;

    private int trackRight;
    private int trackBottom;
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private int minFlingVelocity;
    /**
     * Shared scratch rect: track and thumb padding are both read into it, so each value must be
     * used right after its getPadding call.
     */
    private final Rect paddingRect = new Rect();

    private SettingsSwitchEventListener eventListener = null;
    private Context context;
    /**
     * Kept so the listener can be put back after setCheckedNotifying and onRestoreInstanceState
     * detach it from the superclass.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        switchStyle = attrs.getAttributeIntValue(null, ATTR_SWITCH_STYLE, STYLE_DEFAULT);
        switch (switchStyle) {
            case STYLE_TURN:
                bgDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_bg);
                onDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_on);
                onDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_on_d);
                offDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_off);
                offDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_off_d);
                break;
            case STYLE_SMALL:
                bgDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_bg);
                onDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_on);
                onDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_on_disable);
                offDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_off);
                offDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_off_disable);
                break;
            case STYLE_DEFAULT:
                bgDrawable = context.getResources().getDrawable(R.drawable.switch_bg);
                onDrawable = context.getResources().getDrawable(R.drawable.switch_on);
                onDisabledDrawable = context.getResources().getDrawable(R.drawable.switch_on_disable);
                offDrawable = context.getResources().getDrawable(R.drawable.switch_off);
                offDisabledDrawable = context.getResources().getDrawable(R.drawable.switch_off_disable);
                break;
        }

        // The id is 0 when the attribute is absent, and then the style's background doubles as the
        // track.
        int trackSlideId = attrs.getAttributeResourceValue(null, ATTR_TRACK_SLIDE, 0);
        if (trackSlideId > 0) {
            trackDrawable = context.getResources().getDrawable(trackSlideId);
        } else {
            trackDrawable = bgDrawable;
        }
        // Only the starting thumb; onDraw replaces it on every frame with getCurrentDrawable().
        thumbDrawable = onDrawable;

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        // switchWidth and thumbWidth are still 0 here, so the thumb position set now is only
        // provisional; onLayout sets it again once the sizes are known.
        refreshDrawableState();
        setChecked(isChecked());
    }

    @Override
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Stored as well as passed on, because the temporary detach in setCheckedNotifying and
        // onRestoreInstanceState restores the listener from this field.
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the checked state, optionally without notifying the checked-change listener.
     *
     * @param checked        the new checked state
     * @param notifyListener whether the checked-change listener is notified
     */
    public void setCheckedNotifying(final boolean checked, final boolean notifyListener) {
        // To skip notification, the superclass listener is cleared around setChecked and then put
        // back from checkedChangeListener.
        if (notifyListener) {
            this.setChecked(checked);
        } else {
            super.setOnCheckedChangeListener(null);
            this.setChecked(checked);
            super.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // With the feature on, the checked flag is wrapped in SavedState and setFreezesText asks
        // the TextView base to save its text too; otherwise the superclass state is returned as
        // is.
        if (SystemUtils.isFeatureEnabled(context)) {
            setFreezesText(true);
            Parcelable state = super.onSaveInstanceState();
            SavedState ss = new SavedState(state);
            ss.checked = isChecked();
            Logger.debug("TestState", String.format("onSaveInstanceState, switch=[%s], checked=[%s]", this, ss.checked));
            return ss;
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects state written by the wrapped branch of onSaveInstanceState, so both
        // methods must see the same SystemUtils result.
        if (SystemUtils.isFeatureEnabled(context)) {
            SavedState ss = (SavedState) state;
            super.setOnCheckedChangeListener(null);
            // show switch state, and not trigger onCheckedChange()
            super.onRestoreInstanceState(ss.getSuperState());
            super.setOnCheckedChangeListener(checkedChangeListener);

        } else {
            super.setOnCheckedChangeListener(null);
            super.onRestoreInstanceState(state);
            super.setOnCheckedChangeListener(checkedChangeListener);
        }
        // Requesting layout makes onLayout snap thumbPosition to the restored checked state.
        requestLayout();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Super is not called, so onPopulateAccessibilityEvent is skipped and this view adds
        // nothing to the event.
        Logger.debug("RobinDebugdispatchPopulateAccessibilityEvent");
        return false;
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the whole switch width on the right, so the button's text and drawables lay out
        // to its left.
        return super.getCompoundPaddingRight() + switchWidth;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Checked puts the thumb at the far end; after onMeasure the range equals thumbWidth, so a
        // 40 px thumb lands at 40.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked-state entries can be merged without
        // reallocating.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        // Keeps thumb and track in step with the view's pressed, enabled and other states.
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb and track drawables schedule redraws on this view.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measurementWidth = 0;
        int measurementHeight = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The switch width is twice the thumb's intrinsic width plus the track's horizontal
        // padding; for example 40*2 + 4 + 4 = 88. The height is the track's intrinsic height.
        trackDrawable.getPadding(paddingRect);
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        measurementWidth = thumbDrawable.getIntrinsicWidth() * 2 + paddingRect.left + paddingRect.right;
        measurementHeight = trackDrawable.getIntrinsicHeight();

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(widthSize, measurementWidth);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(heightSize, measurementHeight);
        }

        switchWidth = measurementWidth;
        trackHeight = measurementHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Grows the measured height to at least the track height so the switch is not clipped; the
        // width stays as the superclass measured it.
        if (getMeasuredHeight() < measurementHeight) {
            setMeasuredDimension(getMeasuredWidth(), measurementHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-snaps the thumb now that the measured widths are known.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;
        // The switch is right-aligned inside the padding; for example width 300, right padding 16
        // and switchWidth 88 give a track from 196 to 284.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        // Only vertical gravity places the track; any value other than center or bottom falls to
        // top.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + trackHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // For example top padding 8, height 60, bottom padding 8 and track 24 give
                // (8+60-8)/2 - 12 = 18, so the track spans 18..42.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - trackHeight / 2;
                switchBottom = switchTop + trackHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - trackHeight;
                break;
        }

        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    private void applyCheckedState(boolean enabled) {
        setChecked(enabled);
    }

    /**
     * Gives the superclass a copy of the event as ACTION_CANCEL, so it drops its pressed state and
     * does not run its own click toggle; the copy is recycled and ev is left unchanged.
     */
    private void cancelSuperTouch(MotionEvent ev) {
        final MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The hit box covers the full track height plus touchSlop above and below, and runs from
     * touchSlop left of the thumb to its right edge. For example trackLeft 196, thumbPosition 48
     * and slop 8 give a left edge of 236. paddingRect is overwritten with the thumb's padding.
     */
    private boolean hitTestThumb(float x, float y) {
        thumbDrawable.getPadding(paddingRect);
        final int thumbTop = trackTop - touchSlop;
        final int thumbLeft = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
        final int thumbBottom = trackBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    /**
     * Only an ACTION_UP on an enabled view commits. A cancel, or a disabled view, re-applies the
     * current checked state, which snaps the thumb back to its end.
     */
    private void handleTouchRelease(MotionEvent ev) {
        touchMode = MODE_IDLE;
        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
        cancelSuperTouch(ev);

        if (commitChange) {
            // Units of 1000 give pixels per second, the same units as ViewConfiguration's minimum
            // fling velocity.
            velocityTracker.computeCurrentVelocity(1000);
            float xvel = velocityTracker.getXVelocity();
            boolean newState;

            // A fast enough fling decides by direction (rightward means on); otherwise the thumb's
            // position past the midpoint decides.
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            applyCheckedState(newState);
        } else {
            applyCheckedState(isChecked());
        }
    }

    /**
     * Integer half of the range; for example with range 40, a thumb at 20 or more counts as on.
     */
    private boolean getTargetCheckedState() {
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * The image follows where the thumb sits, not isChecked(), so during a drag it flips as the
     * thumb crosses the midpoint. A selected or disabled view uses the disabled variants.
     */
    private Drawable getCurrentDrawable() {
        if (getTargetCheckedState()) {
            return ((isEnabled() && !isSelected()) ? onDrawable : onDisabledDrawable);
        } else {
            return ((isEnabled() && !isSelected()) ? offDrawable : offDisabledDrawable);
        }
    }

    /**
     * The distance the thumb can travel. With onMeasure's width it equals thumbWidth, for example
     * 88 - 40 - 4 - 4 = 40; before the first measure both widths are 0.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }

        trackDrawable.getPadding(paddingRect);

        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Every event reaches the velocity tracker, including ones that end up passed to the
        // superclass.
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Logger.debug("RobinDebugMotionEvent.ACTION_DOWN");
                final float x = ev.getX();
                final float y = ev.getY();
                // A down outside the thumb, or on a disabled view, still falls through to
                // super.onTouchEvent, so the superclass handles it as an ordinary touch.
                if (isEnabled() && hitTestThumb(x, y)) {
                    touchMode = MODE_PRESSED;
                    lastTouchX = x;
                    lastTouchY = y;

                    if (eventListener != null) {
                        eventListener.onSettingsSwitchEvent();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case MODE_IDLE:
                        break;

                    case MODE_PRESSED: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        final float dx = Math.abs(x - lastTouchX);
                        final float dy = Math.abs(y - lastTouchY);
                        // Movement past touchSlop on either axis starts a drag. The parent is
                        // asked not to intercept, so a scrolling container does not take over the
                        // gesture.
                        if (dx > touchSlop || dy > touchSlop) {
                            touchMode = MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }

                    case MODE_DRAGGING: {
                        Logger.debug("RobinDebug", "TOUCH_MODE_DRAGGING");
                        final float x = ev.getX();
                        final float dx = x - lastTouchX;
                        // Clamps to the track; for example position 30 plus dx 20 with range 40
                        // gives 40.
                        final float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            lastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A release after dragging is settled here and kept from the superclass. A tap
                // without a drag reaches super.onTouchEvent, whose click handling toggles the
                // button.
                if (touchMode == MODE_DRAGGING) {
                    this.handleTouchRelease(ev);
                    return true;
                }
                touchMode = MODE_IDLE;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        final int switchLeft = this.trackLeft;
        final int switchTop = this.trackTop;
        final int switchRight = this.trackRight;
        final int switchBottom = this.trackBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(c);

        // Save and restore bracket the clip, so later drawing is not confined to the track
        // interior.
        c.save();

        trackDrawable.getPadding(paddingRect);
        final int slideLeft = switchLeft + paddingRect.left;
        final int slideRight = switchRight - paddingRect.right;

        // The clip keeps the thumb inside the track's inner area, with the padding excluded.
        c.clipRect(slideLeft, switchTop, slideRight, switchBottom);

        // thumbDrawable is reassigned on every draw, so onMeasure and drawableStateChanged act on
        // the image drawn last.
        thumbDrawable = getCurrentDrawable();
        thumbDrawable.getPadding(paddingRect);
        // The thumb's own padding widens it on both sides; for example slideLeft 200, padding 2,
        // position 40 and width 40 give bounds 238..282.
        final int thumbLeft = slideLeft - paddingRect.left + (int) (thumbPosition + 0.5f);
        final int thumbRight = slideLeft + (int) (thumbPosition + 0.5f) + thumbWidth + paddingRect.right;
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(c);

        c.restore();
    }

    /**
     * Replaces any earlier listener; null stops the touch-down callbacks.
     */
    public void setSettingsSwitchEventListener(SettingsSwitchEventListener keyEventListener) {
        this.eventListener = keyEventListener;
    }

}
