/*
 * A zoomable, horizontally scrolling Android view that draws a multi-day strip of recording
 * sections and detected events above a time ruler. Users move and zoom it by drag, fling, pinch
 * and double tap. Times map linearly to pixels: the window runs from the start of the day
 * visibleDays - 1 days before the reference day to the end of the reference day, and it spans
 * frameWidth pixels starting at frameX. The screen centre (viewWidth - viewHalfWidth) acts as the
 * playhead. Gesture callbacks and public seek calls go through a ViewportController, which shifts
 * or rescales frameX and frameWidth, keeps the playhead inside the frame, and reports times,
 * records and selection changes through TimelineDelegate. drawEvents refills the per-type event
 * lists from TimelineDataManager's roster on every draw, and findRecordAt searches those lists, so
 * lookups see the data of the last frame drawn.
 */
package com.privarex.industry.view.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.roster.ObjectsRoster;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.util2.DateFormats;

import lib.analytics.event.EventTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class NewTimeline extends View {

    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final long ONE_HOUR_MILLIS = 3600000L;

    /**
     * Which selection handle a touch landed on, kept in touchedHandle; anything other than
     * TYPE_NONE in manager mode makes drags move the selection instead of the strip.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;

    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    private static final String TAG = "NewTimeline";
    private static final int MAX_REPEAT = 100;
    /**
     * Same pattern as the literal in onTouchEvent: a down code 0, up to 100 move codes 2, then an
     * up code 1, the MotionEvent action values appended to touchSequence.
     */
    private static final String TAP_PATTERN = "^02{0,100}1$";

    /**
     * Static, so every NewTimeline instance shares it. This is the number of calendar days in the
     * frame, including the reference day, and setVisibleDays sets it to days + 1.
     */
    public static int visibleDays = 30;
    /**
     * Used as the only bit set in initFlags and as the 1 in visibleDays - 1, the number of whole
     * days before the reference day.
     */
    public static final int FLAG_ONE = 0x01;
    /**
     * Static; the number of days on each side of focusDayIndex whose ticks drawDayTicks draws.
     * updateScaleDays recomputes it from scale.
     */
    public static int cacheDays = 2;
    public static final int FLING_DURATION_MS = 3000;
    /**
     * Shortest selection allowed. dragSelection, setSelectedEndTime and setSelectedRange all keep
     * start and end at least this far apart.
     */
    public static final long MIN_SELECTION_MS = 10000L;
    public static final long DEFAULT_SELECTION_MS = 30000L;
    public static final long TEN_MINUTES_MS = 10L * 60L * 1000L;

    /**
     * Handler message codes. MSG_SELECT selects the record under the playhead after a drag, and
     * MSG_SCROLL_STOP clears the scrolling flag once a fling has gone quiet.
     */
    private static final int MSG_SELECT = 1;
    private static final int MSG_SCROLL_STOP = 2;
    private static final int EDGE_INSET_DP = 20;
    /**
     * computeScroll reposts MSG_SCROLL_STOP with this delay on every fling frame, so the flag
     * clears 5 s after the last frame that still had scroller work.
     */
    private static final int SCROLL_IDLE_MS = 5000;
    /**
     * Event records shorter than this are played as their own event by createPlaybackSegment;
     * longer ones get a clip of this length instead.
     */
    public static final long LIVE_SELECTION_MS = 599000L;
    public static final long DEFAULT_CLIP_MS = 30000L;

    private Paint tickPaint;
    private ScaleDetector scaleDetector;
    /**
     * The playhead time, set by updateSliderTimestamp. syncPivot turns it into pivotX and
     * refreshPlayPosition scrolls it to the centre.
     */
    private long currentPlayTime;
    /**
     * The last live time. The scroll edges use max(cameraTime, now) as the latest reachable time,
     * and drawTicks starts its label clock at midnight of this time.
     */
    private long cameraTime;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private ScaleListener scaleListener;
    /**
     * A copy of getScaleBottom written during tick drawing. onDraw runs drawDayTicks before
     * drawSelection, which reads it for the handle height.
     */
    private float bottomInset;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private Bitmap leftHandleBitmap;
    private Scroller scroller;
    private Bitmap rightHandleBitmap;
    private int viewHeight;
    private long dataEndTime;
    private int viewWidth;
    /**
     * viewWidth - viewHalfWidth is the playhead x. With an odd width such as 1081, half is 540 and
     * the playhead sits at 541.
     */
    private int viewHalfWidth;
    /**
     * The x of currentPlayTime in the frame, set by syncPivot. scrollTo moves a time to this x
     * rather than to the centre.
     */
    private float pivotX;
    private ViewportController viewportController;
    /**
     * getCurrentTimestamp adds this many days to calendar; initialize sets it to 0.
     */
    private int dayOffset;
    private TimelineDelegate delegate;
    private float density;
    /**
     * frameWidth is the pixel width of the whole visibleDays-day strip and frameX its left edge;
     * the view shows only the slice from 0 to viewWidth.
     */
    private float frameWidth;
    private float frameX;
    /**
     * Action codes seen since the last down, used on up to tell a plain drag from a pinch or
     * double tap; null when there is no candidate gesture.
     */
    private StringBuilder touchSequence;
    /**
     * The reference clock for the day window. getCurrentTimestamp clones it, and
     * updateSliderTimestamp moves it in live mode so the window follows the live clock.
     */
    private GregorianCalendar calendar;
    private Paint backgroundPaint;
    private Paint datePaint;
    private Paint sectionPaint;
    private Paint eventPaint;
    private Paint selectedPaint;
    private final float baseOffset;
    /**
     * scale is how many view widths one day spans: resetLayout gives frameWidth = viewWidth *
     * visibleDays * scale. So 1 fits a day on screen and 1440 gives one minute per view width.
     */
    private final double MAX_SCALE;
    private final double MIN_SCALE;
    private final float scaleBarDp;
    /**
     * Pixels of fling travel per unit of velocity divide by this; initialize rescales it with the
     * device's maximum fling velocity.
     */
    private float flingDivisor;
    /**
     * Minimum absolute horizontal velocity, in pixels per second, before onFling starts the
     * scroller.
     */
    private float flingThreshold;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Multiplied by density in initialize. computeScroll divides the remaining scroll distance by
     * it each frame, so a larger value gives a slower, longer glide.
     */
    public int swipeDivisor;
    private ScaleType scaleType;
    /**
     * Index of the day holding the last selected time, with 0 as the earliest day in the window.
     * drawDayTicks draws ticks only within cacheDays of it.
     */
    private long focusDayIndex;
    private short initFlags;
    private boolean detached;
    private boolean enabled;
    private double scale;
    /**
     * Set when a down stops a running fling, so the following up is handled as a drag even if the
     * finger did not move.
     */
    private boolean touchScrollPending;
    private boolean liveMode;
    private boolean liveTimeApplied;
    private boolean is24Hour;
    private TimeZone timeZone;
    private int alpha;
    /**
     * The per-type event lists. drawEvents clears and refills them on every draw, and findRecordAt
     * and release read them.
     */
    protected List<TimelineRecord> motionEvents;
    protected List<TimelineRecord> intrusionEvents;
    protected List<TimelineRecord> soundEvents;
    protected List<TimelineRecord> faceEvents;
    protected List<TimelineRecord> peopleEvents;
    protected List<TimelineRecord> flaggedEvents;
    protected List<TimelineRecord> offEvents;
    protected List<TimelineRecord> deletedEvents;
    protected List<TimelineRecord> markedEvents;
    protected List<TimelineRecord> pirEvents;
    protected List<TimelineRecord> ringLivingEvents;
    protected List<TimelineRecord> ringCallingEvents;
    protected List<TimelineRecord> ringMissedEvents;
    protected List<TimelineRecord> remnantEvents;
    protected List<TimelineRecord> takeEvents;
    protected List<TimelineRecord> lingerEvents;
    protected List<TimelineRecord> crossLineEvents;
    protected List<TimelineRecord> videoAnomalyEvents;
    protected List<TimelineRecord> manualVaEvents;
    protected List<TimelineRecord> maskEvents;
    protected List<TimelineRecord> helmetEvents;
    protected List<TimelineRecord> floatingObjectEvents;
    protected List<TimelineRecord> waterLevelEvents;
    protected List<TimelineRecord> personIdEvents;
    protected List<TimelineRecord> humanoidEvents;
    protected List<TimelineRecord> occupationFireEvents;
    protected List<TimelineRecord> nonMotorEvents;
    protected List<TimelineRecord> itemsLeftEvents;
    protected List<TimelineRecord> occupyRoadEvents;
    protected List<TimelineRecord> abnormalParkingEvents;
    protected List<TimelineRecord> garbageEvents;
    /**
     * When true, drawSelection draws the selection range with its handles, and handle touches drag
     * the selection.
     */
    private boolean managerMode;
    private long selectedStartTime;
    private long selectedEndTime;
    /**
     * The scale before entering manager mode, restored by animateScaleTo when manager mode is
     * turned off.
     */
    private double savedScale;
    private int touchedHandle;
    /**
     * Screen rectangles of the two handle bitmaps, recomputed by drawSelection and hit-tested on
     * touch down.
     */
    private Rect leftHandleRect;
    private Rect rightHandleRect;
    private final boolean reserved;
    float downX;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view.
     */
    private Handler handler;
    private SimpleDateFormat dateFormat;
    /**
     * Shared singleton. Its roster supplies sections and events to every draw, and it answers
     * record lookups the local lists miss.
     */
    private TimelineDataManager recordManager;

    /**
     * Both constructors set identical defaults and then call initialize, so a new field default
     * must be added to both.
     */
    public NewTimeline(Context context) {
        super(context);
        baseOffset = 0.0f;
        MAX_SCALE = 1440.0;
        MIN_SCALE = 1.0;
        scaleBarDp = 20.0f;
        flingDivisor = 1000.0f;
        flingThreshold = 200.0f;
        minFlingVelocity = 75;
        maxFlingVelocity = 6000;
        swipeDivisor = 6;
        scaleType = ScaleType.Hour;
        // Focus starts on the last day of the window, the reference day itself.
        focusDayIndex = visibleDays - FLAG_ONE;
        initFlags = 0;
        detached = false;
        enabled = true;
        // Evaluates to 24 because scaleType starts as Hour; resetLayout later sets the matching
        // frame once the view is sized.
        scale = 1.0 * (scaleType == ScaleType.Day ? 1 : 24);
        touchScrollPending = false;
        liveMode = false;
        liveTimeApplied = false;
        is24Hour = true;
        timeZone = TimeZone.getDefault();
        alpha = 255;
        motionEvents = new ArrayList<>();
        intrusionEvents = new ArrayList<>();
        soundEvents = new ArrayList<>();
        faceEvents = new ArrayList<>();
        peopleEvents = new ArrayList<>();
        flaggedEvents = new ArrayList<>();
        offEvents = new ArrayList<>();
        deletedEvents = new ArrayList<>();
        markedEvents = new ArrayList<>();
        pirEvents = new ArrayList<>();
        ringLivingEvents = new ArrayList<>();
        ringCallingEvents = new ArrayList<>();
        ringMissedEvents = new ArrayList<>();
        remnantEvents = new ArrayList<>();
        takeEvents = new ArrayList<>();
        lingerEvents = new ArrayList<>();
        crossLineEvents = new ArrayList<>();
        videoAnomalyEvents = new ArrayList<>();
        manualVaEvents = new ArrayList<>();
        maskEvents = new ArrayList<>();
        helmetEvents = new ArrayList<>();
        floatingObjectEvents = new ArrayList<>();
        waterLevelEvents = new ArrayList<>();
        personIdEvents = new ArrayList<>();
        humanoidEvents = new ArrayList<>();
        occupationFireEvents = new ArrayList<>();
        nonMotorEvents = new ArrayList<>();
        itemsLeftEvents = new ArrayList<>();
        occupyRoadEvents = new ArrayList<>();
        abnormalParkingEvents = new ArrayList<>();
        garbageEvents = new ArrayList<>();
        managerMode = false;
        selectedStartTime = 0L;
        selectedEndTime = 0L;
        savedScale = 0.0;
        touchedHandle = TYPE_NONE;
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();
        reserved = false;
        downX = 0.0f;
        // The detached check drops messages that arrive after release. For MSG_SELECT the Boolean
        // in obj is passed to selectAt as its manual flag.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                if (detached) {
                    return;
                }
                switch (message.what) {
                    case MSG_SELECT:
                        boolean scrollToEnd = (Boolean) message.obj;
                        viewportController.selectAt(viewWidth - viewHalfWidth, scrollToEnd);
                        break;
                    case MSG_SCROLL_STOP:
                        gestureListener.setScrolling(false);
                        Logger.debug("setScrolling false");
                        break;
                }
            }
        };
        // Locale.US keeps the digits of this fixed pattern independent of the device locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
        recordManager = TimelineDataManager.getInstance();
        // initialize reads timeZone, flingDivisor and swipeDivisor, so it has to run after they
        // are set above.
        initialize(context);
    }

    /**
     * Same setup as the context-only constructor, used when the view is inflated from XML; the
     * attributes only go to the View superclass.
     */
    public NewTimeline(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        baseOffset = 0.0f;
        MAX_SCALE = 1440.0;
        MIN_SCALE = 1.0;
        scaleBarDp = 20.0f;
        flingDivisor = 1000.0f;
        flingThreshold = 200.0f;
        minFlingVelocity = 75;
        maxFlingVelocity = 6000;
        swipeDivisor = 6;
        scaleType = ScaleType.Hour;
        focusDayIndex = visibleDays - FLAG_ONE;
        initFlags = 0;
        detached = false;
        enabled = true;
        scale = 1.0 * (scaleType == ScaleType.Day ? 1 : 24);
        touchScrollPending = false;
        liveMode = false;
        liveTimeApplied = false;
        is24Hour = true;
        timeZone = TimeZone.getDefault();
        alpha = 255;
        motionEvents = new ArrayList<>();
        intrusionEvents = new ArrayList<>();
        soundEvents = new ArrayList<>();
        faceEvents = new ArrayList<>();
        peopleEvents = new ArrayList<>();
        flaggedEvents = new ArrayList<>();
        offEvents = new ArrayList<>();
        deletedEvents = new ArrayList<>();
        markedEvents = new ArrayList<>();
        pirEvents = new ArrayList<>();
        ringLivingEvents = new ArrayList<>();
        ringCallingEvents = new ArrayList<>();
        ringMissedEvents = new ArrayList<>();
        remnantEvents = new ArrayList<>();
        takeEvents = new ArrayList<>();
        lingerEvents = new ArrayList<>();
        crossLineEvents = new ArrayList<>();
        videoAnomalyEvents = new ArrayList<>();
        manualVaEvents = new ArrayList<>();
        maskEvents = new ArrayList<>();
        helmetEvents = new ArrayList<>();
        floatingObjectEvents = new ArrayList<>();
        waterLevelEvents = new ArrayList<>();
        personIdEvents = new ArrayList<>();
        humanoidEvents = new ArrayList<>();
        occupationFireEvents = new ArrayList<>();
        nonMotorEvents = new ArrayList<>();
        itemsLeftEvents = new ArrayList<>();
        occupyRoadEvents = new ArrayList<>();
        abnormalParkingEvents = new ArrayList<>();
        garbageEvents = new ArrayList<>();
        managerMode = false;
        selectedStartTime = 0L;
        selectedEndTime = 0L;
        savedScale = 0.0;
        touchedHandle = TYPE_NONE;
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();
        reserved = false;
        downX = 0.0f;
        handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                if (detached) {
                    return;
                }
                switch (message.what) {
                    case MSG_SELECT:
                        boolean scrollToEnd = (Boolean) message.obj;
                        viewportController.selectAt(viewWidth - viewHalfWidth, scrollToEnd);
                        break;
                    case MSG_SCROLL_STOP:
                        gestureListener.setScrolling(false);
                        Logger.debug("setScrolling false");
                        break;
                }
            }
        };
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
        recordManager = TimelineDataManager.getInstance();
        initialize(context);
    }

    /**
     * Seeks to the start or end of the selection depending on touchedHandle and selects the record
     * there. The time is taken from the selection fields, not from the argument.
     */
    private void seekToSelectedHandle(final long prevTimestamp) {
        if (touchedHandle == TYPE_START) {
            seekTo(selectedStartTime, true);
        } else if (touchedHandle == TYPE_END) {
            seekTo(selectedEndTime, true);
        }
    }

    /**
     * Recomputes pivotX as the x of currentPlayTime in the current frame and tells the delegate
     * with isPlay false. Callers run it after every frame move so the marker stays on the right
     * time.
     */
    private void syncPivot() {
        pivotX = (float) timeToX(frameX, frameX + frameWidth);
        if (delegate != null) {
            delegate.onFrameRefresh(false);
        }
    }

    /**
     * Moves one selection edge by a finger delta converted from pixels to milliseconds at the
     * frame's scale. For example, 2 days over a 48,000 px frame is about 3,600 ms per px, so a 10
     * px drag shifts the edge by about 36 s. It then reports the new range and the moved edge's x
     * to the delegate.
     */
    private void dragSelection(final float deltaX, final boolean isUp) {
        long currentTimestamp = getCurrentTimestamp();
        long currentTimeMillis = System.currentTimeMillis();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - 1)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        double leftInset = frameX + 0.0f * density;
        double rightInset = frameX + frameWidth - 0.0f * density;
        if (touchedHandle == TYPE_START) {
            selectedStartTime = (long) (selectedStartTime + (double) (dayEnd - dayStart) * deltaX / (rightInset - leftInset));
            // The start handle can never come closer than MIN_SELECTION_MS to the end.
            if (selectedStartTime > selectedEndTime - MIN_SELECTION_MS) {
                selectedStartTime = selectedEndTime - MIN_SELECTION_MS;
            }
        } else {
            long endTime = (long) (selectedEndTime + (double) (dayEnd - dayStart) * deltaX / (rightInset - leftInset));
            // The end is first capped at the current wall-clock time and then pushed to at least
            // MIN_SELECTION_MS after the start. If the start is within 10 s of now, the end
            // therefore lands past now.
            if (endTime < currentTimeMillis) {
                currentTimeMillis = endTime;
            }
            selectedEndTime = currentTimeMillis;
            if (selectedEndTime < selectedStartTime + MIN_SELECTION_MS) {
                selectedEndTime = selectedStartTime + MIN_SELECTION_MS;
            }
        }
        if (delegate != null) {
            double timeScale = (rightInset - leftInset) / (dayEnd - dayStart);
            long showTime = touchedHandle == TYPE_START ? selectedStartTime : selectedEndTime;
            // The moved edge's x plus the handle bitmap width, handed to the delegate for
            // positioning; it is the same for both handles.
            int locationX = (int) (leftInset + timeScale * (showTime - dayStart)) + rightHandleBitmap.getWidth();
            SelectionInfo selectionInfo = new SelectionInfo(selectedStartTime, getSelectedSeconds(), showTime, locationX, true);
            selectionInfo.isUp = isUp;
            delegate.onSelectionChanged(selectionInfo);
        }
        invalidate();
    }

    /**
     * Chooses tick density for a zoom value in the range the caller computes, where scale 1 gives
     * 0 and scale 240 gives 100. In every band, labelEvery ticks of 60 / subdivisions minutes add
     * up to labelStepMinutes. For example, 60 subdivisions give one tick per minute, and 10 ticks
     * make the 10-minute label step.
     */
    private TickParams tickParamsFor(final double zoom) {
        final TickParams tickParams = new TickParams();
        // The band edges in scale terms are about 2.2, 4.6, 10.6, 20.1, 72.7 and 180.3. The
        // default scale of 24 gives zoom 9.62, which falls in the 60-subdivision band.
        if (zoom >= 0.0 && zoom < 0.5) {
            tickParams.subdivisions = 1;
            tickParams.majorEvery = 2;
            // With mediumEvery 0, drawTicks draws every tick that is not major at medium height.
            tickParams.mediumEvery = 0;
            tickParams.minorOffset = -1;
            tickParams.labelStepMinutes = 240;
            tickParams.labelEvery = 4;
        } else if (zoom >= 0.5 && zoom < 1.5) {
            tickParams.subdivisions = 2;
            tickParams.majorEvery = 4;
            tickParams.mediumEvery = 2;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 120;
            tickParams.labelEvery = 4;
        } else if (zoom >= 1.5 && zoom < 4.0) {
            tickParams.subdivisions = 6;
            tickParams.majorEvery = 6;
            tickParams.mediumEvery = 3;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 60;
            tickParams.labelEvery = 6;
        } else if (zoom >= 4.0 && zoom < 8.0) {
            tickParams.subdivisions = 12;
            tickParams.majorEvery = 6;
            tickParams.mediumEvery = 3;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 30;
            tickParams.labelEvery = 6;
        } else if (zoom >= 8.0 && zoom < 30.0) {
            tickParams.subdivisions = 60;
            tickParams.majorEvery = 10;
            tickParams.mediumEvery = 5;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 10;
            tickParams.labelEvery = 10;
        } else if (zoom >= 30.0 && zoom < 75.0) {
            tickParams.subdivisions = 120;
            tickParams.majorEvery = 10;
            tickParams.mediumEvery = 2;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 5;
            tickParams.labelEvery = 10;
        } else {
            tickParams.subdivisions = 360;
            tickParams.majorEvery = 6;
            tickParams.mediumEvery = 3;
            tickParams.minorOffset = 0;
            tickParams.labelStepMinutes = 1;
            tickParams.labelEvery = 6;
        }
        return tickParams;
    }

    /**
     * Maps a time to its day index by integer division over the window. With 3 days, a time 1.5
     * days after the window start gives 3 * 1.5 / 3 = 1.5, truncated to day 1. Times before the
     * window give negative indexes and later ones give visibleDays or more.
     */
    private void updateFocusDay(final long time) {
        long currentTimestamp = getCurrentTimestamp();
        final Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        final Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        focusDayIndex = visibleDays * (time - (long) dayStart) / (dayEnd - dayStart);
        Logger.info("computerFocusDayIndex : " + focusDayIndex);
    }

    /**
     * Draws each record of one list as a full-height bar in eventPaint between x = disStart +
     * (time - dayStart) * rate at its start and end. Records that ended before the cut-off are
     * skipped, and starts before it are drawn from the cut-off.
     */
    private void drawEventList(List<TimelineRecord> mEventRoster, final Canvas canvas, final double disStart, final double rate, final Long dayStart, final float scaleBottom) {
        for (TimelineRecord record : mEventRoster) {
            if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                continue;
            }
            double left = disStart + ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate;
            double right = disStart + (record.getStartTime() + record.getDuration() - dayStart) * rate;
            // A bar is drawn when its start is on screen, its end is on screen, or it covers the
            // whole view. Bars entirely off screen cost no drawing call.
            if (left >= 0.0 && left < viewWidth || right > 0.0 && right <= viewWidth || left <= 0.0 && right >= viewWidth) {
                double width = right - left;
                // Bars narrower than one pixel become a single vertical line, so very short
                // records stay visible when zoomed out.
                if (width >= 1.0) {
                    int x = (int) (left + 0.5);
                    canvas.drawRect(x, 0.0f, x + (int) width, viewHeight - scaleBottom, eventPaint);
                    continue;
                }
                float x = (int) (left + 0.5);
                canvas.drawLine(x, 0.0f, x, viewHeight - scaleBottom, eventPaint);
            }
        }
    }

    /**
     * Fills the area above the ruler from the view's left edge, frameWidth pixels wide. The frame
     * is normally many view widths wide, so this covers the whole visible strip.
     */
    private void drawBackground(final Canvas canvas) {
        final float scaleBottom = getScaleBottom();
        final float mFrameW = frameWidth;
        int mViewH = (int) (viewHeight - scaleBottom);
        canvas.drawRect(0.0f, 0.0f, mFrameW, (float) mViewH, backgroundPaint);
    }

    /**
     * Draws one day's ruler between left and right, where step is pixels per hour. It draws the
     * baseline, tick marks at step / subdivisions spacing, and hour-minute labels from a clock
     * that starts at midnight.
     */
    private void drawTicks(final float left, final float right, final double step, final TickParams tickParams, final Canvas canvas) {
        int majorHeight = (int) (12.0f * density);
        int mediumHeight = (int) (9.0f * density);
        int minorHeight = (int) (6.0f * density);
        float scaleBottom = getScaleBottom();
        this.bottomInset = scaleBottom;
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeZone(timeZone);
        gregorianCalendar.setTimeInMillis(cameraTime);
        // Zeroing the time of day starts the label clock at midnight of the camera's day in the
        // view's time zone. Labels show time of day only, so every day repeats the same sequence.
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        double scale = this.scale;
        int height = viewHeight;
        float textBottom = (int) (2.0f * density);
        // The baseline reaches half a scale unit past each end of the day, closing the gap where
        // neighbouring days' lines meet.
        canvas.drawLine((float) (left - scale * 0.5), height - scaleBottom, (float) (right + scale * 0.5), height - scaleBottom, this.tickPaint);
        double tickStep = step / tickParams.subdivisions;
        // The 0.001 allowance keeps the tick at the day's right edge, which floating-point steps
        // can overshoot slightly. With it, a day has 24 * subdivisions + 1 ticks.
        double endX = right - this.density * 0.0f + 0.001;
        double x = left + this.density * 0.0f;

        int tickHeight = 0;
        int index = 0;
        while (x <= endX) {
            // Ticks off screen are skipped but still counted, and the clock still advances, so
            // labels stay aligned wherever the visible slice begins.
            if (x >= 0.0 && x <= this.viewWidth) {
                // zero mediumEvery marks every non-major tick as medium; zero minorOffset marks every remaining tick as minor
                if (index != 0 && index % tickParams.majorEvery != 0) {
                    if (tickParams.mediumEvery != 0 && index % tickParams.mediumEvery != 0) {
                        if (tickParams.minorOffset == 0 || index % tickParams.minorOffset == 0) {
                            tickHeight = minorHeight;
                        }
                    } else {
                        tickHeight = mediumHeight;
                    }
                } else {
                    tickHeight = majorHeight;
                }
                float tickX = (float) x;
                // Tick marks are drawn at half their nominal height below the baseline.
                canvas.drawLine(tickX, this.viewHeight - scaleBottom, tickX, this.viewHeight - scaleBottom + tickHeight / 2, this.tickPaint);
                if (index % tickParams.labelEvery == 0) {
                    String label = DateFormats.getHourMinuteFormat().format(gregorianCalendar.getTime());
                    // The last tick of a day closes the day, so in 24-hour mode it is labelled
                    // with the literal 00:00.
                    if (x + tickStep > right - this.density * 0.0f && is24Hour) {
                        label = "00:00";
                    }
                    // Centred using tickPaint's text width; both paints use the same 10 dp text
                    // size.
                    canvas.drawText(label, tickX - this.tickPaint.measureText(label) / 2.0f, this.viewHeight - textBottom, this.datePaint);
                }
            }
            x += tickStep;
            if (index % tickParams.labelEvery == 0) {
                // The clock only moves at label ticks, by labelStepMinutes, which matches the time
                // covered by labelEvery ticks.
                gregorianCalendar.add(Calendar.MINUTE, tickParams.labelStepMinutes);
            }
            ++index;
        }
    }

    /**
     * Loops from one day before the window to one day after it and draws ticks only for days
     * within cacheDays of focusDayIndex. For example, width 1000 with scale 24 and 2 days gives a
     * 48,000 px frame and 1000 px per hour. At 60 subdivisions that is a tick every 16.7 px and a
     * label every 166.7 px.
     */
    private void drawDayTicks(final Canvas canvas) {
        for (int day = -1; day < visibleDays + 1; day++) {
            long focusDay = focusDayIndex;
            int cache = cacheDays;
            // only the days around the focused day are drawn
            if (day <= cache + focusDay && day >= focusDay - cache) {
                double step = (frameWidth / visibleDays - density * 0.0f) / 24.0f;
                TickParams tickParams = tickParamsFor((scale - 1.0) / 239.0 * 100.0);
                float dayLeft = frameWidth / visibleDays * day + frameX;
                drawTicks(dayLeft, dayLeft + frameWidth / visibleDays, step, tickParams, canvas);
            }
        }
    }

    /**
     * Draws every recording section (records that are not events) in sectionPaint, using the same
     * time-to-x mapping, cut-off clamp and visibility test as the event bars. Nothing is drawn
     * when the roster is missing or has no sections.
     */
    private void drawRecords(final float frameLeft, final float frameRight, final Canvas canvas) {
        final ObjectsRoster roster = recordManager.getRoster();
        float scaleBottom = getScaleBottom();
        if (roster != null && roster.sectionCount() > 0) {
            final long currentTimestamp = getCurrentTimestamp();
            final Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
            final Long dayEnd = DateFormats.endOfDay(currentTimestamp);
            double disStart = frameLeft + density * 0.0F;
            double rate = (frameRight - density * 0.0F - disStart) / (dayEnd - dayStart);
            int count = roster.sectionCount();
            for (int i = 0; i < count; i++) {
                TimelineRecord record = roster.getSection(i);
                if (record != null && !record.isEventRecord() && record.getStartTime() + record.getDuration() >= getCutOffTime()) {
                    double left = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                    double right = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                    if ((left >= 0.0D && left < viewWidth) || (right > 0.0D && right <= viewWidth) || (left <= 0.0D && right >= viewWidth)) {
                        if (right - left >= 1.0D) {
                            // The left edge is truncated and the right edge rounded up by half a
                            // pixel, so adjacent sections meet without a gap.
                            canvas.drawRect((int) left, 0.0F, (int) (right + 0.5), viewHeight - scaleBottom, sectionPaint);
                        } else {
                            float x = (int) left;
                            canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, sectionPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the per-type lists from the roster on every draw and then paints them in a fixed
     * order, so later lists paint over earlier ones where they overlap. Flagged, off and marked
     * records use backgroundPaint. Deleted and ring-living records use sectionPaint, and every
     * other list uses eventPaint.
     */
    private void drawEvents(final float left, final float right, final Canvas canvas) {
        final ObjectsRoster roster = recordManager.getRoster();
        // The lists are cleared even when the roster is empty, so stale events never outlive the
        // data.
        motionEvents.clear();
        intrusionEvents.clear();
        faceEvents.clear();
        flaggedEvents.clear();
        offEvents.clear();
        peopleEvents.clear();
        soundEvents.clear();
        deletedEvents.clear();
        markedEvents.clear();
        pirEvents.clear();
        ringLivingEvents.clear();
        ringCallingEvents.clear();
        ringMissedEvents.clear();
        remnantEvents.clear();
        takeEvents.clear();
        lingerEvents.clear();
        crossLineEvents.clear();
        videoAnomalyEvents.clear();
        manualVaEvents.clear();
        maskEvents.clear();
        helmetEvents.clear();
        floatingObjectEvents.clear();
        waterLevelEvents.clear();
        personIdEvents.clear();
        humanoidEvents.clear();
        occupationFireEvents.clear();
        nonMotorEvents.clear();
        itemsLeftEvents.clear();
        occupyRoadEvents.clear();
        abnormalParkingEvents.clear();
        garbageEvents.clear();
        float scaleBottom = getScaleBottom();
        if (roster != null && roster.eventCount() > 0) {
            long currentTimestamp = getCurrentTimestamp();
            Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - 1)) * ONE_DAY_MILLIS;
            Long dayEnd = DateFormats.endOfDay(currentTimestamp);
            double disStart = left + density * 0.0F;
            double rate = (right - density * 0.0F - disStart) / (dayEnd - dayStart);
            // sort the events into one list per type
            for (int i = roster.eventCount() - 1; i >= 0; i--) {
                TimelineRecord record = roster.getEvent(i);
                // Events whose EventInfo spans 1 s or less are dropped. Records without EventInfo
                // are kept with a null type and, unless marked, match no branch below.
                if (record != null && record.isEventRecord() && (record.getEventInfo() == null
                        || record.getEventInfo().getEndTime() - record.getEventInfo().getStartTime() > 1000L)) {
                    EventInfo.EventType eventType = record.getEventInfo() == null ? null : record.getEventInfo().getEventType();
                    // The roster is read from its last event to its first, so each list holds
                    // records in reverse roster order, and findRecordAt returns the latest-listed
                    // match.
                    if (eventType == EventInfo.EventType.PIR) {
                        pirEvents.add(record);
                    } else if (eventType == EventInfo.EventType.TK_RING_LIVING) {
                        ringLivingEvents.add(record);
                    } else if (eventType == EventInfo.EventType.TK_RING_CALLING) {
                        ringCallingEvents.add(record);
                    } else if (eventType == EventInfo.EventType.TK_RING_MISSED) {
                        ringMissedEvents.add(record);
                    } else if (eventType == EventInfo.EventType.Motion) {
                        motionEvents.add(record);
                    } else if (eventType == EventInfo.EventType.INTRUSION_DETECTION) {
                        intrusionEvents.add(record);
                    } else if (eventType == EventInfo.EventType.Sound) {
                        soundEvents.add(record);
                    } else if (eventType == EventInfo.EventType.Face) {
                        faceEvents.add(record);
                    } else if (eventType != EventInfo.EventType.OffByManaul
                            && eventType != EventInfo.EventType.OffBySchedule) {
                        // Within this branch a marked record goes to flaggedEvents whatever its
                        // type.
                        if (record.isMarked()) {
                            flaggedEvents.add(record);
                        } else if (eventType == EventInfo.EventType.Deleted) {
                            deletedEvents.add(record);
                        } else if (record.isMarked()) {
                            markedEvents.add(record);
                        } else if (eventType == EventInfo.EventType.PEOPLE) {
                            peopleEvents.add(record);
                        } else if (eventType == EventInfo.EventType.Remnant) {
                            remnantEvents.add(record);
                        } else if (eventType == EventInfo.EventType.Take) {
                            takeEvents.add(record);
                        } else if (eventType == EventInfo.EventType.CrossLine) {
                            crossLineEvents.add(record);
                        } else if (eventType == EventInfo.EventType.Linger) {
                            lingerEvents.add(record);
                        } else if (eventType == EventInfo.EventType.VideoAnomaly) {
                            videoAnomalyEvents.add(record);
                        } else if (eventType == EventInfo.EventType.ManualVA) {
                            manualVaEvents.add(record);
                        } else if (eventType == EventInfo.EventType.MaskDetection) {
                            maskEvents.add(record);
                        } else if (eventType == EventInfo.EventType.HelmetDetection) {
                            helmetEvents.add(record);
                        } else if (eventType == EventInfo.EventType.FloatingObjectDetection) {
                            floatingObjectEvents.add(record);
                        } else if (eventType == EventInfo.EventType.WaterLevelDetection) {
                            waterLevelEvents.add(record);
                        } else if (eventType == EventInfo.EventType.PersonIdentification) {
                            personIdEvents.add(record);
                        } else if (eventType == EventInfo.EventType.Humanoid) {
                            humanoidEvents.add(record);
                        } else if (eventType == EventInfo.EventType.OccupationFirePassage) {
                            occupationFireEvents.add(record);
                        } else if (eventType == EventInfo.EventType.NonMotorVehicleDetection) {
                            nonMotorEvents.add(record);
                        } else if (eventType == EventInfo.EventType.ItemsLeftOver2) {
                            itemsLeftEvents.add(record);
                        } else if (eventType == EventInfo.EventType.OccupyRoad) {
                            occupyRoadEvents.add(record);
                        } else if (eventType == EventInfo.EventType.AbnormalParking) {
                            abnormalParkingEvents.add(record);
                        } else if (eventType == EventInfo.EventType.GarbageDetection) {
                            garbageEvents.add(record);
                        }
                    } else {
                        offEvents.add(record);
                    }
                }
            }
            // Sound, motion, intrusion and people bars go first, so the face, flagged, off,
            // deleted and ring lists drawn next cover them.
            drawEventList(soundEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(motionEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(intrusionEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(peopleEvents, canvas, disStart, rate, dayStart, scaleBottom);
            // Face events are drawn in eventPaint with the same geometry as drawEventList, whether
            // or not hasFaces() is true.
            for (TimelineRecord record : faceEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        if (record.hasFaces()) {
                            int x = (int) (startX + 0.5);
                            canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, eventPaint);
                            continue;
                        }
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, eventPaint);
                        continue;
                    }
                    if (record.hasFaces()) {
                        float x = (int) (startX + 0.5);
                        canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, eventPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, eventPaint);
                }
            }
            // Flagged events are painted in backgroundPaint, blanking the strip over any bars
            // already drawn at those times.
            for (TimelineRecord record : flaggedEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, backgroundPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, backgroundPaint);
                }
            }
            // Off periods are painted in the background colour, so times the camera was switched
            // off show as empty strip.
            for (TimelineRecord record : offEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, backgroundPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, backgroundPaint);
                }
            }
            // Deleted events take the section colour, covering event bars drawn earlier at the
            // same times.
            for (TimelineRecord record : deletedEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, sectionPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, sectionPaint);
                }
            }
            for (TimelineRecord record : markedEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, backgroundPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, backgroundPaint);
                }
            }
            // Ring-living events also use sectionPaint; the remaining ring and analytics lists
            // after this use eventPaint.
            for (TimelineRecord record : ringLivingEvents) {
                if (record == null || record.getStartTime() + record.getDuration() < getCutOffTime()) {
                    continue;
                }
                double startX = ((record.getStartTime() < getCutOffTime() ? getCutOffTime() : record.getStartTime()) - dayStart) * rate + disStart;
                double endX = (record.getStartTime() + record.getDuration() - dayStart) * rate + disStart;
                if (startX >= 0.0 && startX < viewWidth || endX > 0.0 && endX <= viewWidth || startX <= 0.0 && endX >= viewWidth) {
                    double width = endX - startX;
                    if (width >= 1.0) {
                        int x = (int) (startX + 0.5);
                        canvas.drawRect(x, 0.0F, x + (int) width, viewHeight - scaleBottom, sectionPaint);
                        continue;
                    }
                    float x = (int) (startX + 0.5);
                    canvas.drawLine(x, 0.0F, x, viewHeight - scaleBottom, sectionPaint);
                }
            }
            drawEventList(ringCallingEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(ringMissedEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(pirEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(remnantEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(takeEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(lingerEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(crossLineEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(manualVaEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(videoAnomalyEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(maskEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(helmetEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(floatingObjectEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(waterLevelEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(personIdEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(humanoidEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(occupationFireEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(nonMotorEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(itemsLeftEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(occupyRoadEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(abnormalParkingEvents, canvas, disStart, rate, dayStart, scaleBottom);
            drawEventList(garbageEvents, canvas, disStart, rate, dayStart, scaleBottom);
        }
    }

    /**
     * In manager mode, shades the selected range and places a handle bitmap outside each edge. The
     * left handle ends at the start x and the right handle begins at the end x. The handle
     * rectangles are saved for hit testing on the next touch down.
     */
    private void drawSelection(final float frameLeft, final float frameRight, final Canvas canvas) {
        if (!isManagerMode()) {
            return;
        }
        final long mSelectedStartTime = getSelectedStartTime();
        final long mSelectedEndTime = getSelectedEndTime();
        long currentTimestamp = getCurrentTimestamp();
        final Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        final Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        double left = frameLeft + density * 0.0F;
        double rate = (frameRight - density * 0.0F - left) / (dayEnd - dayStart);
        // Only the start is clamped to the cut-off; the end maps straight to x.
        double startX = ((mSelectedStartTime < getCutOffTime() ? getCutOffTime() : mSelectedStartTime) - dayStart) * rate + left;
        double endX = left + rate * (mSelectedEndTime - dayStart);
        // Bitmaps are reloaded if they were never decoded or have been recycled, since drawing a
        // recycled bitmap throws.
        if (rightHandleBitmap == null || rightHandleBitmap.isRecycled()) {
            loadHandleBitmaps();
        }
        canvas.drawRect((int) startX, 0.0F, (int) endX, (viewHeight - bottomInset), selectedPaint);
        leftHandleRect.top = 0;
        leftHandleRect.left = (int) startX - rightHandleBitmap.getWidth();
        leftHandleRect.right = (int) startX;
        leftHandleRect.bottom = (int) (viewHeight - bottomInset);
        canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, null);
        rightHandleRect.top = 0;
        rightHandleRect.left = (int) endX;
        rightHandleRect.right = (int) endX + rightHandleBitmap.getWidth();
        rightHandleRect.bottom = (int) (viewHeight - bottomInset);
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, null);
    }

    /**
     * Returns the first record in list order whose range contains the time, or null when none
     * does.
     */
    private TimelineRecord findInList(final List<TimelineRecord> list, final long time) {
        for (int i = 0, size = list.size(); i < size; ++i) {
            final TimelineRecord record = list.get(i);
            if (record != null && record.containsPosition(time)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns the x of currentPlayTime in a frame from frameLeft to frameRight, as frameLeft +
     * width * (time - start) / (end - start). Times outside the window give x values outside the
     * frame.
     */
    private double timeToX(final float frameLeft, final float frameRight) {
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = (DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS));
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        float leftInset = frameLeft + density * 0.0F;
        float rightInset = frameRight - density * 0.0F;
        double left = leftInset;
        return left + (rightInset - left) * (currentPlayTime - dayStart) / (dayEnd - dayStart);
    }

    /**
     * Returns the colour data of a theme attribute, following references, or the fallback when the
     * theme does not define it.
     */
    private int resolveThemeColor(int attrId, Context context, int fallback) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            fallback = typedValue.data;
        }
        return fallback;
    }

    /**
     * Gives the frame x of a time inside the window. Earlier times return frameX and later ones
     * return frameWidth. The scroll edge checks use it for the earliest and latest reachable
     * times.
     */
    private float timeToFrameX(final long time) {
        long currentTimestamp = getCurrentTimestamp();
        final Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        final Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        if (time >= dayStart && time <= dayEnd) {
            float leftInset = density * 0.0f + frameX;
            return leftInset + (frameX + frameWidth - density * 0.0f - leftInset) * (time - dayStart) / (dayEnd - dayStart);
        }
        if (time < dayStart) {
            return frameX;
        }
        return frameWidth;
    }

    /**
     * Sets up metrics, the clock, paints, the scroller, the gesture detectors and the
     * ViewportController. viewWidth starts as the screen width until onSizeChanged supplies the
     * real size.
     */
    private void initialize(final Context context) {
        Logger.info("timeline init");
        final DisplayMetrics displayMetrics = IPCamApplication.getAppContext().getResources().getDisplayMetrics();
        viewHalfWidth = 0;
        density = displayMetrics.density;
        calendar = new GregorianCalendar(timeZone);
        dayOffset = 0;
        currentPlayTime = System.currentTimeMillis();
        cameraTime = System.currentTimeMillis();
        // The data end starts one day before now; setEndTime replaces it and getEndTime returns
        // it.
        dataEndTime = System.currentTimeMillis() - ONE_DAY_MILLIS;
        initFlags |= FLAG_ONE;
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // Scales the divisor with the device's maximum fling velocity. For example, a maximum of
        // 8000 px/s gives 1000 * 8000 / 6000 = 1333.3, doubled to 2666.7 when
        // SystemUtils.isFeatureEnabled returns false.
        flingDivisor = flingDivisor * maxFlingVelocity / 6000.0f * (SystemUtils.isFeatureEnabled(context) ? 1 : 2);
        // The int cast truncates. For example, 6 at density 2.75 gives 16 instead of 16.5.
        swipeDivisor = (int) (swipeDivisor * displayMetrics.density);
        initPaints(context);
        scroller = new Scroller(context);
        viewHalfWidth = (viewWidth = ScreenUtils.getScreenWidth(context)) / 2;
        gestureListener = new GestureListener();
        doubleTapListener = new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent motionEvent) {
                Logger.info("timeline onDoubleTap....");
                if (scale == MAX_SCALE) {
                    zoomTo(MIN_SCALE);
                } else if (scale == MIN_SCALE) {
                    zoomTo(MAX_SCALE);
                } else {
                    zoomTo(MAX_SCALE);
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
                touchSequence = null;
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
                Logger.info("timeline onSingleTapConfirmed....");
                return false;
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        scaleListener = new ScaleListener();
        scaleDetector = new ScaleDetector(context, scaleListener);

        viewportController = new ViewportController() {
            @Override
            public void moveBy(final float dx) {
                if ((frameX + dx > viewWidth - viewHalfWidth) || (frameX + frameWidth + dx < viewWidth - viewHalfWidth)) {
                    return;
                }
                // A negative dx brings later times toward the playhead, so the latest-time edge is
                // checked. A positive dx checks the earliest-time edge. When an edge check snaps
                // the frame itself, the plain shift is skipped.
                if (dx < 0.0f) {
                    if (!tryScrollRight(dx)) {
                        frameX += dx;
                        invalidate();
                    }
                } else if (dx > 0.0f) {
                    if (!tryScrollLeft(dx)) {
                        frameX += dx;
                        invalidate();
                    }
                } else {
                    frameX += dx;
                    invalidate();
                }
            }

            @Override
            public void endScroll() {
                EventTracker.getInstance().logEvent(context, "drag_timeline");
                EventTracker.getInstance().logEvent(context, "1_Video_DragTimeline");
                if (isManagerMode()) {
                    EventTracker.getInstance().logEvent(context, "Timeline_manager_drag");
                }
                syncPivot();
                clampFrame();
                invalidate();
            }

            @Override
            public void clampFrame() {
                if (frameX + frameWidth < viewWidth - viewHalfWidth) {
                    frameX = viewWidth - viewHalfWidth - frameWidth;
                }
                if (frameX > viewWidth - viewHalfWidth) {
                    frameX = viewWidth - viewHalfWidth;
                }
            }

            @Override
            public void selectAt(final float x, final boolean manual) {
                Logger.info("onSelection pos : " + x + " mFrameX : " + frameX + " mFrameW : " + frameWidth + " mDensScaleFactor : " + density);
                long currentTimestamp = getCurrentTimestamp();
                Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
                Long dayEnd = DateFormats.endOfDay(currentTimestamp);
                double frameLeft = frameX + density * 0.0F;
                double frameRight = frameX + frameWidth - density * 0.0F;
                // The inverse of the time-to-x mapping. For example, x at frameX + frameWidth / 2
                // gives the midpoint of the window.
                long currentTime = (long) (dayStart.longValue()
                        + (dayEnd - dayStart) * (x - frameLeft) / (frameRight - frameLeft));
                selectTime(currentTime);

                TimelineRecord record = findRecordAt(currentTime);
                if (record == null) {
                    record = recordManager.findRecordAt(currentTime);
                } else {
                    // An event whose status string is not "4" gets the section info of the
                    // recording covering the same time, when one exists.
                    if (record.getEventInfo() != null) {
                        if (!String.valueOf(4L).equals(record.getEventInfo().getStatus())) {
                            TimelineRecord sectionRecord = recordManager.findRecordAt(currentTime);
                            if (sectionRecord != null) {
                                if (sectionRecord.getSectionInfo() != null) {
                                    record.setSectionInfo(sectionRecord.getSectionInfo());
                                }
                            }
                        }
                    }
                }
                // Times before the cut-off, or with no record, are reported with a null record but
                // still carry the time.
                if (record == null || currentTime < getCutOffTime()) {
                    if (delegate != null) {
                        delegate.onRecordSelected(null, currentTime, manual);
                    }
                } else {
                    if (delegate != null) {
                        long seekMs;
                        // Inside the record the delegate gets the touched time; otherwise it gets
                        // the record's start.
                        if (record.containsPosition(currentTime)) {
                            seekMs = currentTime;
                        } else {
                            seekMs = record.getStartTime();
                        }
                        delegate.onRecordSelected(record, seekMs, manual);
                    }
                }
            }

            @Override
            public void scaleTo(final float focusX, final double newScale) {
                double appliedRatio;
                double oldScale = scale;
                double scaleRatio = newScale / oldScale;
                scale = newScale;
                if (scale > MAX_SCALE) {
                    // Equals MAX_SCALE / oldScale, so the frame grows only as far as the cap
                    // allows.
                    appliedRatio = scaleRatio * MAX_SCALE / scale;
                    scale = MAX_SCALE;
                } else if (scale < MIN_SCALE) {
                    appliedRatio = MIN_SCALE / oldScale;
                    scale = MIN_SCALE;
                } else {
                    appliedRatio = scaleRatio;
                }
                updateScaleDays();
                frameWidth *= appliedRatio;
                double frameLeft = focusX - frameX;
                frameX = (float) (focusX - appliedRatio * frameLeft);
                clampFrame();
                refreshAfterScale();
                invalidate();
            }

            @Override
            public void scaleBy(final float focusX, final float spanDelta) {
                // A pinch that pushes further past a limit already reached does nothing.
                if ((spanDelta <= 0.0f || scale >= MAX_SCALE) && (spanDelta >= 0.0f || scale <= MIN_SCALE)) {
                    return;
                }
                double speedFactor = (scale - MIN_SCALE) * 4.0 / 239.0;
                double scaleRatio = (spanDelta / viewWidth * (speedFactor + 1.0) + 1.0);
                double mScale = scale;
                scale = mScale * scaleRatio;
                if (scale > MAX_SCALE) {
                    scaleRatio = scaleRatio * MAX_SCALE / scale;
                    scale = MAX_SCALE;
                } else if (scale < MIN_SCALE) {
                    scaleRatio = MIN_SCALE / mScale;
                    scale = MIN_SCALE;
                }
                updateScaleDays();
                frameWidth *= scaleRatio;
                double frameLeft = focusX - frameX;
                frameX = (float) (focusX - scaleRatio * frameLeft);
                clampFrame();
                refreshAfterScale();
                invalidate();
            }

            // Resyncs the play marker and tells the delegate the viewport changed, after every
            // scale step.
            void refreshAfterScale() {
                syncPivot();
                if (delegate != null) {
                    delegate.onViewportChanged();
                }
            }
        };
    }

    /**
     * Decodes each handle bitmap only when it is missing or recycled, using RGB_565, which takes 2
     * bytes per pixel.
     */
    private void loadHandleBitmaps() {
        if (leftHandleBitmap == null || leftHandleBitmap.isRecycled()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            leftHandleBitmap = BitmapFactory.decodeResource(IPCamApplication.getAppContext().getResources(), R.drawable.cut_lift_n, options);
        }
        if (rightHandleBitmap == null || rightHandleBitmap.isRecycled()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            rightHandleBitmap = BitmapFactory.decodeResource(IPCamApplication.getAppContext().getResources(), R.drawable.cut_right_n, options);
        }
    }

    /**
     * Each paint takes its colour from a theme attribute and falls back to a colour resource. The
     * selection paint reads the application resources directly, without a theme lookup.
     */
    private void initPaints(Context context) {
        backgroundPaint = new Paint();
        int defaultBg = getResources().getColor(R.color.theme_txt_white);
        int bgColor = resolveThemeColor(R.attr.timelineBg, context, defaultBg);
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0.0F);
        sectionPaint = new Paint();
        int defaultSection = getResources().getColor(R.color.theme_timeline_section);
        int sectionColor = resolveThemeColor(R.attr.timelineSection, context, defaultSection);
        sectionPaint.setColor(sectionColor);
        sectionPaint.setStyle(Paint.Style.FILL);
        sectionPaint.setStrokeWidth(0.0F);
        eventPaint = new Paint();
        int defaultEvent = getResources().getColor(R.color.theme_timeline_event);
        int eventColor = resolveThemeColor(R.attr.timelineEvent, context, defaultEvent);
        eventPaint.setColor(eventColor);
        eventPaint.setStyle(Paint.Style.FILL);
        eventPaint.setStrokeWidth(0.0F);
        datePaint = new Paint();
        int defaultDate = getResources().getColor(R.color.theme_timeline_text);
        int dateColor = resolveThemeColor(R.attr.timelineDate, context, defaultDate);
        datePaint.setColor(dateColor);
        datePaint.setStyle(Paint.Style.FILL);
        datePaint.setAntiAlias(true);
        datePaint.setStrokeWidth(2.0F);
        datePaint.setTextSize(10.0f * density);
        tickPaint = new Paint();
        int defaultDivider = getResources().getColor(R.color.theme_timeline_divider);
        int scaleColor = resolveThemeColor(R.attr.timelineScale, context, defaultDivider);
        tickPaint.setColor(scaleColor);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(2.0F);
        tickPaint.setTextSize(10.0f * density);
        selectedPaint = new Paint();
        int defaultSelected = IPCamApplication.getAppContext().getResources().getColor(R.color.theme_timeline_selected);
        selectedPaint.setColor(defaultSelected);
        selectedPaint.setStrokeWidth(0.0F);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Based on the wall clock rather than a day boundary. At 14:00 with 8 visible days, the
     * cut-off is 13:59:45 seven days earlier, so the first day stays blank before that.
     */
    private long getCutOffTime() {
        return System.currentTimeMillis() - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS - 15000L;
    }

    /**
     * A time of 0 is ignored. Otherwise the focus day moves and the delegate hears the time.
     */
    private void selectTime(final long timeMillis) {
        if (timeMillis == 0) {
            return;
        }
        updateFocusDay(timeMillis);
        if (delegate != null) {
            delegate.onTimeSelected(timeMillis);
        }
    }

    /**
     * Draws more neighbouring days when zoomed out: at scale 1 with 31 days it gives 31 * 23 / 24
     * + 2 = 31.7, so 31. Scales from just above 24 up to 100 give 2, and scales above 100 give 1.
     */
    private void updateScaleDays() {
        if (scale <= 100.0D) {
            if (scale > 24.0D) {
                cacheDays = 2;
            } else {
                cacheDays = (int) ((double) visibleDays * (24.0D - scale) / 24.0D + 2.0D);
            }
        } else {
            cacheDays = 1;
        }
        Logger.info("initScaleDays---recompute DAY_CACHE : " + cacheDays);
    }

    /**
     * Checks whether moving by dx would bring the earliest reachable time, visibleDays - 1 days
     * before the latest reachable time, to or past the playhead. If so, it snaps that time onto
     * the playhead, stops any fling and reports edge false. Returns true only when it snapped.
     */
    private boolean tryScrollLeft(final float dx) {
        final long max = Math.max(cameraTime, System.currentTimeMillis());
        boolean snapped = true;
        float sliderLeftX = timeToFrameX(max - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        if ((int) sliderLeftX >= viewWidth - viewHalfWidth - dx) {
            frameX = viewWidth - viewHalfWidth - sliderLeftX + frameX;
            stopScroll();
            notifyEdge(false);
        } else {
            snapped = false;
        }
        return snapped;
    }

    /**
     * The same check for the latest reachable time, max(cameraTime, now). On reaching it, the
     * frame snaps so that time sits on the playhead, the fling stops and edge true is reported.
     */
    private boolean tryScrollRight(final float dx) {
        final long max = Math.max(cameraTime, System.currentTimeMillis());
        boolean snapped = false;
        float timeToFrameX = timeToFrameX(max);
        Logger.debug("if-value:" + ((timeToFrameX <= viewWidth - viewHalfWidth - dx) + ",scrollToRightBoundary sliderRightX: " + timeToFrameX + " ,mViewW: " + viewWidth + ",mViewOffset: " + viewHalfWidth + ",f: " + dx));
        if ((int) timeToFrameX <= viewWidth - viewHalfWidth - dx) {
            frameX = viewWidth - viewHalfWidth - timeToFrameX + frameX;
            stopScroll();
            notifyEdge(snapped = true);
        }
        return snapped;
    }

    /**
     * Tests the down point against the handle rectangles from the last drawSelection; the left
     * handle wins where both contain the point.
     */
    private void hitTestHandle(final int x, final int y) {
        if (leftHandleRect.contains(x, y)) {
            touchedHandle = TYPE_START;
        } else if (rightHandleRect.contains(x, y)) {
            touchedHandle = TYPE_END;
        } else {
            touchedHandle = TYPE_NONE;
        }
    }

    /**
     * fraction runs from 0 to 1, and 0.5 gives alpha 127.
     */
    public void setBackgroundAlpha(final float fraction) {
        this.alpha = (int) (255.0f * fraction);
        if (backgroundPaint != null) {
            backgroundPaint.setAlpha(this.alpha);
            invalidate();
        }
    }

    /**
     * Places the selection at start while keeping its previous length. With a 30 s length and
     * start = current - 20 s, the second case gives start to current, 20 s long. When start is
     * within 10 s of current, the selection becomes the 30 s ending at current.
     */
    public void setSelectedRange(final long start, final long current) {
        long diff = this.selectedEndTime - this.selectedStartTime;
        if (start + MIN_SELECTION_MS > current) {
            this.selectedEndTime = current;
            this.selectedStartTime = current - DEFAULT_SELECTION_MS;
        } else if (start + diff >= current) {
            this.selectedStartTime = start;
            this.selectedEndTime = current;
        } else {
            this.selectedStartTime = start;
            this.selectedEndTime = start + diff;
        }

        if (delegate != null) {
            final SelectionInfo selectionInfo = new SelectionInfo(this.selectedStartTime, getSelectedSeconds());
            delegate.onSelectionChanged(selectionInfo);
        }
        invalidate();
    }

    /**
     * Converts x to a time with the frame mapping and selects it, moving the focus day and
     * notifying the delegate.
     */
    public void updateSelectionFromX(final float x) {
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        double leftInset = frameX + density * 0.0f;
        double rightInset = frameX + frameWidth - density * 0.0f;
        long selectTime = (long) (dayStart.longValue()
                + (dayEnd - dayStart) * (x - leftInset) / (rightInset - leftInset));
        Logger.info("updateDate : current:" + currentTimestamp + " dayStart:" + dayStart + " dayEnd:" + dayEnd);
        Logger.info("updateDate : left:" + leftInset + " right:" + rightInset + " selectTime:" + selectTime);
        selectTime(selectTime);
    }

    /**
     * Rescales immediately around the playhead and clears the scrolling flag; it does nothing
     * while the view is disabled.
     */
    public void zoomTo(double targetScale) {
        if (enabled) {
            final float centerX = viewWidth - viewHalfWidth;
            viewportController.scaleTo(centerX, targetScale);
            gestureListener.setScrolling(false);
        }
    }

    /**
     * Animates the scale over 500 ms with deceleration. Each frame calls scaleTo with an absolute
     * interpolated value, so clamping and clampFrame run every frame. The playhead x and the start
     * scale are captured once at the start.
     */
    public void animateScaleTo(final double scale) {
        if (enabled && this.scale != scale) {
            final float viewWidth = this.viewWidth;
            final float viewHalfWidth = this.viewHalfWidth;
            final double startScale = this.scale;
            final Animation animation = new Animation() {
                @Override
                protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
                    super.applyTransformation(interpolatedTime, transformation);
                    viewportController.scaleTo(viewWidth - viewHalfWidth, startScale + (scale - startScale) * interpolatedTime);
                }
            };
            animation.setDuration(500L);
            animation.setInterpolator(new DecelerateInterpolator());
            this.startAnimation(animation);
        }
    }

    /**
     * Moves the selection to start at the time, ending no later than now, then seeks the playhead
     * to the new start and selects its record.
     */
    public void jumpToTime(final long time) {
        setSelectedRange(time, System.currentTimeMillis());
        seekTo(selectedStartTime, true);
    }

    /**
     * After this, handler messages are dropped. Three of the event lists are emptied, and the next
     * draw refills them all.
     */
    public void release() {
        detached = true;
        if (faceEvents != null) {
            faceEvents.clear();
        }
        if (motionEvents != null) {
            motionEvents.clear();
        }
        if (intrusionEvents != null) {
            intrusionEvents.clear();
        }
    }

    public long getNowTimestamp() {
        return getCurrentTimestamp();
    }

    /**
     * Searches the event lists in a fixed priority, so flagged, deleted and off records win over
     * overlapping typed events. It then falls back to the recording sections. The lists are filled
     * by drawEvents, so before the first draw only the fallback can answer.
     */
    public TimelineRecord findRecordAt(final long time) {

        TimelineRecord record = findInList(flaggedEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(deletedEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(offEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(flaggedEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(faceEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(soundEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(peopleEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(motionEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(intrusionEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(pirEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(ringLivingEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(ringCallingEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(ringMissedEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(remnantEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(takeEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(lingerEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(crossLineEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(manualVaEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(videoAnomalyEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(maskEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(helmetEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(floatingObjectEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(waterLevelEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(personIdEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(humanoidEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(occupationFireEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(nonMotorEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(itemsLeftEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(occupyRoadEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(abnormalParkingEvents, time);
        if (record != null) {
            return record;
        }
        record = findInList(garbageEvents, time);
        if (record != null) {
            return record;
        }

        record = recordManager.findRecordAt(time);
        if (record != null) {
            return record;
        }
        return null;
    }

    /**
     * Builds the playback item for a time. Events shorter than LIVE_SELECTION_MS play as
     * themselves. Longer events play from 5 s before the time to 594 s after it, and plain
     * recordings play from 5 s before to 25 s after. Returns null when no record covers the time.
     */
    public TimelineItem createPlaybackSegment(final String srcId, final long time) {
        final TimelineRecord record = findRecordAt(time);
        if (record == null) {
            return null;
        }
        if (record.isEventRecord()) {
            if (record.getDuration() < LIVE_SELECTION_MS) {
                return new TimelineItem(srcId, record.getEventInfo(), record.getServer());
            }
            return new TimelineItem(srcId, time - 5000L, time + LIVE_SELECTION_MS - 5000L, "", true, record.getServer());
        }
        return new TimelineItem(srcId, time - 5000L, time + DEFAULT_CLIP_MS - 5000L, "", false, record.getServer());
    }

    /**
     * Returns the first section in roster order whose start lies in the range, inclusive. A
     * section that starts earlier but overlaps the range is not found.
     */
    public TimelineRecord findRecordInRange(final long start, final long end) {
        final ObjectsRoster roster = recordManager.getRoster();
        if (roster != null && roster.sectionCount() > 0) {
            for (int i = 0, count = roster.sectionCount(); i < count; ++i) {
                TimelineRecord timelineRecord = roster.getSection(i);
                if (timelineRecord.getStartTime() >= start && timelineRecord.getStartTime() <= end) {
                    return timelineRecord;
                }
            }
        }
        return null;
    }

    /**
     * Stops any fling, puts the marker at the playhead and scrolls the frame so currentPlayTime
     * sits at the centre when it is inside the window. The time is selected even when it is
     * outside the window.
     */
    public void refreshPlayPosition() {
        stopScroll();
        pivotX = viewWidth - viewHalfWidth;
        if (delegate != null) {
            delegate.onFrameRefresh(true);
        }

        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        if (currentPlayTime >= dayStart && currentPlayTime <= dayEnd) {
            double frameLeft = frameX + 0.0f * density;
            double frameRight = frameX + frameWidth - 0.0f * density;
            double startX = frameLeft + (frameRight - frameLeft) * (currentPlayTime - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy((float) (viewWidth - viewHalfWidth) - (float) startX);
        }
        selectTime(currentPlayTime);
    }

    /**
     * The window spans visibleDays calendar days including the current one. days + 1 therefore means
     * days earlier days plus today, and a non-positive days means today only.
     */
    public void setVisibleDays(final int days) {
        Logger.info("timeline initScaleDays mViewW : " + viewWidth + " days : " + days);
        if (days <= 0) {
            visibleDays = 1;
        } else {
            visibleDays = (days + 1);
        }
        // Focus moves to the newest day. The layout is rebuilt only once the view has a width;
        // otherwise onSizeChanged does it.
        focusDayIndex = visibleDays - FLAG_ONE;
        if (viewWidth > 0) {
            resetLayout(viewWidth, viewWidth);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Reposting on every frame delays the idle reset until 5 s after the last active
            // frame.
            handler.removeMessages(MSG_SCROLL_STOP);
            handler.sendEmptyMessageDelayed(MSG_SCROLL_STOP, SCROLL_IDLE_MS);
            int totalX = scroller.getFinalX() - scroller.getStartX();
            // The distance is int divided by int, so steps are whole pixels and drop to 0 once
            // fewer than swipeDivisor pixels remain. For example, 600 px remaining with a divisor
            // of 16 moves 37 px.
            float swipe = (totalX - scroller.getCurrX()) / swipeDivisor;
            Logger.info("computeScroll getFinalX() : " + scroller.getFinalX() + " getStartX() :  getCurrX() : " + scroller.getCurrX() + " totalX : " + totalX + " swipe : " + swipe);
            if (Math.abs(scroller.getCurrX() - scroller.getFinalX()) > 1.1) {
                viewportController.moveBy(swipe);
                gestureListener.setScrolling(true);
                Logger.debug("setScrolling true");
            } else if (gestureListener.isScrolling()) {
                viewportController.selectAt(viewWidth - viewHalfWidth, true);
                viewportController.endScroll();
                gestureListener.setScrolling(false);
                Logger.debug("setScrolling false");
            }
            updateSelectionFromX(viewWidth - viewHalfWidth);
            if (delegate != null) {
                delegate.onScrollStateChanged(3);
            }
            postInvalidate();
        }
    }

    public void setScaleType(final ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * True only in manager mode with a handle touched; in that state scroll gestures move the
     * selection edge and flings are ignored.
     */
    public boolean isDraggingSelection() {
        return touchedHandle != TYPE_NONE && isManagerMode();
    }

    public boolean isManagerMode() {
        return managerMode;
    }

    public boolean isLiveTimeApplied() {
        return liveTimeApplied;
    }

    public long getCameraTime() {
        return cameraTime;
    }

    /**
     * Returns the time currently under the playhead, using the same inverse mapping as selectAt.
     */
    public long getCenterTime() {
        float pos = viewWidth - viewHalfWidth;
        Logger.info("getCenterTime pos : "
                + pos + " mFrameX : "
                + frameX + " mFrameW : " + frameWidth + " mDensScaleFactor : "
                + density);
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        double leftInset = frameX + density * 0.0f;
        double rightInset = frameX + frameWidth - density * 0.0f;
        long centerTime = (long) (dayStart.longValue()
                + (dayEnd - dayStart) * (pos - leftInset) / (rightInset - leftInset));
        return centerTime;
    }

    public long getCurrentPlayTime() {
        return currentPlayTime;
    }

    /**
     * Works on a clone so adding dayOffset never changes the shared calendar.
     */
    public long getCurrentTimestamp() {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.add(GregorianCalendar.DATE, dayOffset);
        return calendar.getTimeInMillis();
    }

    public long getEndTime() {
        return dataEndTime;
    }

    public long getFocusDayIndex() {
        return focusDayIndex;
    }

    /**
     * Height of the ruler band at the bottom, 20 dp; bars and the selection stop above it.
     */
    public int getScaleBottom() {
        return (int) (density * 20);
    }

    public long getSelectedEndTime() {
        return selectedEndTime;
    }

    /**
     * Integer division truncates, so a 10,999 ms selection reports 10 s.
     */
    public int getSelectedSeconds() {
        return (int) ((selectedEndTime - selectedStartTime) / 1000L);
    }

    public long getSelectedStartTime() {
        return selectedStartTime;
    }

    public boolean isScrolling() {
        return gestureListener != null && gestureListener.isScrolling();
    }

    public boolean isLiveMode() {
        return liveMode;
    }

    public void notifyEdge(boolean edge) {
        if (delegate != null) {
            delegate.onEdgeReached(edge);
        }
    }

    /**
     * Rebuilds the frame for scaleType. In Hour mode one view width covers an hour, and frameX
     * puts the reference time at the playhead: with sd 2, the time 30 minutes earlier lands at x
     * 0. TenMinutes does the same at 10 minutes per view width, and Day fits the last day on
     * screen. The width arguments are only logged.
     */
    public void resetLayout(int widthPx, int oldWidthPx) {
        Logger.info("timeline reset width : " + widthPx + " oldw : " + oldWidthPx);
        // sd is normally 2; it falls back to 1 before the half width is known, which avoids
        // dividing by zero.
        int sd = viewHalfWidth == 0 ? 1 : viewWidth / viewHalfWidth;
        long currentTimeMillis;
        long startTime;
        long endTime;
        if (scaleType == ScaleType.Hour) {
            currentTimeMillis = getCurrentTimestamp();
            startTime = DateFormats.startOfDay(currentTimeMillis) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
            endTime = DateFormats.endOfDay(currentTimeMillis);
            // The multiplications run in long because the time difference is long, so large widths
            // times many days do not overflow int.
            frameX = (viewWidth * -1 * 24 * visibleDays * (currentTimeMillis - startTime - 3600000L / sd))
                    / (endTime - startTime);
            frameWidth = viewWidth * 24 * visibleDays;
            scale = 24.0;
        } else if (scaleType == ScaleType.TenMinutes) {
            currentTimeMillis = getCurrentTimestamp();
            startTime = DateFormats.startOfDay(currentTimeMillis) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
            endTime = DateFormats.endOfDay(currentTimeMillis);
            frameX = (viewWidth * -1 * 24 * 6 * visibleDays
                    * (currentTimeMillis - startTime - 600000L / sd)) / (endTime - startTime);
            frameWidth = viewWidth * 24 * 6 * visibleDays;
            scale = 144.0;
        } else {
            // In Day mode the last day fills the view: with 3 days and width 1000, frameX is -2000
            // and the frame is 3000 wide.
            frameX = viewWidth * (1 - visibleDays);
            frameWidth = viewWidth * visibleDays;
            scale = 1.0;
        }
        pivotX = viewWidth - viewHalfWidth;
        updateScaleDays();
        viewportController.clampFrame();
        invalidate();

        if (delegate != null) {
            delegate.onRangeReset();
        }
    }

    /**
     * Zeroes both ends. Outside manager mode nothing is drawn for the selection anyway.
     */
    public void clearSelection() {
        this.selectedStartTime = 0L;
        this.selectedEndTime = 0L;
        invalidate();
    }

    /**
     * Moves the frame so ts lands at pivotX rather than at the centre. It is ignored while the
     * user is dragging or pinching, and for times outside the window.
     */
    public void scrollTo(long ts) {
        if ((gestureListener != null && gestureListener.isScrolling())
                || (scaleListener != null && scaleListener.isScaling())) {
            return;
        }
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        Logger.debug("scrollTo if-value:" + (ts >= dayStart && ts <= dayEnd)
                + ("scrollTo time: " + ts + ",dayStart: " + dayStart + ",dayEnd: " + dayEnd));
        if (ts >= dayStart && ts <= dayEnd) {
            double leftInset = frameX + 0.0f * density;
            double rightInset = frameX + frameWidth - 0.0f * density;
            double pos = leftInset + (rightInset - leftInset) * (ts - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy(pivotX - (float) pos);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawRecords(frameX, frameX + frameWidth, canvas);
        drawEvents(frameX, frameX + frameWidth, canvas);
        drawDayTicks(canvas);
        drawSelection(frameX, frameX + frameWidth, canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        Logger.info("timeline size changed width : " + width + " oldwidth : " + oldw + " height : " + height);
        viewWidth = width;
        viewHalfWidth = width / 2;
        viewHeight = height;
        if (delegate != null) {
            delegate.onFrameRefresh(true);
        }

        loadHandleBitmaps();
        resetLayout(width, oldw);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled = true;
        if (enabled) {
            final int action = motionEvent.getAction();
            if (action == 0) {
                hitTestHandle((int) motionEvent.getX(), (int) motionEvent.getY());
                // A down on a handle immediately reports that edge's time and the handle's centre
                // x, with showTips set.
                if (touchedHandle != TYPE_NONE && delegate != null) {
                    final SelectionInfo selectionInfo = new SelectionInfo(selectedStartTime, getSelectedSeconds());
                    int locationX;
                    if (touchedHandle == TYPE_START) {
                        locationX = leftHandleRect.centerX();
                        selectionInfo.showTime = selectedStartTime;
                    } else {
                        locationX = rightHandleRect.centerX();
                        selectionInfo.showTime = selectedEndTime;
                    }
                    selectionInfo.showTips = true;
                    selectionInfo.locationX = locationX;
                    delegate.onSelectionChanged(selectionInfo);
                }
                downX = motionEvent.getX();
                // Stopping a running fling here marks the touch as a drag even if the finger never
                // moves.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    touchScrollPending = true;
                }
                if (touchSequence == null) {
                    touchSequence = new StringBuilder().append(action);
                }
                Logger.info("timeline ontouchEvent mDownX : " + downX);
            } else if (action == 1) {
                final float x = motionEvent.getX();
                Logger.info("timeline ontouchEvent x : " + x);
                // An up is handled as the end of a drag only if the finger moved horizontally or a
                // fling was interrupted. A plain tap leaves the scroll state alone.
                if (downX != x || touchScrollPending) {
                    if (touchSequence != null) {
                        touchSequence.append(action);
                        // a down, optional moves and an up make one drag gesture
                        if (Pattern.matches("^02{0,100}1$", touchSequence.toString())) {
                            Logger.info("timeline ontouchEvent x : " + motionEvent.getX());
                            touchSequence = null;
                            // Within this branch isDraggingSelection is false, so the delayed
                            // select carries false as its manual flag. The 20 ms delay lets the
                            // drag's last frame move settle first.
                            if (!isDraggingSelection()) {
                                final Message message = new Message();
                                message.what = 1;
                                message.obj = isDraggingSelection();
                                handler.sendMessageDelayed(message, 20L);
                            }
                            viewportController.endScroll();
                        }
                    }
                    scaleListener.setScaling(false);
                    if (touchScrollPending) {
                        touchScrollPending = false;
                    }
                }
                if (gestureListener != null) {
                    gestureListener.setScrolling(false);
                    Logger.debug("setScrolling false");
                }
                if (delegate != null) {
                    delegate.onScrollStateChanged(3);
                }
                // Releasing a handle reports the final range and seeks the playhead to the
                // released edge.
                if (isDraggingSelection()) {
                    SelectionInfo info = new SelectionInfo(selectedStartTime, getSelectedSeconds());
                    delegate.onSelectionChanged(info);
                    seekToSelectedHandle(touchedHandle == TYPE_START ? selectedStartTime : selectedEndTime);
                }
            } else if (action == 2) {
                if (touchSequence != null) {
                    // A pinch, or more than 100 codes, discards the sequence so the up is not
                    // taken as a plain drag.
                    if (scaleListener == null || scaleListener.isScaling() || touchSequence.toString().length() > 100) {
                        touchSequence = null;
                    } else {
                        touchSequence.append(action);
                    }
                }
            }
            Logger.info(new StringBuilder().append("timeline onTouchEvent flag 11111 : ").append(false).toString());
            // The scale detector only sees events the gesture detector did not consume, so the up
            // that triggers a fling is not passed on to it.
            handled = gestureDetector.onTouchEvent(motionEvent);
            Logger.info("onTouchEvent flag 22222 : " + handled);
            if (!handled) {
                handled = scaleDetector.onTouchEvent(motionEvent);
            }
            Logger.info("onTouchEvent flag 33333 : " + handled);
            if (delegate != null) {
                delegate.onTouch(motionEvent);
            }
        }

        return handled;
    }

    /**
     * Ignored during a drag or pinch. Otherwise it scrolls the time to the centre if inside the
     * window, resyncs the marker and selects the time. When selectRecord is true it also reports
     * the record at the centre as not manual.
     */
    public void seekTo(final long time, final boolean selectRecord) {
        if (gestureListener != null && gestureListener.isScrolling()) {
            return;
        }
        if (scaleListener != null && scaleListener.isScaling()) {
            return;
        }
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);

        if (time >= dayStart && time <= dayEnd) {
            double leftInset = frameX + 0.0f * density;
            double rightInset = frameX + frameWidth - 0.0f * density;
            double startX = leftInset + (rightInset - leftInset) * (time - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy((float) (viewWidth - viewHalfWidth) - (float) startX);
        }
        syncPivot();
        selectTime(time);
        if (selectRecord) {
            viewportController.selectAt(viewWidth - viewHalfWidth, false);
        }
        invalidate();
    }

    /**
     * Same as seekTo, except it redraws before selecting the record and passes hideThumb to
     * selectAt as its manual flag.
     */
    public void seekToWithThumb(long time, boolean selectRecord, boolean hideThumb) {
        if (gestureListener != null && gestureListener.isScrolling()) {
            return;
        }
        if (scaleListener != null && scaleListener.isScaling()) {
            return;
        }
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        Logger.debug("scrollTo if-value:" + (time >= dayStart && time <= dayEnd)
                + ("scrollTo time: " + time + ",dayStart: " + dayStart + ",dayEnd: " + dayEnd + ",hideThumb:" + hideThumb));
        if (time >= dayStart && time <= dayEnd) {
            double leftInset = frameX + 0.0f * density;
            double rightInset = frameX + frameWidth - 0.0f * density;
            double startX = leftInset + (rightInset - leftInset) * (time - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy((float) (viewWidth - viewHalfWidth) - (float) startX);
        }
        syncPivot();
        selectTime(time);

        invalidate();
        if (selectRecord) {
            viewportController.selectAt((float) (viewWidth - viewHalfWidth), hideThumb);
        }
    }

    public void playAt(long playTime, boolean isPlay) {
        seekTo(playTime, isPlay);
    }

    /**
     * Scrolls to playTime like seekTo and returns the first roster event containing it, or null.
     * The record is returned to the caller rather than sent to the delegate.
     */
    public TimelineRecord seekToRecordAt(long playTime) {
        if ((gestureListener != null && gestureListener.isScrolling())
                || (scaleListener != null && scaleListener.isScaling())) {
            return null;
        }
        ObjectsRoster roster = recordManager.getRoster();
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - (((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS);
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        if (playTime >= dayStart && playTime <= dayEnd) {
            double leftInset = frameX + 0.0f * density;
            double rightInset = frameX + frameWidth - 0.0f * density;
            double startX = leftInset + (rightInset - leftInset) * (playTime - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy((float) (viewWidth - viewHalfWidth) - (float) startX);
        }
        syncPivot();
        int recordCount = 0;
        if (roster != null) {
            recordCount = roster.eventCount();
        }
        TimelineRecord selectedRecord = null;

        for (int i = 0; i < recordCount; i++) {
            TimelineRecord record = roster.getEvent(i);
            if (record.containsPosition(playTime)) {
                selectedRecord = record;
                break;
            }
        }
        selectTime(playTime);
        invalidate();
        return selectedRecord;
    }

    public void setDelegate(final TimelineDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only the local flag changes, which gates touches and zooms; the View's own enabled state is
     * left as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(final long endTime) {
        this.dataEndTime = endTime;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setLiveMode(final boolean liveMode) {
        if (this.liveMode == liveMode) {
            return;
        }
        this.liveMode = liveMode;
    }

    /**
     * Entering manager mode saves the scale and animates to 240, the value tickParamsFor treats as
     * zoom 100. Leaving animates back to the saved scale. If manager mode was never entered, that
     * value is 0 and scaleTo clamps it to 1 on every frame.
     */
    public void setManagerMode(final boolean managerMode) {
        this.managerMode = managerMode;
        clearSelection();
        if (managerMode) {
            savedScale = scale;
            animateScaleTo(240.0);
        } else {
            animateScaleTo(savedScale);
        }
    }

    /**
     * An end at or before the start, or less than 10 s after it, is replaced by start + 10 s.
     */
    public void setSelectedEndTime(final long endTime) {
        if (endTime > selectedStartTime && endTime - selectedStartTime >= MIN_SELECTION_MS) {
            selectedEndTime = endTime;
        } else {
            selectedEndTime = selectedStartTime + MIN_SELECTION_MS;
        }
        invalidate();
    }

    public void setSelectedStartTime(final long time) {
        // An event selects its own start and end. For a recording with more than 30 s left, 30 s
        // from time is selected. Otherwise 30 s starting 10 s before the section end: a section
        // ending at time + 20 s gives time + 10 s to time + 40 s.
        final TimelineRecord record = findRecordAt(time);
        if (record != null) {
            if (record.isEventRecord()) {
                selectedStartTime = record.getEventInfo().getStartTime();
                selectedEndTime = record.getEventInfo().getEndTime();
            } else if (record.getSectionInfo().getEndTime() - time > DEFAULT_SELECTION_MS) {
                selectedStartTime = time;
                selectedEndTime = time + DEFAULT_SELECTION_MS;
            } else {
                selectedStartTime = record.getSectionInfo().getEndTime() - MIN_SELECTION_MS;
                selectedEndTime = selectedStartTime + DEFAULT_SELECTION_MS;
            }
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            Logger.debug(new StringBuilder().append("start time is ").append(time).append(", curTime time is ").append(currentTimeMillis).append(", is over 30s : ").append(time + 30000L > currentTimeMillis).toString());
            Logger.debug("start time is live mode : " + isLiveMode());
            // In live mode with no record under the time, the selection is the 30 s ending at the
            // playhead time.
            if (isLiveMode()) {
                selectedStartTime = getCenterTime() - DEFAULT_SELECTION_MS;
                selectedEndTime = selectedStartTime + DEFAULT_SELECTION_MS;
            } else {
                selectedStartTime = time;
                selectedEndTime = selectedStartTime + DEFAULT_SELECTION_MS;
            }
        }
        if (delegate != null) {
            SelectionInfo info = new SelectionInfo(selectedStartTime, getSelectedSeconds());
            delegate.onSelectionChanged(info);
        }
        invalidate();
    }

    /**
     * Null or an unchanged ID is ignored. The ruler reads the new zone on the next draw, but this
     * call does not request one.
     */
    public void setTimeZone(final TimeZone timeZone) {
        if (timeZone == null) {
            return;
        }
        if (timeZone.getID().equals(this.timeZone.getID())) {
            return;
        }
        this.timeZone = timeZone;
        calendar.setTimeZone(timeZone);
    }

    /**
     * Scrolls like seekTo and returns the first roster event whose face ID list contains id. An
     * empty or null id returns null without searching.
     */
    public TimelineRecord seekToRecordWithId(long playTime, String id) {
        if ((gestureListener != null && gestureListener.isScrolling())
                || (scaleListener != null && scaleListener.isScaling())) {
            return null;
        }
        ObjectsRoster roster = recordManager.getRoster();
        long currentTimestamp = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(currentTimestamp) - ((long) (visibleDays - FLAG_ONE)) * ONE_DAY_MILLIS;
        Long dayEnd = DateFormats.endOfDay(currentTimestamp);
        if (playTime >= dayStart && playTime <= dayEnd) {
            double startX = frameX + 0.0f * density;
            double endX = frameX + frameWidth - 0.0f * density;
            double mx = startX + (endX - startX) * (playTime - dayStart) / (dayEnd - dayStart);
            viewportController.moveBy((float) (viewWidth - viewHalfWidth) - (float) mx);
        }
        syncPivot();
        int size = 0;
        if (roster != null) {
            size = roster.eventCount();
        }
        TimelineRecord finalRecord = null;
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < size; i++) {
                TimelineRecord record = roster.getEvent(i);
                if (record.getFaceIds().contains(id)) {
                    finalRecord = record;
                    break;
                }
            }
        }
        selectTime(playTime);
        invalidate();
        return finalRecord;
    }

    /**
     * With a record before the time, the playhead moves to that record's start without the centre
     * lookup, and the record is reported directly. Otherwise it seeks to playTime and selects
     * whatever lies there.
     */
    public void seekToRecordStart(long playTime) {
        TimelineRecord record = recordManager.findLastBefore(playTime);
        if (record != null) {
            seekTo(record.getStartTime(), false);
            delegate.onRecordSelected(record, record.getStartTime(), false);
        } else {
            seekTo(playTime, true);
        }
    }

    /**
     * Aborts a running fling and finishes it as a drag would end; when no fling is running it does
     * nothing.
     */
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            viewportController.endScroll();
            gestureListener.setScrolling(false);
            Logger.debug("setScrolling false");
        }
    }

    /**
     * Always moves the playhead time. In live mode outside manager mode, a positive time also
     * becomes the camera time and the reference clock, so the day window follows the live stream.
     */
    public void updateSliderTimestamp(final long time) {
        Logger.debug("updSliderTimestamp time:" + time);
        currentPlayTime = time;
        if (liveMode && !managerMode && time > 0L) {
            cameraTime = time;
            calendar.setTimeInMillis(time);
            liveTimeApplied = true;
        }
        invalidate();
    }

    /**
     * Turns single-finger gestures into frame moves or selection drags. scrolling is shared with
     * the handler, computeScroll and the public seek calls, which return early while it is true.
     * lastX holds the previous finger x for deltas, and atRightEdge blocks flings once the latest
     * time reached the playhead.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        private boolean scrolling;
        private float lastX;
        private boolean atRightEdge;

        public boolean isScrolling() {
            return scrolling;
        }

        public void setScrolling(final boolean scrolling) {
            this.scrolling = scrolling;
            Logger.debug("mIsScroling is " + this.scrolling);
        }

        @Override
        public boolean onDown(final MotionEvent motionEvent) {
            Logger.info("timeline onDown....");
            lastX = motionEvent.getX();
            scrolling = true;
            Logger.debug("mIsScroling is " + this.scrolling);
            if (delegate != null) {
                delegate.onScrollStateChanged(2);
            }
            updateSelectionFromX(viewWidth - viewHalfWidth);

            return false;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            if (Math.abs(velocityX) > flingThreshold && !atRightEdge && !isDraggingSelection()) {
                handler.removeMessages(MSG_SELECT);
                final int delta = (int) (viewWidth * (velocityX - minFlingVelocity) / flingDivisor);
                Logger.info("timeline onFling.... velocityX : " + velocityX + " delta : " + delta + " MIN_FLING_VELOCITY : " + minFlingVelocity + " MAX_FLING_VELOCITY : " + maxFlingVelocity + " mDensScaleFactor : " + density);
                scroller.startScroll(getScrollX(), 0, delta, 0, FLING_DURATION_MS);
            }
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.info("timeline onScroll....");
            if (scrolling && !isDraggingSelection()) {
                final float deltaX = e2.getX() - lastX;
                final float timeToFrameX = timeToFrameX(Math.max(cameraTime, System.currentTimeMillis()));
                if ((int) timeToFrameX <= viewWidth - viewHalfWidth - deltaX) {
                    atRightEdge = true;
                    Logger.info("timeline onScroll....right side is true");
                    if (delegate != null) {
                        delegate.onScrollStateChanged(4);
                    }
                } else {
                    atRightEdge = false;
                    Logger.info("timeline onScroll....right side is false");
                    if (delegate != null) {
                        delegate.onScrollStateChanged(5);
                    }
                }
                if (delegate != null) {
                    delegate.onScrollStateChanged(1);
                }
                lastX = e2.getX();
                viewportController.moveBy(deltaX);
            }
            if (isDraggingSelection()) {
                final float deltaX = e2.getX() - lastX;
                lastX = e2.getX();
                dragSelection(deltaX, false);
            }
            updateSelectionFromX(viewWidth - viewHalfWidth);
            return false;
        }

        @Override
        public void onShowPress(final MotionEvent motionEvent) {
            Logger.info("timeline onShowPress....");
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            // A tap ends the scrolling state so seek calls are accepted again.
            Logger.info("timeline onSingleTapUp....");
            scrolling = false;
            Logger.debug("mIsScroling is " + scrolling);
            return false;
        }
    }

    /**
     * Picks the default frame in resetLayout: one day, one hour or ten minutes per view width.
     */
    public enum ScaleType {
        Day, Hour, TenMinutes
    }

    /**
     * Selection data for the delegate. during is the length in whole seconds. The 2-argument
     * constructor leaves showTime and locationX at 0 and showTips false.
     */
    public static class SelectionInfo {
        public boolean isUp;
        public int locationX;
        public long showTime;
        public boolean showTips;
        public int during;
        public long startTime;

        SelectionInfo(long startTime, int during, long showTime, int locationX, boolean showTips) {
            this.showTips = false;
            this.isUp = true;
            this.startTime = startTime;
            this.during = during;
            this.showTime = showTime;
            this.locationX = locationX;
            this.showTips = showTips;
        }

        SelectionInfo(long startTime, int during) {
            this.showTips = false;
            this.isUp = true;
            this.startTime = startTime;
            this.during = during;
        }
    }

    /**
     * Turns pinches into scaleBy steps centred on the playhead; focusX is recorded but not used
     * for the pivot. scaling makes seek and scroll calls return early and resets on scale end or
     * touch up.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private float focusX;
        private float lastSpan;
        private boolean scaling;

        public boolean isScaling() {
            return scaling;
        }

        public void setScaling(final boolean scaling) {
            this.scaling = scaling;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
            final float mCurrentSpan = scaleGestureDetector.getCurrentSpan();
            float spanDelta = mCurrentSpan - lastSpan;
            lastSpan = mCurrentSpan;
            final float centerX = (float) (viewWidth - viewHalfWidth);
            viewportController.scaleBy(centerX, spanDelta);
            return false;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
            Logger.info("NewTimeline scale begin!!!!!!!!!!!");
            focusX = (scaleGestureDetector.getFocusX());
            lastSpan = (scaleGestureDetector.getCurrentSpan());
            gestureListener.setScrolling(false);
            Logger.debug("setScrolling false");
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
            Logger.info("NewTimeline scale end!!!!!!!!!!!");
            gestureListener.setScrolling(false);
            Logger.debug("setScrolling false");
            scaling = false;
        }
    }

    /**
     * Tick layout for one zoom band, filled by tickParamsFor. Ticks are counted from the day's
     * left edge, and major, medium and minor are chosen by index divisibility.
     */
    private class TickParams {
        public int majorEvery;
        public int mediumEvery;
        public int labelEvery;
        public int labelStepMinutes;
        public int minorOffset;
        public int subdivisions;

        TickParams() {
            this.subdivisions = 1;
        }
    }

    /**
     * Operations that change or read the frame. The single implementation is built in initialize
     * and keeps the playhead inside the frame.
     */
    private interface ViewportController {
        void moveBy(float dx);

        void endScroll();

        void clampFrame();

        void selectAt(float x, boolean manual);

        void scaleTo(float focusX, double newScale);

        void scaleBy(float focusX, float spanDelta);
    }

    /**
     * Callbacks to the host. onScrollStateChanged gets 2 on down, 4 or 5 then 1 on each drag move,
     * and 3 on up and on each fling frame. onEdgeReached gets true at the latest time and false at
     * the earliest.
     */
    public interface TimelineDelegate {
        void onEdgeReached(boolean scrolled);

        void onTimeSelected(long time);

        void onTouch(MotionEvent event);

        void onViewportChanged();

        void onRangeReset();

        void onFrameRefresh(final boolean isPlay);

        void onRecordSelected(TimelineRecord record, long time, boolean isManual);

        void onSelectionChanged(SelectionInfo info);

        void onScrollStateChanged(int state);
    }

    /**
     * Forwards every touch event unchanged to ScaleGestureDetector.
     */
    public class ScaleDetector extends ScaleGestureDetector {
        public ScaleDetector(final Context context, final ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener) {
            super(context, onScaleGestureListener);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent) {
            return super.onTouchEvent(motionEvent);
        }
    }
}
