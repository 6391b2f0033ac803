/*
 * Draws a scrollable, zoomable strip of recorded sections and events across a window of days that
 * ends with the day of the view's current timestamp, with an hour scale per day, a fixed center
 * cursor and a player-time marker. One linear mapping links time and pixels: frameX and frameWidth
 * place the whole window, and selection inverts that mapping at the view center. Drags, flings and
 * pinches arrive through a GestureDetector, a Scroller and a ScaleGestureDetector, and each
 * changes the frame only through the FrameController built in init. Chosen times reach the host
 * through OnScrollListener. onSizeChanged must run before the frame holds real values, since
 * resetFrame builds it from the view width.
 */
package com.v2.clsdk.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.SectionInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.util2.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

/**
 * frameWidth equals zoomScale view widths per day slot: resetFrame sets both together, and every
 * zoom path multiplies both by the same factor. clampFrame keeps the view center between frameX
 * and frameX + frameWidth. Example: a width of 1080 at zoom 24 gives 25,920 px per day, which is
 * one hour per screen.
 */
public final class TimelineView extends View {

    private static final String TAG = "Timeline";

    private static final long MS_PER_SECOND = 1_000L;
    private static final long MS_PER_MINUTE = MS_PER_SECOND * 60L;
    private static final long MS_PER_HOUR = MS_PER_MINUTE * 60L;
    private static final long MS_PER_DAY = MS_PER_HOUR * 24L;

    private static final int BASE_CACHE_DAYS = 1;

    /**
     * Length of a fling animation. The frame itself moves in computeScroll by a share of the
     * distance still to go, not by the Scroller position.
     */
    private static final int SCROLL_DURATION_MS = 3_000;
    /**
     * Cap on the touch trace. A drag with more than 100 moves loses its trace and cannot count as
     * a tap.
     */
    private static final int MAX_TOUCH_TRACE_LENGTH = 100;
    /**
     * Matched against the touch trace of MotionEvent action codes, where ACTION_DOWN is 0,
     * ACTION_MOVE is 2 and ACTION_UP is 1. A down, at most 100 moves and an up therefore form a
     * tap.
     */
    private static final String TAP_PATTERN = "^02{0,100}1$";

    /**
     * Handler work: select the time at the view center after a tap, or end the scrolling state
     * once a fling has gone quiet.
     */
    private static final int MSG_SELECT_CENTER = 1;
    private static final int MSG_SCROLL_STOPPED = 2;
    private static final int TAP_SELECT_DELAY_MS = 20;

    /**
     * computeScroll re-posts the stop message on each animated step, so scrolling ends at the
     * latest 5 s after the last step.
     */
    private static final int IDLE_RESET_DELAY_MS = 5_000;

    /**
     * One fill paint per event type. drawEventList skips and logs any event whose type has no
     * entry, and setEventColor adds entries.
     */
    private ConcurrentMap<EventInfo.EventType, Paint> eventPaints = new ConcurrentHashMap<>();
    private Paint backgroundPaint;
    private Paint sectionPaint;
    private Paint scalePaint;
    private Paint cursorPaint;
    private Paint selectionPaint;
    /**
     * Holds the view's notion of now. getCurrentTimestamp reads a shifted copy, and
     * setPlayerCurrentTime moves it in live mode.
     */
    private GregorianCalendar calendar;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private List<SectionInfo> sections = new ArrayList<>();
    private List<EventInfo> events = new ArrayList<>();
    private Scroller scroller;
    private int viewHeight;
    private int viewWidth;
    /**
     * Number of day slots in the window. setDays stores one more than it is given, and the
     * starting 60 applies until it is called.
     */
    private int days = 60;
    /**
     * Day shift applied by getCurrentTimestamp; init sets it to 0.
     */
    private int dayOffset;
    /**
     * Slots drawn on each side of focusDayIndex by drawDayScales. updateCacheSize derives it from
     * zoomScale.
     */
    private int cacheDays = 2;
    private int paintAlpha = 255;
    private ScaleUnit scaleUnit = ScaleUnit.Hour;
    private FrameController frameController;
    private GestureListener gestureListener;
    private OnScrollListener scrollListener;
    private ScaleListener scaleListener;
    /**
     * Action codes of the gesture so far, stored as digits. It is null while no tap candidate is
     * tracked.
     */
    private StringBuilder touchTrace;
    private float densityScale;
    private float frameX;
    private float frameWidth;
    /**
     * Dp insets. leftInset trims each side of the frame before times are mapped, and bottomInset
     * is the height of the scale strip under the bars.
     */
    private float leftInset = 0.0F;
    private float bottomInset = 20.0F;
    /**
     * Pixel x of the player marker when not scrolling, and the point that scrollToTime brings the
     * requested time to.
     */
    private float focusX;
    /**
     * Divisor that turns fling velocity into a distance in view widths. init scales it by the
     * device's maximum fling velocity over 6000.
     */
    private float flingScale = 1000.0F;
    /**
     * Flings whose horizontal speed is at or below this, in pixels per second, start no scroll.
     */
    private float minFlingThreshold = 200.0F;
    private short stateFlags = 0;
    private long playerTime;
    private long cameraTime;
    /**
     * Slot holding the last selected time; drawDayScales draws scales only near it. The start
     * value is the last slot, the current day.
     */
    private long focusDayIndex = days - 1;
    /**
     * Center time at the last ACTION_DOWN. selectAt reports a selection change only when the new
     * time is more than 500 ms away from it.
     */
    private long touchTime = 0L;
    /**
     * Zoom limits. zoomTo and pinchZoom clamp zoomScale to this range, and createScaleParams and
     * pinchZoom hard-code 239 as their difference.
     */
    private double maxZoomScale = 240.0;
    private double minZoomScale = 1.0;
    /**
     * Zoom in view widths per day. The default Hour unit starts at 24, one hour per view width.
     */
    private double zoomScale = 1.0 * (scaleUnit == ScaleUnit.Day ? 1 : 24);
    /**
     * Divisor for the distance still to go in each computeScroll step. init multiplies it by
     * scaledDensity, so 6 becomes 18 at density 3.
     */
    private int swipeDivisor = 6;
    private int minFlingVelocity = 75;
    private int maxFlingVelocity = 6000;
    /**
     * Zone for the calendar and for the scale labels.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Set by release; the handler then ignores pending messages.
     */
    private boolean released = false;
    private boolean enabled = true;
    /**
     * When true, drawSlider puts the selection marker at the view center instead of at the player
     * time.
     */
    private boolean centerCursor = false;
    private boolean debugLog = false;
    /**
     * In live mode, setPlayerCurrentTime also moves cameraTime and the calendar, so the window
     * follows the player. liveSynced records that this has happened at least once.
     */
    private boolean liveMode = true;
    private boolean liveSynced = false;
    private boolean is24Hour = true;
    /**
     * Created without a looper, so it runs on the thread that builds the view. Delayed messages
     * carry the tap selection and the end of scrolling.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){
            if (released) {
                return;
            }

            switch (message.what) {
                case MSG_SELECT_CENTER:
                    frameController.selectAt(viewWidth / 2, true);
                    break;

                case MSG_SCROLL_STOPPED:
                    gestureListener.setScrolling(false);
                    break;
            }
        }
    };

    public TimelineView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Chooses a tick layout from the zoom percent, which is 0 at minimum zoom and 100 at maximum.
     * tickCount is ticks per hour, labelEvery is ticks per label, and minutesPerTick is the label
     * step, so minutesPerTick always equals 60 × labelEvery / tickCount and labels stay on their
     * ticks. Example: the 8–30 band has 60 ticks, one a minute, with a label every 10 ticks and 10
     * minutes.
     */
    private TimelineView.DrawParams createScaleParams(double zoomPercent) {
        if (debugLog) {
            Logger.debug(TAG, "drawDayScale d : " + zoomPercent + " mScaleFactor :" + zoomScale);
        }

        DrawParams drawingParams = new DrawParams();
        if (zoomPercent >= 0.0D && zoomPercent < 0.5D) {
            drawingParams.tickCount = 1;
            drawingParams.labelInterval = 2;
            drawingParams.minorInterval = 0;
            drawingParams.majorOffset = -1;
            drawingParams.minutesPerTick = 240;
            drawingParams.labelEvery = 4;
        } else if (zoomPercent >= 0.5D && zoomPercent < 1.5D) {
            drawingParams.tickCount = 2;
            drawingParams.labelInterval = 4;
            drawingParams.minorInterval = 2;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 120;
            drawingParams.labelEvery = 4;
        } else if (zoomPercent >= 1.5D && zoomPercent < 4.0D) {
            drawingParams.tickCount = 6;
            drawingParams.labelInterval = 6;
            drawingParams.minorInterval = 3;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 60;
            drawingParams.labelEvery = 6;
        } else if (zoomPercent >= 4.0D && zoomPercent < 8.0D) {
            drawingParams.tickCount = 12;
            drawingParams.labelInterval = 6;
            drawingParams.minorInterval = 3;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 30;
            drawingParams.labelEvery = 6;
        } else if (zoomPercent >= 8.0D && zoomPercent < 30.0D) {
            drawingParams.tickCount = 60;
            drawingParams.labelInterval = 10;
            drawingParams.minorInterval = 5;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 10;
            drawingParams.labelEvery = 10;
        } else if (zoomPercent >= 30.0D && zoomPercent < 75.0D) {
            drawingParams.tickCount = 120;
            drawingParams.labelInterval = 10;
            drawingParams.minorInterval = 2;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 5;
            drawingParams.labelEvery = 10;
        } else {
            drawingParams.tickCount = 360;
            drawingParams.labelInterval = 6;
            drawingParams.minorInterval = 3;
            drawingParams.majorOffset = 0;
            drawingParams.minutesPerTick = 1;
            drawingParams.labelEvery = 6;
        }

        return drawingParams;
    }

    /**
     * Maps a time linearly onto slot indexes as days × (time − start) / (end − start), in long
     * arithmetic, so the fraction is truncated. Example: with 61 slots, a time at noon of the last
     * day is about 60.5 slots in and gives 60.
     */
    private void computeFocusDayIndex(long time) {
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(this.days - 1) * 86400000L;
        Long end = DateFormats.endOfDay(current);
        this.focusDayIndex = (long)this.days * (time - start) / (end - start);
        Logger.debug(TAG, "computerFocusDayIndex : " + this.focusDayIndex);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawPaint(this.backgroundPaint);
    }

    /**
     * Draws the scale for one day slot: a baseline from left to right, then ticks every hourStep /
     * tickCount pixels starting at the inner edge. Ticks are drawn only where x falls inside the
     * view, but labelTime advances at every label tick even off screen. A partly visible day
     * therefore still shows correct times.
     */
    private void drawDayScale(float left, float right, double hourStep, TimelineView.DrawParams params, Canvas canvas) {
        int shortTick = (int)(6.0F * this.densityScale);
        int bottom = (int)(this.bottomInset * this.densityScale);
        GregorianCalendar labelTime = new GregorianCalendar();
        labelTime.setTimeZone(this.timeZone);
        // Labels start at midnight of the camera time's day in the view's time zone. Every day
        // slot restarts there, since only hour and minute are shown.
        labelTime.setTimeInMillis(this.cameraTime);
        labelTime.set(Calendar.HOUR_OF_DAY, 0);
        labelTime.set(Calendar.MINUTE, 0);
        labelTime.set(Calendar.SECOND, 0);
        labelTime.set(Calendar.MILLISECOND, 0);
        int longTick = (int)(12.0F * this.densityScale);
        int middleTick = (int)(9.0F * this.densityScale);
        double scale = this.zoomScale;
        // The baseline is widened on each side by half of zoomScale, taken as pixels.
        canvas.drawLine((float)((double)left - 0.5D * scale), (float)(this.viewHeight - bottom), (float)((double)right + 0.5D * scale), (float)(this.viewHeight - bottom), this.scalePaint);
        double tickStep = hourStep / (double)params.tickCount;
        // Ticks run between the inset edges. The 0.001 slack keeps the tick at the inner right
        // edge from being lost to rounding in the repeated additions.
        double x = (double)left + (double)(this.leftInset * this.densityScale) * 1.0D;
        double end = (double)right - (double)(this.leftInset * this.densityScale) * 1.0D + 0.001D;
        if (this.debugLog) {
            Logger.debug(TAG, "drawDayScale left : " + left + " right : " + right + " step : " + hourStep + " scaleStep : " + tickStep);
            Logger.debug(TAG, "drawDayScale scaledrawingparams sl : " + params.labelInterval + " sM : " + params.minorInterval + " sT : " + params.labelEvery + " nScratch : " + params.tickCount);
        }

        // The tick height keeps its last value when no rule matches
        int tickHeight = 0;
        for(int tick = 0; x <= end; x += tickStep) {
            if (x >= 0.0D && x <= (double)this.viewWidth) {
                // Tick 0 and every labelInterval-th tick are long. Among the rest, multiples of
                // minorInterval are middle, or all of them when minorInterval is 0. Short ticks
                // need majorOffset 0 or a tick divisible by it. Example: the coarsest layout
                // (labelInterval 2, minorInterval 0) alternates long and middle ticks.
                if (tick != 0 && tick % params.labelInterval != 0) {
                    if (params.minorInterval != 0 && tick % params.minorInterval != 0) {
                        if (params.majorOffset == 0 || tick % params.majorOffset == 0) {
                            tickHeight = shortTick;
                        }
                    } else {
                        tickHeight = middleTick;
                    }
                } else {
                    tickHeight = longTick;
                }

                // Each tick hangs below the baseline at half its nominal height.
                canvas.drawLine((float)x, (float)(this.viewHeight - bottom), (float)x, (float)(this.viewHeight - bottom + tickHeight / 2), this.scalePaint);
                if (tick % params.labelEvery == 0) {
                    String label = DateFormats.getHourMinuteFormat().format(labelTime.getTime());

                    // In 24-hour mode, the label whose next step would pass the inner right edge
                    // reads 00:00.
                    if (x + tickStep > (double)right - (double)(this.leftInset * this.densityScale) && this.is24Hour) {
                        label = "00:00";
                    }

                    // Converts the formatted hour to 12-hour text and keeps the minute part as
                    // formatted. Examples: 00:30 becomes 12:30 AM, 13:05 becomes 1:05 PM, 12:00
                    // becomes 12:00 PM, and hours 1 to 11 get AM. If splitting or parsing throws,
                    // the formatter's own output is kept.
                    if (!this.is24Hour) {
                        try {
                            String[] time = label.split(":");

                            int hour = Integer.valueOf(time[0]);
                            if (hour < 1) {
                                hour += 12;
                                label = hour + ":" + time[1] + " AM";
                            } else if (hour >= 13 && hour < 24) {
                                hour -= 12;
                                label = hour + ":" + time[1] + " PM";
                            } else if (hour == 12) {
                                label = hour + ":" + time[1] + " PM";
                            } else if (hour == 24) {
                                hour -= 12;
                                label = hour + ":" + time[1] + " AM";
                            } else {
                                label = hour + ":" + time[1] + " AM";
                            }
                        } catch (Exception e) {
                            label = DateFormats.getHourMinuteFormat().format(labelTime.getTime());
                        }
                    }

                    // The label is centered on its tick, with its baseline 2 dp above the view
                    // bottom, inside the scale strip.
                    canvas.drawText(label, (float)x - this.scalePaint.measureText(label) / 2.0F, (float)(this.viewHeight - (int)(2.0F * this.densityScale)), this.scalePaint);
                }
            }

            // Runs for off-screen ticks too, which keeps labelTime in step with x.
            if (tick % params.labelEvery == 0) {
                labelTime.add(Calendar.MINUTE, params.minutesPerTick);
            }
            ++tick;
        }

    }


    /**
     * Draws each event as a bar from the top down to the scale strip. Events that end before the
     * cut-off are skipped, and those that start before it are clipped to it. A bar is drawn when
     * it starts inside the view, ends inside it or covers it. Its left edge is rounded to the
     * nearest pixel and its width is truncated.
     */
    private void drawEventList(Canvas canvas, List<EventInfo> events, double left, long dayStart, float bottom, double pxPerMillis) {
        for (EventInfo e : events) {
            if (e == null || e.getEndTime() < this.getCutOffTime()) { continue; }

            Paint paint = eventPaints.get(e.getEventType());
            if (paint == null) {
                Logger.debug(TAG, String.format("Unsupported event type: %s", e.getEventType().name()));
                continue;
            }

            long startTime = e.getStartTime() < this.getCutOffTime() ? this.getCutOffTime() : e.getStartTime();
            double startX = (startTime - dayStart) * pxPerMillis + left;
            double endX = (e.getEndTime() - dayStart) * pxPerMillis + left;
            if (startX >= 0.0D && startX < (double)this.viewWidth || endX > 0.0D && endX <= (double)this.viewWidth || startX <= 0.0D && endX >= (double)this.viewWidth) {
                int startPixel = (int)(0.5D + startX);
                float rectLeft = (float)startPixel;
                float rectRight = (float)(startPixel + (int)(endX - startX));
                canvas.drawRect(rectLeft, 0.0F, rectRight, (float)this.viewHeight - bottom, paint);
            }
        }

    }

    /**
     * Draws events with the frame's pixels per millisecond. Example: a width of 1080 at zoom 24
     * with 61 slots gives a frame of 1,581,120 px over about 61 days, which is 1080 px per hour.
     * Nothing is drawn for an empty list.
     */
    private void drawEvents(float left, float right, Canvas canvas) {
        float bottom = (int)(this.bottomInset * this.densityScale);
        if (this.events.size() > 0) {
            long current = getCurrentTimestamp();
            Long start = DateFormats.startOfDay(current) - (long)(this.days - 1) * 86400000L;
            Long end = DateFormats.endOfDay(current);
            double localLeft = (double)left + (double)(this.leftInset * this.densityScale);
            double localRight = (double)right - (double)(this.leftInset * this.densityScale);
            double pxPerMillis = (localRight - localLeft) * 1.0D / (double)(end - start);
            this.drawEventList(canvas, this.events, localLeft, start, bottom, pxPerMillis);
        }
    }

    /**
     * Walks slots from −1 to days inclusive and draws scales only for those within cacheDays of
     * focusDayIndex. Slot idx is frameWidth / days pixels wide and starts at frameX + idx × that
     * width.
     */
    private void drawDayScales(Canvas canvas) {
        int idx = -1;
        while (idx < this.days + 1) {
            if ((long) idx <= focusDayIndex + (long) cacheDays &&
                    (long) idx >= focusDayIndex - (long) cacheDays) {
                // Pixels per hour inside the slot after both insets are taken off.
                double hourStep = (frameWidth / days - leftInset * 2.0F * densityScale) / 24.0F;
                // 239 is maxZoomScale − minZoomScale with these field values. Zoom 24 gives about
                // 9.6 percent, which falls in the 8–30 band.
                DrawParams params = createScaleParams((zoomScale - minZoomScale) / 239.0D * 100.0D);
                float left = frameX + ((float) idx) * (frameWidth / (float) days);
                float right = left + frameWidth / (float) days;
                drawDayScale(left, right, hourStep, params, canvas);
            }
            idx++;
        }
    }

    /**
     * Draws sections in one paint, with the same clipping, mapping and visibility test as
     * drawEventList.
     */
    private void drawSections(float left, float right, Canvas canvas) {
        float bottom = (int)(this.bottomInset * this.densityScale);
        int count = this.sections.size();
        if (count > 0) {
            long current = getCurrentTimestamp();
            Long start = DateFormats.startOfDay(current) - (long)(this.days - 1) * 86400000L;
            Long end = DateFormats.endOfDay(current);

            double localLeft = (double)left + (double)(this.leftInset * this.densityScale);
            double localRight = (double)right - (double)(this.leftInset * this.densityScale);
            double pxPerMillis = (localRight - localLeft) * 1.0D / (double)(end - start);
            for (int idx = 0; idx < count; ++idx) {
                SectionInfo info = this.sections.get(idx);
                if (info.getEndTime() < this.getCutOffTime()) { continue; }

                long startTime = info.getStartTime() < this.getCutOffTime() ? this.getCutOffTime() : info.getStartTime();
                double startX = (startTime - start) * pxPerMillis + localLeft;
                double endX = (info.getEndTime() - start) * pxPerMillis + localLeft;
                if (startX >= 0.0D && startX < (double)this.viewWidth || endX > 0.0D && endX <= (double)this.viewWidth || startX <= 0.0D && endX >= (double)this.viewWidth) {
                    // A section narrower than minZoomScale pixels, 1 px by default, becomes a line
                    // so it stays visible. Wider ones are rectangles with the right edge rounded.
                    if (endX - startX >= this.minZoomScale) {
                        canvas.drawRect((int)startX, 0.0F, (int)(endX + 0.5D), (float)this.viewHeight - bottom, this.sectionPaint);
                    } else {
                        canvas.drawLine((float)((int)startX), 0.0F, (float)((int)startX), (float)this.viewHeight - bottom, this.sectionPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws the center cursor, 2 dp wide, then the selection marker: an upward triangle 20 dp wide
     * and 10 dp high at the top of the scale strip, plus a vertical line. Without centerCursor,
     * the marker follows playerTime while scrolling and sits at focusX otherwise. It is skipped
     * when playerTime is outside the window or the marker would be off screen.
     */
    private void drawSlider(float left, float right, Canvas canvas) {
        if (debugLog) {
            Logger.debug(TAG, "drawSlider paramFloat1 : " + left + " paramFloat2 : " + right);
        }

        float bottom = (int)(bottomInset * densityScale);
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(days - 1) * 86400000L;
        Long end = DateFormats.endOfDay(current);
        float pillar_height = 10.0F * densityScale;
        float pillar_width = 10.0F * densityScale;
        float playhead_width = 1.0F * densityScale;
        canvas.drawRect((float)(this.viewWidth / 2) - playhead_width, 0.0F, (float)(this.viewWidth / 2) + playhead_width, (float)viewHeight - bottom, this.cursorPaint);
        if (!this.centerCursor) {
            if (playerTime >= start && playerTime <= end) {
                double leftExtent = (double) left + (double)(leftInset * densityScale) * 1.0D;
                double rightExtent = (double) right - (double)(leftInset * densityScale) * 1.0D;
                double translationX;
                // focusX is not refreshed during scrolling, so the marker is placed from the
                // mapping directly. A missing gesture listener is treated like scrolling.
                if (gestureListener == null || gestureListener.isScrolling()) {
                    translationX = leftExtent + (rightExtent - leftExtent) * (double)(playerTime - start) / (double)(end - start);
                } else {
                    translationX = (double) focusX;
                }

                if (translationX >= 0.0D && translationX <= (double)viewWidth) {
                    Path trian = new Path();
                    trian.moveTo((float)(translationX - (double)pillar_width), (float)viewHeight - bottom);
                    trian.lineTo((float)(translationX + (double)pillar_width), (float)viewHeight - bottom);
                    trian.lineTo((float)translationX, (float)viewHeight - bottom - pillar_height);
                    trian.close();
                    canvas.drawPath(trian, this.selectionPaint);
                    canvas.drawLine((float)translationX, 0.0F, (float)translationX, (float)viewHeight - bottom, this.selectionPaint);
                }
            }
        } else {
            Path p = new Path();
            p.moveTo((float)(this.viewWidth / 2) - pillar_width, (float)viewHeight - bottom);
            p.lineTo((float)(this.viewWidth / 2) + pillar_width, (float)viewHeight - bottom);
            p.lineTo((float)(this.viewWidth / 2), (float)viewHeight - bottom - pillar_height);
            p.close();
            canvas.drawPath(p, this.selectionPaint);
            canvas.drawRect((float)(this.viewWidth / 2), 0.0F, (float)(this.viewWidth / 2), (float)this.viewHeight - bottom, this.selectionPaint);
        }
    }

    /**
     * Maps playerTime into the given frame without a range check, so times outside the window land
     * outside the frame.
     */
    private double getPlayerPixelX(float frameLeft, float frameRight) {
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (days - 1) * MS_PER_DAY;
        Long end = DateFormats.endOfDay(current);
        double left = frameLeft + (leftInset * densityScale);
        double right = frameRight - (leftInset * densityScale);

        return left + (right - left) * (playerTime - start) / (end - start);
    }

    /**
     * Uses the same mapping, but times before the window pin to frameX and times after it pin to
     * the frame's right end. This gives the edge checks a pixel inside the frame for any time.
     */
    private float timeToPixelX(long time) {
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(days - 1) * 86400000L;
        Long end = DateFormats.endOfDay(current);
        float pixel;
        if (time >= start && time <= end) {
            float left = frameX + (leftInset * densityScale);
            float right = frameX + frameWidth - (leftInset * densityScale);
            pixel = left + (right - left) * (time - start) / (end - start);
        } else {
            if (time < start) {
                pixel = frameX;
            } else {
                pixel = frameX + frameWidth;
            }
        }

        return pixel;
    }

    /**
     * Reads the density, sets player and camera time to now and takes the fling limits from
     * ViewConfiguration. It then builds the paints, then the detectors, and last the
     * FrameController that every gesture path uses.
     */
    private void init(Context context) {
        Logger.debug(TAG, "timeline init");

        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        densityScale = dimension.scaledDensity;
        calendar = new GregorianCalendar(timeZone);
        dayOffset = 0;
        playerTime = System.currentTimeMillis();
        cameraTime = System.currentTimeMillis();

        stateFlags |= 1;
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // Example: a maximum fling velocity of 24000 px/s turns 1000 into 4000.
        flingScale = flingScale * maxFlingVelocity / 6000.0F;
        swipeDivisor = (int)((float)swipeDivisor * dimension.scaledDensity);
        initPaints();
        scroller = new Scroller(context);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        try {
            scaleListener = new ScaleListener();
            scaleDetector = new ScaleGestureDetector(context, scaleListener);

            // Holds all code that moves or rescales the frame; it reads and writes the view's
            // fields directly.
            frameController = new FrameController() {

                @Override
                public void scrollBy(float distance) {
                    // A move that would push the frame start past the center, or the frame end
                    // before it, is dropped whole. A negative distance moves content left toward
                    // later times and checks the forward edge; a positive one checks the backward
                    // edge. When an edge check snaps the frame itself, this move is skipped.
                    boolean forwardLimit = distance + frameX > (viewWidth / 2.0F);
                    boolean backwardLimit = distance + frameX + frameWidth < (viewWidth / 2.0F);

                    if (!forwardLimit && !backwardLimit) {
                        boolean canMove;

                        if (distance < 0) {
                            canMove = !tryScrollForward(distance);
                        } else if (distance > 0) {
                            canMove = !tryScrollBackward(distance);
                        } else {
                            canMove = true;
                        }

                        if (canMove) {
                            frameX += distance;
                            invalidate();
                        }
                    }
                }

                // Keeps the view center within the frame: frameX ≤ viewWidth / 2 ≤ frameX +
                // frameWidth.
                @Override
                public void clampFrame() {
                    if (frameX + frameWidth < (viewWidth / 2.0F)) {
                        frameX = (viewWidth / 2.0F) - frameWidth;
                    }

                    if (frameX > (viewWidth / 2.0F)) {
                        frameX = (viewWidth / 2.0F);
                    }
                }

                public void refreshCursor() {
                    updateFocusPosition();
                }

                // Refreshes focusX from playerTime before clamping, then redraws.
                @Override
                public void settle() {
                    refreshCursor();
                    clampFrame();
                    invalidate();
                }

                // Inverts the mapping at pos: start + (end − start) × (pos − left) / (right −
                // left). A pos at the left inset edge gives start, and one at the right inset edge
                // gives end. setSelectedTime always gets the result. STATE_SELECTION_CHANGED fires
                // only after the cut-off and when the time is more than 500 ms from touchTime.
                @Override
                public void selectAt(float pos, boolean snap) {
                    Logger.debug(TAG, "onSelection pos : " + pos + " mFrameX : " + frameX + " mFrameW : " + frameWidth + " mDensScaleFactor : " + densityScale);
                    long current = getCurrentTimestamp();
                    Long start = DateFormats.startOfDay(current) - (long)(days - 1) * 86400000L;
                    Long end = DateFormats.endOfDay(current);
                    double left = frameX + (leftInset * densityScale);
                    double right = frameX + frameWidth - (leftInset * densityScale);

                    long selectTime = (long) ((double) start + (double) (end - start) * (pos - left) / (right - left));

                    setSelectedTime(selectTime);
                    Logger.debug(TAG, "timeline onTouchEvent selection:" + selectTime);
                    if (selectTime > getCutOffTime()) {
                        if (Math.abs(selectTime - touchTime) > 500 && scrollListener != null) {

                            scrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.STATE_SELECTION_CHANGED);
                        }
                    }
                }

                // Sets zoomScale and scales frameWidth by the same ratio around pivotX, so the
                // time under the pivot stays put. Clamping rescales the ratio: from 24, a request
                // of 300 gives a ratio of 12.5, then 240 × 12.5 / 300 = 10, which lands exactly on
                // 240. updateCacheSize then sees the new zoom.
                @Override
                public void zoomTo(float pivotX, double newScale) {
                    double ratio = newScale / zoomScale;
                    zoomScale = newScale;

                    if (zoomScale > maxZoomScale) {
                        ratio = maxZoomScale * ratio / zoomScale;
                        zoomScale = maxZoomScale;
                    } else if (zoomScale < minZoomScale) {
                        ratio = minZoomScale * ratio / zoomScale;
                        zoomScale = minZoomScale;
                    }
                    updateCacheSize();
                    frameWidth *= ratio;
                    // Example: a pivot at 540, frameX at −1000 and a ratio of 2 give 540 − 2 ×
                    // 1540 = −2540.
                    frameX = (float) (pivotX - ratio * (pivotX - frameX));
                    clampFrame();
                    refreshCursor();
                    invalidate();
                }

                // Pinch step; it does nothing when spreading at maximum or pinching at minimum.
                // The factor is 1 + spanDelta / viewWidth × (1 + range), with minimum zoom 1.
                // range rises from 0 at minimum zoom to 4 at maximum, so the same finger travel
                // zooms faster when zoomed in. Example: at zoom 24, a 108 px spread on a 1080 px
                // view gives range 0.385, factor 1.138 and zoom about 27.3.
                @Override
                public void pinchZoom(float focusX, float spanDelta) {
                    if ((spanDelta <= 0 || zoomScale >= maxZoomScale) && (spanDelta >= 0 || zoomScale <= minZoomScale)) return;
                    double range = (zoomScale - minZoomScale) * 4.0D / 239.0D;
                    double increment = minZoomScale + spanDelta / viewWidth * (minZoomScale + range);
                    zoomScale *= increment;

                    if (zoomScale > maxZoomScale) {
                        increment = maxZoomScale * increment / zoomScale;
                        zoomScale = maxZoomScale;
                    } else if  (zoomScale < minZoomScale) {
                        increment = minZoomScale * increment / zoomScale;
                        zoomScale = minZoomScale;
                    }
                    updateCacheSize();
                    frameWidth *= increment;
                    frameX = (float) (focusX - increment * (focusX - frameX));
                    clampFrame();
                    refreshCursor();
                    invalidate();
                }

            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The background gradient spans viewHeight, which is still 0 here; onSizeChanged replaces the
     * shader once the height is known.
     */
    private void initPaints() {
        // background
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        Shader backShader = new LinearGradient(0, 0, 0, viewHeight, 0xFFF8F8F9, 0xFFFFFFFF, Shader.TileMode.REPEAT);
        backgroundPaint.setShader(backShader);
        backgroundPaint.setAlpha(paintAlpha);

        Paint motionPaint = new Paint();
        motionPaint.setColor(0xCCFB794B);
        motionPaint.setStyle(Paint.Style.FILL);
        motionPaint.setStrokeWidth(0);

        Paint facePaint = new Paint();
        facePaint.setColor(0xCCFBD258);
        facePaint.setStyle(Paint.Style.FILL);
        facePaint.setStrokeWidth(0);

        Paint soundPaint = new Paint();
        soundPaint.setColor(0xCC91D6D9);
        soundPaint.setStyle(Paint.Style.FILL);
        soundPaint.setStrokeWidth(0);

        Paint mqRingPaint = new Paint();
        mqRingPaint.setColor(0xCC212AAF);
        mqRingPaint.setStyle(Paint.Style.FILL);
        mqRingPaint.setStrokeWidth(0);

        // 수동 녹화
        Paint mqManualRecordPaint = new Paint();
        mqManualRecordPaint.setColor(0xCC21AF3D);
        mqManualRecordPaint.setStyle(Paint.Style.FILL);
        mqManualRecordPaint.setStrokeWidth(0);

        // PIR 움직임 감지 녹화
        Paint mqPirPaint = new Paint();
        mqPirPaint.setColor(0xCCD12735);
        mqPirPaint.setStyle(Paint.Style.FILL);
        mqPirPaint.setStrokeWidth(0);

        eventPaints.put(EventInfo.EventType.Motion, motionPaint);
        eventPaints.put(EventInfo.EventType.Face, facePaint);
        eventPaints.put(EventInfo.EventType.Sound, soundPaint);
        eventPaints.put(EventInfo.EventType.MQRing, mqRingPaint);
        eventPaints.put(EventInfo.EventType.MQManualRecord, mqManualRecordPaint);
        eventPaints.put(EventInfo.EventType.MQPIR, mqPirPaint);


        // These two types share the background Paint object, so their bars are painted with the
        // background over any sections. setEventColor on either type recolors that shared Paint.
        eventPaints.put(EventInfo.EventType.Deleted, backgroundPaint);
        eventPaints.put(EventInfo.EventType.Updating, backgroundPaint);

        sectionPaint = new Paint();
        sectionPaint.setColor(0xFFB0B0B0);
        sectionPaint.setStyle(Paint.Style.FILL);
        sectionPaint.setStrokeWidth(0);

        cursorPaint = new Paint();
        cursorPaint.setColor(0xFF3295FF);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeWidth(0);

        selectionPaint = new Paint();
        selectionPaint.setColor(0xFF006EE8);
        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setStrokeWidth(0);

        scalePaint = new Paint();
        scalePaint.setColor(0xFF737373);
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setAntiAlias(true);
        scalePaint.setStrokeWidth(2.0f);
        // Label text is 10 scaled by densityScale.
        scalePaint.setTextSize(densityScale * 10.0f);
    }

    /**
     * A time of 0 is ignored. Otherwise the focus slot moves to the time before the listener hears
     * of it.
     */
    private void setSelectedTime(long time) {
        if (time != 0L) {
            this.computeFocusDayIndex(time);
            if (this.scrollListener != null) {
                this.scrollListener.onTimeSelected(this, time);
            }
        }

    }

    /**
     * Fewer slots get scales as zoom grows: one above zoom 100, two above zoom 24, and otherwise
     * (24 − zoom) × days / 24 + 2, truncated. Example: 61 slots give 60 at zoom 1 and 32 at zoom
     * 12.
     */
    private void updateCacheSize() {
        double scale = this.zoomScale;

        if (scale > 100.0D) {
            this.cacheDays = 1;
        } else if (scale > 24.0D) {
            this.cacheDays = 2;
        } else {
            this.cacheDays = (int)((24.0D - scale) * this.days / 24.0D + 2.0D);
        }

        Logger.debug(TAG, "recompute DAY_CACHE : " + this.cacheDays);
    }

    /**
     * An old width of 0 rebuilds the frame. In the Hour unit, one hour fills the view width, and
     * frameX puts 35 minutes before the current timestamp at x = 0, so the center, 30 minutes
     * later, shows 5 minutes before it. In the Day unit, the last slot fills the view. focusX goes
     * to the center.
     */
    private void resetFrame(int width, int oldWidth) {
        Logger.debug(TAG, "timeline reset width : " + width + " oldw : " + oldWidth);

        if (oldWidth == 0) {
            if (scaleUnit == ScaleUnit.Hour) {
                long current = getCurrentTimestamp();
                long start = DateFormats.startOfDay(current) + -(this.days - 1) * MS_PER_DAY;
                long end = DateFormats.endOfDay(current);
                this.frameX = 1L * (long)viewWidth * -1L * 24L * (long)days * (current - start - MS_PER_MINUTE * 30L - MS_PER_MINUTE * 5L) / (end - start);
                frameWidth = (long)viewWidth * 24L * (long)days;
                zoomScale = 24.0D;
            } else {
                this.frameX = (1 - days) * viewWidth;
                frameWidth = viewWidth * days;
                zoomScale = 1.0D;
            }
            this.focusX = (float)(viewWidth / 2);
        }else {
            // Later size changes scale position, width and focus by width / oldWidth, so times
            // keep their relative places. Example: going from 1080 to 2160 doubles frameX and
            // frameWidth. setDays passes an old width of 0, so the frame is rebuilt above.
            this.frameX = width * frameX / oldWidth;
            frameWidth = width * frameWidth / oldWidth;
            focusX = width * focusX / oldWidth;
        }

        // Cache size and clamping follow every rebuild or rescale.
        updateCacheSize();
        frameController.clampFrame();
        invalidate();
    }

    /**
     * Backward edge: the earliest reachable time is max(cameraTime, now) − (days − 1) days. If
     * this move would bring that point to or past the center, the frame snaps so the point sits
     * exactly on the center instead. Any fling stops, and returning true tells scrollBy to skip
     * the move.
     */
    private boolean tryScrollBackward(float dx) {
        long oneDayBack = Math.max(this.cameraTime, System.currentTimeMillis());
        int days = this.days;

        boolean consumed = true;
        float pixel = timeToPixelX(oneDayBack - (days - 1) * 86400000L);
        if ((int) pixel >= viewWidth / 2 - dx) {
            this.frameX = viewWidth / 2 - pixel + this.frameX;
            stopScroll();
            onEdgeReached(true);
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Taken from the system clock, not the view's calendar. Example: with 61 slots, anything that
     * ended more than 60 days ago is hidden.
     */
    private long getCutOffTime() {
        return System.currentTimeMillis() - 1000L * 60 * 60 * 24 * (days - 1);
    }

    /**
     * Forward edge: the later of camera time and system time. If this move would bring it to or
     * left of the center, it is snapped onto the center instead. Example: with the center at 540,
     * that time at 560 and dx −30, 560 ≤ 570, so frameX moves by −20.
     */
    private boolean tryScrollForward(float dx) {
        long logical = Math.max(this.cameraTime, System.currentTimeMillis());
        float pixel = timeToPixelX(logical);
        boolean consumed = true;

        if ((int) pixel <= viewWidth / 2 - dx) {
            frameX = viewWidth / 2 - pixel + frameX;
            stopScroll();
            onEdgeReached(true);
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Acts only while a fling animation runs. It aborts the animation, settles the frame and
     * clears scrolling, which sends STATE_SCROLL_STOP.
     */
    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            frameController.settle();
            gestureListener.setScrolling(false);
        }
    }

    /**
     * Uses the same inverse mapping as selectAt, but without the selection-changed event. It
     * reports the center time while scrolling.
     */
    private void updateSelectedTime(float snapX) {
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(days - 1) * MS_PER_DAY;
        Long end = DateFormats.endOfDay(current);

        double left = frameX + (leftInset * densityScale);
        double right = frameX + frameWidth - (leftInset * densityScale);
        long selectTime = (long) (start + (end - start) * (snapX - left) / (right - left));
        Logger.debug(TAG, "updateDate : current:" + current + " dayStart:" + start + " dayEnd:" + end);
        Logger.debug(TAG, "updateDate : left:" + left + " right:" + right + " selectTime:" + selectTime);
        setSelectedTime(selectTime);
    }

    /**
     * Moves the marker position to where playerTime maps in the current frame.
     */
    private void updateFocusPosition() {
        focusX = (float) getPlayerPixelX(frameX, frameX + frameWidth);
    }

    /**
     * Appends under the list's lock. Null or empty input is ignored, duplicates are kept, and no
     * redraw is requested.
     */
    public void addEvents(List<TimelineEventInfo> list) {
        synchronized(this.events) {
            if (list != null && list.size() > 0) {
                this.events.addAll(list);
            }
        }
    }

    /**
     * Works like addEvents, but for sections.
     */
    public void addSections(List<TimelineSectionInfo> list) {
        synchronized(this.sections) {
            if (list != null && list.size() > 0) {
                this.sections.addAll(list);
            }
        }
    }

    /**
     * Empties both lists; the next draw shows none, and no redraw is requested here.
     */
    public void clearData() {
        this.events.clear();
        this.sections.clear();
    }

    /**
     * After release, queued tap and scroll-stop messages do nothing, and both data lists are
     * emptied.
     */
    public void release() {
        this.released = true;
        this.clearData();
    }

    /**
     * Returns the view's current timestamp, built from its calendar and dayOffset, not the system
     * clock.
     */
    public long getCurrentTime() {
        return this.getCurrentTimestamp();
    }

    public boolean isLiveSynced() {
        return this.liveSynced;
    }

    public boolean isScrolling() {
        return this.gestureListener != null && this.gestureListener.isScrolling();
    }

    public boolean canZoomIn() {
        return this.zoomScale < this.maxZoomScale;
    }

    public boolean canZoomOut() {
        return this.zoomScale > this.minZoomScale;
    }

    /**
     * The framework calls this while drawing; it works while the Scroller animates. Each step
     * moves the frame by (totalX − currX) / swipeDivisor in integer division, a shrinking share of
     * the distance not yet covered. Example: totalX 1000, currX 400 and divisor 18 give 33 px.
     * Within 1.1 px of the end, it selects the center time, settles and ends scrolling. Every step
     * reports the center time and asks for another draw.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.handler.removeMessages(MSG_SCROLL_STOPPED);
            this.handler.sendEmptyMessageDelayed(MSG_SCROLL_STOPPED, IDLE_RESET_DELAY_MS);
            int totalX = this.scroller.getFinalX() - this.scroller.getStartX();
            float swipe = (totalX - this.scroller.getCurrX()) / this.swipeDivisor;
            Logger.debug(TAG, "computeScroll getFinalX() : " + this.scroller.getFinalX() + " getStartX() :  getCurrX() : " + this.scroller.getCurrX() + " totalX : " + totalX + " swipe : " + swipe);
            double remaining = Math.abs(this.scroller.getCurrX() - this.scroller.getFinalX());
            if (remaining > 1.1D) {
                frameController.scrollBy(swipe);
                gestureListener.setScrolling(true);
            }else if (gestureListener.isScrolling()) {
                frameController.selectAt(viewWidth / 2,true);
                frameController.settle();
                gestureListener.setScrolling(false);
            }
            updateSelectedTime(viewWidth / 2);
            postInvalidate();
        }
    }

    /**
     * Ignored during a drag or pinch. A time inside the window is brought to focusX through
     * scrollBy, so the edge checks still apply. The center time is reported either way.
     */
    public void scrollToTime(long time) {
        if (this.gestureListener != null && this.gestureListener.isScrolling()) {
            return;
        }

        if (this.scaleListener != null && this.scaleListener.isScaling()) {
            return;
        }

        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(days - 1) * MS_PER_DAY;
        Long end = DateFormats.endOfDay(current);

        if (time >= start && time <= end) {
            double left = (double)frameX + leftInset * (double)densityScale;
            double right = frameX + frameWidth - (leftInset * densityScale);
            double playerX = left + (right - left) * (double)(time - start) / (double)(end - start);
            frameController.scrollBy(focusX - (float)playerX);
        }
        updateSelectedTime((viewWidth / 2));
    }

    /**
     * Stops any fling and puts the marker at the center. It scrolls playerTime there if it is in
     * the window, then reports playerTime.
     */
    public void resetToPlayerTime() {
        this.stopScroll();
        focusX = viewWidth / 2;
        long current = getCurrentTimestamp();
        Long dayStart = DateFormats.startOfDay(current) - (long)(days - 1) * MS_PER_DAY;
        Long dayEnd = DateFormats.endOfDay(current);
        if (playerTime >= dayStart && playerTime <= dayEnd) {
            double left = (double)frameX + leftInset * (double)densityScale;
            double right = frameX + frameWidth - (leftInset * densityScale);
            double playerX = left + (right - left) * (double)(playerTime - dayStart) / (double)(dayEnd - dayStart);
            frameController.scrollBy((float)(viewWidth / 2) - (float)playerX);
        }
        setSelectedTime(playerTime);
    }

    public long getCameraTime() {
        return cameraTime;
    }

    /**
     * Returns the time under the view center by the inverse mapping; viewWidth / 2 is integer
     * division.
     */
    public long getCurrentPosition() {
        float xPos = viewWidth / 2;

        Logger.debug(TAG, "getCenterTime pos : " + xPos + " mFrameX : " + frameX + " mFrameW : " + frameWidth + " mDensScaleFactor : " + densityScale);
        long current = getCurrentTimestamp();
        Long start = DateFormats.startOfDay(current) - (long)(days - 1) * MS_PER_DAY;
        Long end = DateFormats.endOfDay(current);

        double left = (double)frameX + leftInset * (double)densityScale;
        double right = frameX + frameWidth - (leftInset * densityScale);
        return (long) ((double) start + (double) (end - start) * (xPos - left) / (right - left));
    }

    public double getCurrentScale() {
        return zoomScale;
    }

    /**
     * Works on a clone, so adding dayOffset leaves the stored calendar as it is. Example: a
     * dayOffset of −1 gives the same clock time one day earlier.
     */
    public long getCurrentTimestamp() {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    public double getMaxZoomScale() {
        return this.maxZoomScale;
    }

    public double getMinZoomScale() {
        return this.minZoomScale;
    }

    public long getPlayerCurrentTime() {
        return this.playerTime;
    }

    /**
     * Recolors the existing Paint in place, or adds a fill Paint for a new type. No redraw is
     * requested.
     */
    public void setEventColor(EventInfo.EventType type, int color) {
        Paint paint = this.eventPaints.get(type);
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0F);
            this.eventPaints.put(type, paint);
        }

        paint.setColor(color);
    }

    /**
     * Zooms around the view center; ignored while disabled.
     */
    public void setZoomScale(double scale) {
        if (enabled) {
            float centerX = viewWidth / 2.0F;
            frameController.zoomTo(centerX, scale);
        }
    }

    /**
     * Later layers cover earlier ones: background, sections, event bars over them, cursor and
     * marker, then the scale.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (debugLog) {
            Logger.debug(TAG, "onDraw!!!!!!!!!!!!!!!");
        }

        super.onDraw(canvas);
        drawBackground(canvas);
        drawSections(frameX, frameX + frameWidth, canvas);
        drawEvents(frameX, frameX + frameWidth, canvas);
        drawSlider(frameX, frameX + frameWidth, canvas);
        drawDayScales(canvas);
    }

    /**
     * The size must be stored before resetFrame, which reads viewWidth, and the gradient is
     * rebuilt for the new height.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        Logger.debug(TAG, "timeline size changed width : " + width + " oldwidth : " + oldw + " height : " + height);
        this.viewWidth = width;
        this.viewHeight = height;
        this.backgroundPaint.setShader(new LinearGradient(0, 0, 0, viewHeight, 0xFFF8F8F9, 0xFFFFFFFF, Shader.TileMode.REPEAT));
        this.resetFrame(width, oldw);
    }

    /**
     * While disabled, every touch is consumed and ignored. Otherwise, down, move and up build the
     * tap trace. The gesture detector then gets the event, and the scale detector gets it only
     * when the gesture detector returned false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        if (this.enabled) {
            int action = event.getAction();
            handled = false;

            try {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Center time at touch start, compared with later selections in selectAt.
                    touchTime = getCurrentPosition();
                    Logger.debug(TAG, "timeline onTouchEvent down:" + touchTime);

                    // A new touch cancels the pending scroll-stop message and any running fling.
                    handler.removeMessages(MSG_SCROLL_STOPPED);
                    if (!this.scroller.isFinished()) {
                        this.scroller.abortAnimation();
                    }

                    if (this.touchTrace == null) {
                        this.touchTrace = new StringBuilder(Integer.toString(action));
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    Logger.debug(TAG, "timeline onTouchEvent up");
                    if (this.touchTrace != null) {
                        this.touchTrace.append(action);

                        // A down, a few moves and an up count as a tap
                        if (Pattern.matches(TAP_PATTERN, this.touchTrace.toString())) {
                            Logger.debug(TAG, "timeline ontouchEvent x : " + event.getX());
                            this.touchTrace = null;

                            // This is posted before the gesture detector sees the same up, so a
                            // fling detected on that up removes it again.
                            handler.sendEmptyMessageDelayed(MSG_SELECT_CENTER, TAP_SELECT_DELAY_MS);
                            frameController.settle();
                        }
                    }

                    // Every up clears both flags, and setScrolling(false) sends STATE_SCROLL_STOP
                    // each time.
                    gestureListener.setScrolling(false);
                    scaleListener.setScaling(false);
                } else if (action == MotionEvent.ACTION_MOVE && this.touchTrace != null) {
                    Logger.debug(TAG, "timeline onTouchEvent move");
                    // Moves count only outside a pinch and while the trace is short. Otherwise the
                    // trace is dropped, and this gesture cannot become a tap.
                    if (this.scaleListener != null && !this.scaleListener.isScaling() && this.touchTrace.toString().length() <= MAX_TOUCH_TRACE_LENGTH) {
                        this.touchTrace.append(action);
                    } else {
                        this.touchTrace = null;
                    }
                }

                boolean scaleHandled = false;
                Logger.debug(TAG, "timeline onTouchEvent flag 11111 : " + scaleHandled);
                // The gesture detector goes first. Its false on down, move and plain up lets the
                // scale detector see those events too.
                handled = this.gestureDetector.onTouchEvent(event);
                Logger.debug(TAG, "onTouchEvent flag 22222 : " + handled);
                if (!handled) {
                    scaleHandled = this.scaleDetector.onTouchEvent(event);
                    handled = scaleHandled;
                }

                Logger.debug(TAG, "onTouchEvent flag 33333 : " + handled);
            } catch (Exception e) {
            }
        }

        return handled;
    }

    /**
     * Negative counts become 0, then one slot is added so the current day always has a slot:
     * setDays(60) gives 61. Before layout, onSizeChanged builds the frame later.
     */
    public void setDays(int days) {
        Logger.debug(TAG, "timeline initScaleDays mViewW : " + this.viewWidth + " days : " + days);
        if (days <= 0) {
            days = 0;
        }

        days++;
        this.days = days;
        this.focusDayIndex = days - 1;
        if (this.viewWidth > 0) {
            this.resetFrame(this.viewWidth, 0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the events under the list's lock; null clears them. No redraw is requested.
     */
    public void setEventList(List<TimelineEventInfo> eventInfoList) {
        synchronized(this.events) {
            this.events.clear();
            if (eventInfoList != null) {
                this.events.addAll(eventInfoList);
            }

        }
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setIsScaling(boolean scaling) {
        if (this.scaleListener != null) {
            this.scaleListener.setScaling(scaling);
        }

    }

    public void setLiveMode(boolean liveMode) {
        if (this.liveMode != liveMode) {
            this.liveMode = liveMode;
        }
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.gestureDetector.setOnDoubleTapListener(listener);
    }

    public void setOnScrollListener(TimelineView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Stores the player time. In live mode, a positive time also becomes cameraTime and the
     * calendar's now, which shifts the window. It then redraws.
     */
    public void setPlayerCurrentTime(long time) {
        this.playerTime = time;
        if (this.liveMode && time > 0L) {
            this.cameraTime = time;
            this.calendar.setTimeInMillis(time);
            this.liveSynced = true;
        }

        this.invalidate();
    }

    public void setSectionColor(int color) {
        sectionPaint.setColor(color);
    }

    /**
     * Replaces the sections; null or empty input leaves the list empty.
     */
    public void setSectionList(List<TimelineSectionInfo> sectionInfoList) {
        synchronized(this.sections) {
            this.sections.clear();
            if (sectionInfoList != null && sectionInfoList.size() > 0) {
                this.sections.addAll(sectionInfoList);
            }

        }
    }

    /**
     * A null zone or the same zone ID changes nothing. A new zone moves the calendar and the later
     * scale labels. No redraw is requested.
     */
    public void setTimeZone(TimeZone timeZone) {
        if (timeZone != null) {
            String tzID = timeZone.getID();
            String vtzID = this.timeZone.getID();
            if (!tzID.equals(vtzID)) {
                this.timeZone = timeZone;
                this.calendar.setTimeZone(timeZone);
            }
        }
    }

    public TimelineView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    private void onEdgeReached(boolean reached) {
    }

    /**
     * Handles drag and fling. The scrolling flag is read by drawSlider, computeScroll and
     * scrollToTime. setScrolling(true) notifies nobody, while each setScrolling(false) sends
     * STATE_SCROLL_STOP, even when the flag is already false.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        private float lastX;
        private boolean scrolling;

        private GestureListener() {
        }

        public boolean isScrolling() {
            return this.scrolling;
        }

        public void setScrolling(boolean flag) {
            this.scrolling = flag;
            if (TimelineView.this.scrollListener != null) {
                if (!flag) {
                    TimelineView.this.scrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.STATE_SCROLL_STOP);
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            Logger.debug(TAG, "timeline onDown....");
            // Drags measure from this x rather than from the detector's distance. onDown sets the
            // flag and sends STATE_SCROLL_START itself.
            lastX = event.getX();
            this.scrolling = true;

            if (TimelineView.this.scrollListener != null) {
                TimelineView.this.scrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.STATE_SCROLL_START);
            }

            updateSelectedTime(viewWidth / 2);
            // Returning false keeps this down unhandled, so the scale detector receives it as
            // well.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > TimelineView.this.minFlingThreshold) {
                TimelineView.this.handler.removeMessages(MSG_SELECT_CENTER);
                // Velocity beyond the minimum fling velocity, scaled to view widths per
                // flingScale. Example: a 1080 px view, 3000 px/s, a minimum of 150 and a
                // flingScale of 4000 give 769 px.
                int delta = (int)((float)TimelineView.this.viewWidth * (velocityX - Math.signum(velocityX) * (float)TimelineView.this.minFlingVelocity) / TimelineView.this.flingScale);
                Logger.debug(TAG, "timeline onFling.... velocityX : " + velocityX + " delta : " + delta + " MIN_FLING_VELOCITY : " + TimelineView.this.minFlingVelocity + " MAX_FLING_VELOCITY : " + TimelineView.this.maxFlingVelocity + " mDensScaleFactor : " + TimelineView.this.densityScale);
                TimelineView.this.scroller.startScroll(TimelineView.this.getScrollX(), 0, delta, 0, SCROLL_DURATION_MS);
            }

            // Returns true even for slow flings, so the scale detector skips that up.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent me, float distX, float distY) {
            Logger.debug(TAG, "timeline onScroll....");
            // Uses the finger's own movement since the last event, positive to the right, which
            // moves the frame right toward earlier times. A pinch clears the flag and halts
            // dragging.
            if (this.scrolling) {
                distX = me.getX() - lastX;
                lastX = me.getX();
                frameController.scrollBy(distX);
            }
            // Returning false lets the scale detector see the move too.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            Logger.debug(TAG, "timeline onShowPress....");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Logger.debug(TAG, "timeline onSingleTapUp....");
            // Clears the flag directly, without the STOP notice that setScrolling sends.
            this.scrolling = false;
            return false;
        }
    }

    /**
     * Handles pinches. Zoom is always anchored at the view center, not at the fingers, and only
     * the span change since the previous callback is used.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float lastSpan;
        private boolean scaling;

        private ScaleListener() {
        }

        public boolean isScaling() {
            return this.scaling;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan();
            float spanDelta = span - this.lastSpan;
            lastSpan = span;
            float pivotX = TimelineView.this.viewWidth / 2.0f;
            TimelineView.this.frameController.pinchZoom(pivotX, spanDelta);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Logger.debug(TAG, "Timeline scale begin!!!!!!!!!!!");
            // Records the starting span, so the first onScale sees only the change after this
            // point.
            lastSpan = detector.getCurrentSpan();
            // Ends any drag with a STOP notice before scaling starts; the scaling flag then blocks
            // scrollToTime and tap tracing.
            gestureListener.setScrolling(false);
            this.scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Logger.debug(TAG, "Timeline scale end!!!!!!!!!!!");
            TimelineView.this.gestureListener.setScrolling(false);
            this.scaling = false;
        }

        public void setScaling(boolean flag) {
            this.scaling = flag;
        }
    }

    /**
     * Callbacks to the host. State changes come from drag start, every scroll stop and selection
     * changes in selectAt. onTimeSelected gets every non-zero time passed to setSelectedTime.
     */
    public interface OnScrollListener {
        int STATE_SCROLL_START = 1;
        int STATE_SCROLL_STOP = 2;
        int STATE_SELECTION_CHANGED = 3;
        void onScrollStateChanged(TimelineView timelineView, int state);
        void onTimeSelected(TimelineView timelineView, long time);
    }

    /**
     * Frame operations, implemented by the anonymous class built in init.
     */
    private interface FrameController {
        void zoomTo(float focusX, double scale);
        void pinchZoom(float focusX, float spanDelta);
        void scrollBy(float dx);
        void clampFrame();
        void settle();
        void selectAt(float pos, boolean track);
    }

    /**
     * Hour starts the frame at one hour per view width and zoom 24; Day starts it at one day per
     * view width and zoom 1.
     */
    public enum ScaleUnit {Day, Hour, }

    /**
     * Scale layout from createScaleParams: tickCount ticks per hour, a long tick every
     * labelInterval ticks, middle ticks every minorInterval, short ticks gated by majorOffset, and
     * a label every labelEvery ticks, with minutesPerTick minutes between labels.
     */
    private class DrawParams {
        public int labelEvery;
        public int labelInterval;
        public int majorOffset;
        public int minorInterval;
        public int minutesPerTick;
        public int tickCount;

        private DrawParams() {
            tickCount = 1;
        }
    }
}
