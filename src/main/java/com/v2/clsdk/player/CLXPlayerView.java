/*
 * Hosts a video render surface inside a frame layout and acts as the data source that the player
 * controller queries for play URLs, player type, retry, request ids and fisheye settings.
 * startStream builds a relay session through the camera adapter and registers a relay callback;
 * that callback records a base time and a P2P type, which getPlayerLiveTime and getStreamChannel
 * later read. Single-finger presses are held back for a short window and then forwarded, with
 * scrolls, flings, double taps and two-finger pinches, as fisheye touch events to the lazily
 * created controller. For GB-flagged devices, wake-up, PTZ, media control, stop and VIS play URLs
 * first look up a region in a shared cache keyed by source id, fetch and cache it on a miss, and
 * only then send the request. init must run before stream, URL or PTZ calls, because those read
 * mCameraInfo and mDeviceSession without checking whether init has run.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import app.relay.MessageManager;
import app.relay.PtzCommandType;
import app.relay.RelayProxy;
import device.message.PtzCommand;
import app.tcpbuffer.LogonSessionLocator;
import relay.client.protocol.RelayDevice;
import com.arcsoft.privarex.PrivarexApiClient;
import com.clplayer.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimitNew;
import com.v2.clhttpclient.api.model.VisPlayUrlResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.StringCache;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.common.callback.GbIpcStopCallback;
import com.v2.clsdk.util.AppPaths;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.model.CameraInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two interfaces: the surface callback, through which the controller hands its render
 * surface to this view, and the data source, through which the controller asks for stream, URL and
 * playback settings.
 */
public class CLXPlayerView extends FrameLayout
        implements CLXPlayerControllerInterface.SurfaceViewInitCallback, CLXPlayerDataSource {
    private static final String TAG = "CLXPlayerView";

    /**
     * Length of the window, in milliseconds, during which a single-finger press is held back
     * before it is forwarded; see onTouchEvent.
     */
    private static final long DELAY_MILLISECOND = 250L;

    private Context mContext;
    private boolean mIsFishEye;
    /**
     * Defaults to hardware mode until init overrides it; the controller reads it through
     * isHardwareMode.
     */
    private boolean isHardware = true;
    private CameraInfo mCameraInfo;
    private CLXPlayerViewInnerDataSource mDataSource;
    /**
     * Adapter built from the camera info in init. It creates stream sessions, reports channel
     * modes, supplies the next channel index for retry and owns the playback session used for PTZ.
     */
    private CameraInfoAdapter mDeviceSession;
    /**
     * Current relay session. It is null until startStream creates one and null again after
     * closeStream, and play URLs, live time and the stream channel label are all derived from it.
     */
    private RelayDevice mStreamSession;
    private CLXPlayerController mPlayerController;
    private SurfaceView mSurfaceView;
    private boolean mIsMultiChannels;
    /**
     * Base time taken from the code 15 relay message; when the session is legacy-ready it is added
     * to the player offset in getPlayerLiveTime.
     */
    private long mVideoTimeForP2P;

    private CLXPlayerViewCallback mCallback;

    /**
     * Stays at -1 until a code 15 message carries p2ptype; getStreamChannel maps 1 and 2 to labels
     * and treats any other value as unknown.
     */
    private int newP2PConnType = -1;
    private String shareToken;
    private String cameraToken;

    /**
     * Starts at 1 and is kept here even before a controller exists, so getFishEyeMode always has a
     * value to report.
     */
    private int mFishEyeMode = 1;

    /**
     * A single worker thread, so GB PTZ requests from setPTZCtrl run one at a time in the order
     * they were submitted.
     */
    private ExecutorService mGbPtzControlExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * view; its only use is the delayed press message.
     */
    private Handler mHandler = new Handler();

    /**
     * Posted as the callback of the delayed message; when the window expires it forwards the
     * stored press, if one is held.
     */
    private final Runnable mDelayedDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (lastDownEvent != null) {
                processTouchDownEvent(lastDownEvent);
            }
        }
    };

    /**
     * Channel last passed to startStream; getStreamChannel reports channel 0 as relay.
     */
    private int liveChannel;

    public CLXPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Instance field initializers, including the gesture listener declared further down, run
     * before this constructor body, so the detector always gets a non-null listener.
     */
    public CLXPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, mSimpleListener);
    }

    /**
     * Must be called before startStream, getPlayUrl, the PTZ methods or any method that reads the
     * camera info. Each call builds a new device adapter from the given camera.
     */
    public void init(boolean fishEye, boolean isHardware, CameraInfo cameraInfo, boolean isMultiChannels) {
        mIsFishEye = fishEye;
        this.isHardware = isHardware;
        mIsMultiChannels = isMultiChannels;
        mCameraInfo = cameraInfo;
        mDeviceSession = new CameraInfoAdapter(mCameraInfo);
    }

    /**
     * Inserting at index 0 places the surface first among the children, so it draws behind any
     * other child views of this layout.
     */
    private void addRenderView(SurfaceView view) {
        Logger.warn(TAG, String.format("addRenderView %s to %s", view, this));
        addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Sends a wake request for the current camera, passing "2" as the mode when startTime is
     * positive and "1" otherwise, plus both times as strings. The returned ip and download port go
     * to the stream session that exists when the response arrives; if none exists then, the result
     * is dropped.
     */
    private void gbDeviceWakeUp(String region, Long startTime, Long endTime) {
        PrivarexApiClient.getInstance().wakeCamera(region, mCameraInfo.getToken(),
                mCameraInfo.getSrcId(),
                (startTime > 0 ? "2" : "1"), String.valueOf(startTime), String.valueOf(endTime), new ResponseCallback<GBCameraAwakeResult>() {
            @Override
            public void onResponse(GBCameraAwakeResult gbWakeUpResponse) {
                if (gbWakeUpResponse != null && gbWakeUpResponse.getIp() != null && gbWakeUpResponse.getDownloadPort() != null && mStreamSession != null) {
                    mStreamSession.setParam(gbWakeUpResponse.getIp(), gbWakeUpResponse.getDownloadPort());
                }
            }
        });
    }

    /**
     * Creates the controller on first use, with a double check under a lock on the class object,
     * so a concurrent first call does not build a second one. The controller receives this view as
     * its data source before its render view is initialized.
     */
    public CLXPlayerController getPlayerController() {
        if (mPlayerController == null) {
            synchronized (CLXPlayerView.class) {
                if (mPlayerController == null) {

                    mPlayerController = CLXPlayerProxyHandler.getController(mContext, this);
                    mPlayerController.setPlayerDataSource(this);
                    mPlayerController.initRenderView(mContext);
                }
            }
        }
        return mPlayerController;
    }

    /**
     * Does nothing for non-GB devices. A cached region is used at once; on a miss the region is
     * fetched, and only a result with code "0" and data is cached and leads to a wake. Any other
     * result means no wake request is sent.
     */
    private void gbPlayWakeUp(long startTime, long endTime) {
        if (mCameraInfo.isGBDevice()) {
            String region = StringCache.getInstance().get(mCameraInfo.getSrcId());
            if (region != null) {
                gbDeviceWakeUp(region, startTime, endTime);
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                            gbDeviceWakeUp(result.getData(), startTime, endTime);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns early for VIS devices, which get their stream from a fetched play URL instead. The
     * wake window runs ten minutes past start: for start = 5,000 the end becomes 5,000 + 600,000 =
     * 605,000.
     */
    @Override
    public void startStream(long start, String param, int liveChannel) {
        if (mCameraInfo.isVISDevice()) {
            return;
        }
        gbPlayWakeUp(start, start + 10 * 60 * 1000);
        if (mDeviceSession != null) {
            this.liveChannel = liveChannel;
            // A positive start marks playback; the SD card flag comes from the view callback and
            // counts as false when no callback is set.
            mStreamSession = mDeviceSession
                    .createLiveSessionWithChannel(mIsMultiChannels, start > 0, mCallback != null && mCallback.isPlaySdCard(), liveChannel);
            Logger.info(TAG, "mStreamSession is null ? " + (mStreamSession == null));
            if (mStreamSession != null) {
                // Registering the relay callback here is what lets code 15 messages update the
                // base time and P2P type for this session.
                mDeviceSession.addListener(fullRelayProxyCallback);
                // The SD card flag reaches getChannelMode only for NVR or GB devices; for other
                // devices false is passed even during SD card playback. The caller's param string
                // is forwarded unchanged.
                mStreamSession.notifyChange(mDeviceSession.getChannelMode(start > 0, (mCallback != null && mCallback.isPlaySdCard()) && (mCameraInfo.isNVRDevice() || mCameraInfo.isGBDevice()), mIsMultiChannels, liveChannel), start, mDataSource != null ? mDataSource.getReqId() : null, param);
                Logger.info(TAG, "mStreamSession is null ? " + (mStreamSession == null));
            }
        }
    }

    /**
     * Same session setup as the other overload, but the extra param is built by getGBPBParam only
     * for GB devices marked expired, and the wake request uses the caller's end time and runs
     * after the session exists.
     */
    @Override
    public void startStream(long start, long end, int liveChannel) {
        if (mCameraInfo.isVISDevice()) {
            return;
        }
        if (mDeviceSession != null) {
            this.liveChannel = liveChannel;
            mStreamSession = mDeviceSession
                    .createLiveSessionWithChannel(mIsMultiChannels, start > 0, mCallback != null && mCallback.isPlaySdCard(), liveChannel);
            Logger.info(TAG, "mStreamSession is null ? " + (mStreamSession == null));
            if (mStreamSession != null) {
                mDeviceSession.addListener(fullRelayProxyCallback);
                mStreamSession.notifyChange(mDeviceSession.getChannelMode(start > 0, (mCallback != null && mCallback.isPlaySdCard()) && (mCameraInfo.isNVRDevice() || mCameraInfo.isGBDevice()), mIsMultiChannels, liveChannel), start, mDataSource != null ? mDataSource.getReqId() : null, mCameraInfo.isGBDevice() && mCameraInfo.isExpired() ? getGBPBParam(start, end) : null);
                Logger.info(TAG, "mStreamSession is null ? " + (mStreamSession == null));
            }
        }
        gbPlayWakeUp(start, end);
    }

    /**
     * Builds the playback parameter only for GB devices with a positive start; otherwise it
     * returns null. For start 1,000 and end 2,000 it returns an object with hd_sd 1, start_time
     * 1,000 and end_time 2,000. A JSON error is printed and leads to null.
     */
    private String getGBPBParam(long start, long end) {
        if (mCameraInfo.isGBDevice()) {
            if (start > 0) {
                JSONObject object = new JSONObject();
                try {
                    object.put("hd_sd", 1);
                    object.put("start_time", start);
                    object.put("end_time", end);
                    return object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Flushes the session, unregisters the relay callback so later code 15 messages no longer
     * update this view, then clears the session field. Every step is guarded, so calling it again
     * only clears the already-null field.
     */
    @Override
    public void closeStream() {
        if (mStreamSession != null) {
            mStreamSession.flush();
        }
        if (mDeviceSession != null) {
            mDeviceSession.removeListener(fullRelayProxyCallback);
        }
        mStreamSession = null;
    }

    public RelayDevice getStreamSession() {
        return mStreamSession;
    }

    /**
     * The surface is a separate child, so it receives the same visibility before the layout itself
     * does.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * The previous surface is removed before the new one is added, so the layout never holds two
     * render surfaces at once.
     */
    @Override
    public void onSurfaceViewInit(SurfaceView surfaceView) {
        removeRenderView(mSurfaceView);
        addRenderView(surfaceView);
        mSurfaceView = surfaceView;

    }

    private void removeRenderView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            removeView(surfaceView);
        }
    }

    /**
     * Removes only the view passed in; mSurfaceView is left unchanged.
     */
    @Override
    public void onSurfaceViewRemove(SurfaceView view) {
        removeRenderView(view);
    }

    /**
     * Returns an empty string before init has supplied camera info.
     */
    @Override
    public String getDeviceId() {
        if (mCameraInfo == null) {
            return "";
        } else {
            return mCameraInfo.getSrcId();
        }
    }

    /**
     * Wraps the native media player's version string.
     */
    public static String getPlayerVersion() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CMMFMediaPlayer.getVersion());
        return buffer.toString();
    }


    /**
     * Translates detector gestures into controller touch calls. Fling and scroll first flush any
     * held press, so the controller always sees the press before any movement.
     */
    private GestureDetector.OnGestureListener mSimpleListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap is sent as type 3, with the same point used as both start and end.
            onMotionEvent(3, e.getX(), e.getY());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mHandler.hasMessages(0) && null != lastDownEvent) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            if (mPlayerController != null) {
                // Fling hands only the velocity to the controller; the pointer positions are not
                // forwarded.
                mPlayerController.updateFETouchMoveVelocity(velocityX, velocityY);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mHandler.hasMessages(0) && null != lastDownEvent) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }
            // The detector is fed before onTouchEvent updates mPreX and mPreY, so the start point
            // is the previous event's position. For example, a previous move at (100, 50) and a
            // current one at (110, 55) are sent as a move from (100, 50) to (110, 55).
            onMotionEvent(MotionEvent.ACTION_MOVE, mPreX, mPreY, e2.getX(), e2.getY());

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    };

    /**
     * Sends a touch event that has separate start and end points.
     */
    private void onMotionEvent(int type, float x, float y, float x2, float y2) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(type, new PointF(x, y), new PointF(x2, y2));
        }
    }

    /**
     * Sends a touch event that uses one point as both start and end.
     */
    private void onMotionEvent(int type, float x, float y) {
        if (mPlayerController != null) {
            mPlayerController.updateFETouchEvent(type, new PointF(x, y), new PointF(x, y));
        }
    }

    /**
     * A press is sent to the controller as type 1 at the stored position.
     */
    private void processTouchDownEvent(MotionEvent event) {
        onMotionEvent(1, event.getX(), event.getY());
    }

    private GestureDetector mGestureDetector;

    /**
     * When false, onTouchEvent passes events to the default layout handling, so nothing reaches
     * the detector or the controller.
     */
    boolean touchEnabled = true;
    /**
     * Last single-pointer position, used as the start of the next scroll segment; a pointer-up
     * also resets it to the finger that stays down.
     */
    float mPreX = 0.0f;
    float mPreY = 0.0f;
    /**
     * A copy made with obtain, because the framework reuses the original event object after
     * dispatch.
     */
    private MotionEvent lastDownEvent;

    /**
     * Returns true for every event while touch is enabled, so this view keeps getting the rest of
     * the gesture. The detector is only fed while one pointer is down, so two-finger movement
     * never reaches onScroll or onFling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (count == 1) {
            mGestureDetector.onTouchEvent(event);
        }

        if (count == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The press is held back instead of being forwarded at once. Message 0
                    // marks a 250 ms window and delivers the stored press when it expires. If a
                    // scroll, fling, second finger or release arrives inside the window, the
                    // stored press is sent first.
                    mHandler.removeMessages(0);
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, mDelayedDownRunnable), DELAY_MILLISECOND);
                    lastDownEvent = MotionEvent.obtain(event);
                    mPreX = event.getX();
                    mPreY = event.getY();
                    break;
                // Updated after the detector has run, so onScroll above still saw the previous
                // position.
                case MotionEvent.ACTION_MOVE:
                    mPreX = event.getX();
                    mPreY = event.getY();
                    break;
                // If the window is still open, the press is sent first and then the release as
                // type 0. If the window has already expired, the runnable sent the press earlier
                // and only the release goes out here.
                case MotionEvent.ACTION_UP:
                    if (mHandler.hasMessages(0) && null != lastDownEvent) {
                        mHandler.removeMessages(0);
                        processTouchDownEvent(lastDownEvent);
                    }
                    onMotionEvent(0, event.getX(), event.getY());
                    break;

            }
        } else if (count == 2) {
            // A second finger ends the window at once, so the controller gets the press before any
            // pinch.
            if (mHandler.hasMessages(0) && null != lastDownEvent) {
                mHandler.removeMessages(0);
                processTouchDownEvent(lastDownEvent);
            }

            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Sets the reference distance against which later two-finger moves are
                    // measured.
                    mOldDistance = spacing(event);
                    break;
                // Sends a pinch about the midpoint when the spacing changed by more than 1%. With
                // a reference of 200 and a new spacing of 210, the scale is 1.05, so it is sent
                // and 210 becomes the new reference. A spacing of 201 gives 1.005 and is skipped,
                // keeping 200 as the reference, so slow drift adds up until it crosses the
                // threshold.
                case MotionEvent.ACTION_MOVE:
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float newDist = spacing(event);
                    float scale = newDist / mOldDistance;
                    if (mPlayerController != null) {
                        if (Math.abs(scale - 1.0f) > 0.01) {
                            Logger.debug("CLXPlayerView", "ACTION_MOVE:" + scale);
                            mPlayerController.updateFETouchPinch(scale, new PointF(x, y));
                            mOldDistance = newDist;
                        }
                    }
                    break;
                // With two pointers, the finger that stays is the other index; lifting index 0
                // leaves index 1. Its position becomes the scroll origin, so the next
                // single-finger scroll starts from it instead of jumping from the lifted finger.
                case MotionEvent.ACTION_POINTER_UP:
                    int index = event.getActionIndex();
                    if (index == 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    mPreX = event.getX(index);
                    mPreY = event.getY(index);
                    break;
            }
        }
        return true;
    }

    /**
     * Starts at 1, so the ratio is a finite number even if a two-finger move arrives before any
     * pointer-down has set it.
     */
    private float mOldDistance = 1f;

    /**
     * Straight-line distance between pointers 0 and 1; for (0, 0) and (3, 4) it is 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public int getLiveChannel() {
        // Reads the adapter built in init, with no null check.
        return mDeviceSession.getLiveChannel(mIsMultiChannels);
    }

    /**
     * Chooses one of three paths. GB devices that are not VIS send a direction and speed to the
     * region service on the single PTZ thread; ONVIF devices use connectServer; all other devices
     * send the continuous-mode command through queryRecords.
     */
    public void setPTZCtrl(PtzCommand ptzCmd, int speed, String srcId) {
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isVISDevice()) {
            // The direction is sent as the command's code converted to a string.
            String direction = ptzCmd.code + "";
            if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
                String region = StringCache.getInstance().get(mCameraInfo.getSrcId());
                mGbPtzControlExecutor.execute(new GBPtzControlRunnable(region, mCameraInfo.getToken(), mCameraInfo.getSrcId(), direction, speed + ""));
            } else {
                // On a cache miss the command is queued only after the region lookup succeeds; on
                // a failed lookup it is not sent.
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                            mGbPtzControlExecutor.execute(new GBPtzControlRunnable(result.getData(), mCameraInfo.getToken(),
                                    mCameraInfo.getSrcId(), direction, speed + ""));
                        }
                    }
                });
            }
        } else if ("onvif".equals(mCameraInfo.getDeviceAddSource())) {
            // A negative altCode is sent as the pair (1, 3); any other value as (0, altCode). So
            // -1 gives (1, 3) and 5 gives (0, 5).
            int cmd = ptzCmd.altCode;
            mDeviceSession.getPlaybackSession().connectServer(mCameraInfo.getSrcId(), cmd < 0 ? 1 : 0, cmd < 0 ? 3 : cmd);
        } else if (mDeviceSession != null) {
            // The continuous mode is passed in the speed position of queryRecords. deviceType is
            // 2 for NVR and 1 otherwise.
            int ptzSpeed = ptzCmd.mode;
            try {
                JSONObject params = new JSONObject();
                params.put("deviceId", mCameraInfo.getSrcId());
                params.put("channelNo", mCameraInfo.getChannelNo());
                params.put("deviceType", mCameraInfo.isNVRDevice() ? 2 : 1);
                // A JSON or call failure is printed and the command is not sent.
                mDeviceSession.getPlaybackSession().queryRecords(params.toString(), PtzCommandType.CLXPTZTypeDoContinuos, ptzSpeed, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept alongside setPTZCtrl. It uses the same region lookup for GB devices but sends the
     * request directly with an empty response handler, and it sends other devices' commands
     * through sendPtzControl with the caller's srcId.
     */
    @Deprecated
    public void gbPTZCtrl(int direction, int speed, String srcId) {
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isVISDevice()) {
            if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
                String region = StringCache.getInstance().get(mCameraInfo.getSrcId());
                PrivarexApiClient.getInstance().sendBaseRequest(region, mCameraInfo.getToken(), mCameraInfo.getSrcId(), direction + "", speed + "", new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse gbWakeUpBean) {

                    }
                });
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                            PrivarexApiClient.getInstance().sendBaseRequest(result.getData(), mCameraInfo.getToken(), mCameraInfo.getSrcId(), direction + "",
                                    speed + "", new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onResponse(BaseResponse gbWakeUpBean) {
                                        }
                                    });
                        }
                    }
                });

            }
        } else {
            if (mDeviceSession != null) {
                mDeviceSession.getPlaybackSession().sendPtzControl(mCameraInfo.getSrcId(), direction, speed, srcId);
            }
        }
    }

    /**
     * Acts only on GB, non-VIS devices with zero or negative service days, and returns true as
     * soon as the request has been dispatched, not when it completes. It returns false in every
     * other case, with nothing sent.
     */
    @Override
    public Boolean gbMediaControl(String type, String scale) {
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isVISDevice() && mCameraInfo.getServiceDays() <= 0) {
            if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
                PrivarexApiClient.getInstance().submitSmbForm(StringCache.getInstance().get(mCameraInfo.getSrcId()), mCameraInfo.getToken(), mCameraInfo.getSrcId(), type, null, scale, null);
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                        }

                        // Unlike the other lookups, this one submits the form even when the lookup
                        // fails, using a fallback region value instead of the fetched one.
                        PrivarexApiClient.getInstance().submitSmbForm(result != null && "0".equals(result.getCode()) && result.getData() != null ? result.getData() : "",
                                mCameraInfo.getToken(), mCameraInfo.getSrcId(), type, null, scale, null);
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Captures the request fields when the command is submitted, so the worker thread does not
     * read the camera info later; a null callback means the response is ignored.
     */
    private static class GBPtzControlRunnable implements Runnable {
        private final String region;
        private final String token;
        private final String srcId;
        private final String direction;
        private final String speed;

        public GBPtzControlRunnable(String region, String token, String srcId, String direction, String speed) {
            this.region = region;
            this.token = token;
            this.srcId = srcId;
            this.direction = direction;
            this.speed = speed;
        }

        @Override
        public void run() {
            PrivarexApiClient.getInstance().sendBaseRequest(region, token, srcId, direction, speed, null);
        }
    }


    /**
     * The callback supplies the SD card flag, retry settings, the recording handler and the next
     * time list; while it is null, those methods fall back to defaults.
     */
    public void setPlayerViewCallback(CLXPlayerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Only onMessage changes state here; the other two callbacks only log.
     */
    RelayProxy.RelayCallback fullRelayProxyCallback = new RelayProxy.RelayCallback() {

        @Override
        public void onAudioTalkStatusChanged(String deviceId, int talkStatus) {
            Logger.debug(TAG, String.format("onAudioTalkStatusChanged， status = [%s]", talkStatus));
        }

        @Override
        public void onCommon(String json) {
            Logger.debug(TAG, String.format("onCommon， data = [%s]", json));
        }

        @Override
        public void onMessage(int code, int result, String text, byte[] bytes) {
            Logger.debug(TAG, String.format("type = [%s], value = [%s], data = [%s]", code, result, text));
            switch (code) {
                // base time response from the device
                case 15:
                    if (!TextUtils.isEmpty(text)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(text);
                            // optLong gives 0 when basetime is missing, and optInt gives -1 when
                            // p2ptype is missing, which getStreamChannel then reports as unknown.
                            mVideoTimeForP2P = jsonObject.optLong("basetime");
                            newP2PConnType = jsonObject.optInt("p2ptype", -1);
                            Logger.debug(TAG, String.format("newP2PConnType = [%s]", newP2PConnType));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Checked in order. With no adapter the result is "Unknown". With no session, and a callback
     * present that is not playing from the SD card, it is "Https". Otherwise channel 0 means
     * "Relay"; a legacy session asks the logon session for its connect type, where 0 means
     * "OldReturn" and anything else "OldP2P"; a legacy-ready session maps newP2PConnType 2 to
     * "NewReturn" and 1 to "NewP2P". For example, a legacy-ready session that has not yet had a
     * code 15 message still reports "Unknown".
     */
    public String getStreamChannel() {
        if (mDeviceSession == null) {
            return "Unknown";
        }
        String streamChannel;
        if ((mStreamSession == null) && (mCallback != null && !mCallback.isPlaySdCard())/*存储卡回放不用切https*/) {
            return "Https";
        } else {
            streamChannel = "Unknown";
        }
        if (liveChannel == 0) {
            streamChannel = "Relay";
        } else {
            if (null != mStreamSession && mStreamSession.isLegacyMode() && mCameraInfo != null) {
                int p2pType = LogonSessionLocator.getSession().getP2pConnectType(MessageManager.getInstance().resolveCamera(mCameraInfo.getSrcId()));

                streamChannel = p2pType == 0 ? "OldReturn" : "OldP2P";
            } else if (null != mStreamSession && mStreamSession.isLegacyReady()) {
                if (newP2PConnType == 2) {
                    streamChannel = "NewReturn";
                } else if (newP2PConnType == 1) {
                    streamChannel = "NewP2P";
                }
            }
        }
        return streamChannel;
    }

    @Override
    public void getPlayUrl(String srcId, long startTime, long endTime,
                           final CLXPlayerControllerInterface.PLAYBACK_TYPE type, final CLXPlayerParam param, final CLXPlayerGetPlayUrl callback) {
        Logger.debug(TAG, "prepare, play url before startTime :" + startTime);

        if (startTime > 0) {
            callback.getPlayUrl(PlayerUtils.formatPlaybackUrl(TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getSrcId() : mCameraInfo.getRelaySrcId(),
                    startTime, endTime, shareToken, mCameraInfo.getShareId(), mStreamSession, srcId, mCameraInfo.getChannelNo(), type, param), false);
            return;
        } else if (mCameraInfo.isVISDevice()) {
            if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
                PrivarexApiClient.getInstance().fetchPlayUrl(StringCache.getInstance().get(mCameraInfo.getSrcId()), mCameraInfo.getSrcId(), new ResponseCallback<VisPlayUrlResult>() {
                    @Override
                    public void onResponse(VisPlayUrlResult visPlayUrlResult) {
                        // The callback fires only for code "200" with a non-empty flv URL, so on
                        // any failure it is never called.
                        if (visPlayUrlResult != null && "200".equals(visPlayUrlResult.getCode()) && visPlayUrlResult.getData() != null && !TextUtils.isEmpty(visPlayUrlResult.getData().getFlvUrl())) {
                            callback.getPlayUrl("flv://" + visPlayUrlResult.getData().getFlvUrl(), true);
                        }
                    }
                });
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                        }
                        // The URL fetch runs even if the region lookup failed, using a fallback
                        // region value in that case.
                        PrivarexApiClient.getInstance().fetchPlayUrl(result != null && "0".equals(result.getCode()) && result.getData() != null ? result.getData() : "", mCameraInfo.getSrcId(), new ResponseCallback<VisPlayUrlResult>() {
                            @Override
                            public void onResponse(VisPlayUrlResult visPlayUrlResult) {
                                if (visPlayUrlResult != null && "200".equals(visPlayUrlResult.getCode()) && visPlayUrlResult.getData() != null && !TextUtils.isEmpty(visPlayUrlResult.getData().getFlvUrl())) {
                                    callback.getPlayUrl("flv://" + visPlayUrlResult.getData().getFlvUrl(), true);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            callback.getPlayUrl(PlayerUtils.formatPlayUrl(mCameraInfo.getSrcId(), mStreamSession), false);
        }
    }

    /**
     * Same flow as the overload above, except that no player param is passed to the playback URL
     * builder.
     */
    @Override
    public void getPlayUrl(String srcId, long startTime, long endTime, final CLXPlayerControllerInterface.PLAYBACK_TYPE type, final CLXPlayerGetPlayUrl callback) {
        Logger.debug(TAG, "prepare, play url before startTime :" + startTime);

        if (startTime > 0) {
            callback.getPlayUrl(PlayerUtils.formatPlaybackUrl(TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getSrcId() : mCameraInfo.getRelaySrcId(),
                    startTime, endTime, shareToken, mCameraInfo.getShareId(), mStreamSession, srcId, mCameraInfo.getChannelNo(), type), false);
            return;
        } else if (mCameraInfo.isVISDevice()) {
            if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
                PrivarexApiClient.getInstance().fetchPlayUrl(StringCache.getInstance().get(mCameraInfo.getSrcId()), mCameraInfo.getSrcId(), new ResponseCallback<VisPlayUrlResult>() {
                    @Override
                    public void onResponse(VisPlayUrlResult visPlayUrlResult) {
                        if (visPlayUrlResult != null && "200".equals(visPlayUrlResult.getCode()) && visPlayUrlResult.getData() != null && !TextUtils.isEmpty(visPlayUrlResult.getData().getFlvUrl())) {
                            callback.getPlayUrl("flv://" + visPlayUrlResult.getData().getFlvUrl(), true);
                        }
                    }
                });
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult result) {
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                        }
                        PrivarexApiClient.getInstance().fetchPlayUrl(result != null && "0".equals(result.getCode()) && result.getData() != null ? result.getData() : "", mCameraInfo.getSrcId(), new ResponseCallback<VisPlayUrlResult>() {
                            @Override
                            public void onResponse(VisPlayUrlResult visPlayUrlResult) {
                                if (visPlayUrlResult != null && "200".equals(visPlayUrlResult.getCode()) && visPlayUrlResult.getData() != null && !TextUtils.isEmpty(visPlayUrlResult.getData().getFlvUrl())) {
                                    callback.getPlayUrl("flv://" + visPlayUrlResult.getData().getFlvUrl(), true);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            callback.getPlayUrl(PlayerUtils.formatPlayUrl(mCameraInfo.getSrcId(), mStreamSession), false);
        }
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }

    public String getShareToken() {
        return shareToken;
    }

    /**
     * Public entry point that uses the current stream session.
     */
    @Override
    public long getPlayerLiveTime(long time) {
        return getPlayerLiveTime(mStreamSession, time);
    }

    /**
     * Derives the time from the session kind, under this view's lock. Legacy sessions add the
     * offset to the session timestamp; sessions that are not legacy-ready return the session
     * timestamp alone; legacy-ready sessions add the offset to the base time, so a base time of
     * 10,000 and an offset of 2,500 give 12,500. Without a session the result is 0.
     */
    private synchronized long getPlayerLiveTime(RelayDevice relayDevice, long time) {
        long cameraTime = 0;
        PlayType type = PlayType.PLAYTYPE_NONE;
        if (relayDevice != null) {
            if (relayDevice.isLegacyMode()) {
                cameraTime = relayDevice.getTimestamp() + time;
                type = PlayType.PLAYTYPE_RELAY;
            } else if (!relayDevice.isLegacyReady()) {
                cameraTime = relayDevice.getTimestamp();
                type = PlayType.PLAYTYPE_NEW_RELAY;
            } else {
                cameraTime = mVideoTimeForP2P + time;
                type = PlayType.PLAYTYPE_NEW_P2P;
            }
        }
        Logger.debug(TAG, "getPlayerLiveTime cameraTime :" + cameraTime + " type : " + type.value);
        return cameraTime;
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The flag is forwarded only when the surface is a CommonVideoView; other surfaces keep their
     * own touch handling.
     */
    public void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
        if (mSurfaceView != null) {
            if (mSurfaceView instanceof CommonVideoView) {
                ((CommonVideoView) mSurfaceView).setTouchEnabled(enable);
            }
        }
    }

    /**
     * The value is used only in the log line of getPlayerLiveTime.
     */
    private enum PlayType {

        PLAYTYPE_NONE(0), //默认返回时间为0的type

        PLAYTYPE_RELAY(1),//普通relay

        PLAYTYPE_NEW_RELAY(3),//新Relay

        PLAYTYPE_NEW_P2P(2);//新P2P


        private int value;

        PlayType(int value) {
            this.value = value;
        }
    }

    /**
     * Uses the inner data source's id when it is non-empty, and otherwise generates a new one, so
     * the result is never null or empty.
     */
    @Override
    public String getReqId() {
        String reqId = "";
        if (mDataSource != null) {
            reqId = mDataSource.getReqId();
            Logger.debug(TAG, String.format("Use external request id, id = %s", reqId));
        }
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
            Logger.debug(TAG, String.format("Use inner request id, id = %s", reqId));
        }
        return reqId;
    }

    /**
     * Returns -1 before init; otherwise it returns the adapter's next channel index.
     */
    @Override
    public int retry() {
        int index = -1;
        if (mDeviceSession != null) {
            index = mDeviceSession.nextChannelIndex();
        }
        return index;
    }

    /**
     * Returns -1 when no view callback is set; otherwise the callback's value.
     */
    @Override
    public int getRetryTime() {
        if (mCallback != null) {
            return mCallback.getRetryTime();
        }
        return -1;
    }

    @Override
    public boolean enableDataCollect() {
        return true;
    }

    public void setInnerDataSource(CLXPlayerViewInnerDataSource dataSource) {
        mDataSource = dataSource;
    }

    public void setVideoDegree(int degree) {
        if (mSurfaceView != null) {
            if (mSurfaceView instanceof CommonVideoView) {
                ((CommonVideoView) mSurfaceView).setVideoDegree(degree);
            }
        }
    }

    @Override
    public long muxProxyHandler() {
        // Returns 0 as the handler when no view callback is set.
        return mCallback != null ? mCallback.getRecordingHandler() : 0;
    }

    /**
     * This override and the ones that follow up to getPlayerLogLevel return fixed values; only the
     * log level is read at run time.
     */
    @Override
    public boolean isLimitedEvaluation() {
        return false;
    }

    @Override
    public float getVolumeVal() {
        return 1.0f;
    }

    @Override
    public boolean isCruiseMode() {
        return false;
    }

    @Override
    public float getCruiseVelocity() {
        return 1.0f;
    }

    @Override
    public boolean disUseReturn() {
        return false;
    }

    @Override
    public int getPlayerLogLevel() {
        return Logger.getLevel();
    }

    @Override
    public boolean enableFishEyeBackgroundStar() {
        return false;
    }

    @Override
    public boolean enableFishEyeBackgroundCloud() {
        return false;
    }


    @Override
    public boolean isVISDevice() {
        return mCameraInfo.isVISDevice();
    }

    @Override
    public boolean isGBDevice() {
        return mCameraInfo.isGBDevice();
    }

    /**
     * Returns the first cached region whose window contains the time; an end time of 0 makes the
     * window open-ended. With regions [0, 1000) and [1000, open), time 1500 matches the second. A
     * time of zero or less, or a time with no matching region, gives null. The call to
     * getPlayerController may create the controller.
     */
    @Override
    public String getNextPlayUrl(long time, long endTime) {
        if (time > 0) {
            List<RegionInfo> list = CloudManager.getInstance().getRegions(mCameraInfo.getSrcId());
            if (list != null && list.size() > 0) {
                for (RegionInfo region : list) {
                    if (time >= region.getStart_time() && (time < region.getEnd_time() || region.getEnd_time() == 0L)) {
                        return PlayerUtils.formatPlaybackUrl(TextUtils.isEmpty(mCameraInfo.getRelaySrcId()) ? mCameraInfo.getSrcId() : mCameraInfo.getRelaySrcId(),
                                time, endTime, shareToken, mCameraInfo.getShareId(), mStreamSession, region.getCds_url(), mCameraInfo.getChannelNo(), getPlayerController().getPlaybackType());
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns null when no view callback is set.
     */
    @Override
    public long[] getNextTimeList() {
        if (mCallback != null) {
            return mCallback.getNextTimeList();
        }
        return null;
    }

    @Override
    public int getFishEyeMode() {
        return mFishEyeMode;
    }

    /**
     * The mode is stored even without a controller, and pushed to the controller at once when one
     * exists.
     */
    @Override
    public void setFishEyeMode(int mode) {
        mFishEyeMode = mode;
        Logger.warn(TAG, "setFishEyeMode:" + mFishEyeMode);
        if (mPlayerController != null) {
            mPlayerController.setFishEyeMode(mode);
        }
    }

    /**
     * Request headers are built from the current context on every call.
     */
    @Override
    public Map<String, String> getHeaders() {
        return FlowUtils.getFlowParams(mContext);
    }

    /**
     * For a positive start with SD card playback: VIS devices get HTTP; NVR, GB or a relay-retry
     * param get RELAY; anything else gets P2P. For a positive start without SD card playback the
     * type is HTTP. For live playback, VIS devices get HTTP, channel 1 gets P2P and every other
     * channel gets RELAY. param is read only on the SD card path for devices that are neither VIS,
     * NVR nor GB.
     */
    @Override
    public CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int liveChannel, CLXPlayerParam param) {
        CLXPlayerControllerInterface.PLAYER_TYPE type;
        if (startTime > 0) {
            if (mCallback != null && mCallback.isPlaySdCard()) {
                if (mCameraInfo.isVISDevice()) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
                } else if (mCameraInfo.isNVRDevice() || mCameraInfo.isGBDevice() || param.isRetryRelayBck()) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
                } else {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                }
            } else {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
            }
        } else {
            if (mCameraInfo.isVISDevice()) {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
            } else if (mDeviceSession != null) {
                if (liveChannel == 1) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                } else {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
                }

            } else {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
            }
        }
        Logger.info(TAG, String.format("Player type is [%s], startTime is [%s], liveChannel is [%S]", type, startTime, liveChannel));
        return type;
    }

    /**
     * Same choice as the overload above, minus the relay-retry check.
     */
    @Override
    public CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int liveChannel) {
        CLXPlayerControllerInterface.PLAYER_TYPE type;
        if (startTime > 0) {
            if (mCallback != null && mCallback.isPlaySdCard()) {
                if (mCameraInfo.isVISDevice()) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
                } else if (mCameraInfo.isNVRDevice() || mCameraInfo.isGBDevice()) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
                } else {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                }
            } else {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
            }
        } else {
            if (mCameraInfo.isVISDevice()) {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_HTTP;
            } else if (mDeviceSession != null) {
                if (liveChannel == 1) {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_P2P;
                } else {
                    type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
                }

            } else {
                type = CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
            }
        }
        Logger.info(TAG, String.format("Player type is [%s], startTime is [%s], liveChannel is [%S]", type, startTime, liveChannel));
        return type;
    }

    @Override
    public boolean isHardwareMode() {
        return isHardware;
    }

    @Override
    public boolean isFishEye() {
        return mIsFishEye;
    }

    @Override
    public String getInitFilePath() {
        // The file name is appended directly to the files directory path, with no separator added
        // here.
        return AppPaths.getFilesDirPath() + "mv3plugin.ini";
    }

    /**
     * Does not check the device type. The caller's callback runs only after the stop request
     * answers; if the region lookup fails, no request is sent and the callback never runs.
     */
    @Override
    public void setGbIPCStop(GbIpcStopCallback callBack) {
        if (StringCache.getInstance().contains(mCameraInfo.getSrcId())) {
            PrivarexApiClient.getInstance().updateSmbInfo(StringCache.getInstance().get(mCameraInfo.getSrcId()), mCameraInfo.getToken(), mCameraInfo.getSrcId(), new ResponseCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (callBack != null) {
                        callBack.onCallback();
                    }
                }
            });
        } else {
            PrivarexApiClient.getInstance().getCameraRegion(mCameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                @Override
                public void onResponse(GetCameraRegionResult result) {
                    if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                        StringCache.getInstance().put(mCameraInfo.getSrcId(), result.getData());
                        PrivarexApiClient.getInstance().updateSmbInfo(result.getData(), mCameraInfo.getToken(), mCameraInfo.getSrcId(), new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse gbWakeUpBean) {
                                if (callBack != null) {
                                    callBack.onCallback();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean enableRetry() {
        // Returns false when no view callback is set.
        return mCallback!=null && mCallback.enableRetry();
    }

    @Override
    public boolean enableLoadingAnimation() {
        return true;
    }

    /**
     * Passes each new size to a CommonVideoView surface so its display area follows this layout;
     * other surface types are left as they are.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean useCVV = mSurfaceView != null && mSurfaceView instanceof CommonVideoView;
        Logger.debug(TAG, String.format("onSizeChanged,w:%s,h:%s,oldw:%s,oldH:%s,useCVV:%s,surface:%s", w, h, oldw, oldh, useCVV, mSurfaceView));
        if (mSurfaceView != null && useCVV) {
            ((CommonVideoView) mSurfaceView).setDisplay(w, h);
        }
    }

    /**
     * Reports the limit flag only when the response and its data are present; on any other
     * response the callback is never called.
     */
    @Override
    public void getDevicePlayLimit(CLXPlayerGetLimit callBack) {
        PrivarexApiClient.getInstance().getPlayLimitNew(mCameraInfo.getSrcId(), new ResponseCallback<SMBDevicePlayLimitNew>() {
            @Override
            public void onResponse(SMBDevicePlayLimitNew data) {
                if (data!=null&&data.getData()!=null) {
                    callBack.getPlayLimit(data.getData().isFlag());
                }
            }
        });
    }
}
