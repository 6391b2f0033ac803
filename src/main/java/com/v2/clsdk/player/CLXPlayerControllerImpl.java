/*
 * Drives one video player at a time: it builds the render view, asks CLXPlayerDataSource for a
 * stream URL, creates the matching CLXPlayer subclass (relay, HTTP, path or P2P), and then
 * re-seeks or rebuilds that player as playback moves along a timeline. Each prepare variant sets
 * mStartTime, opens the stream and waits for an asynchronous getPlayUrl callback, and the
 * shouldRelease flag lets releasePlayer drop callbacks that arrive after it. Player events reach
 * the app's delegate through playerStateInnerCallback, which also cancels a pending retry when
 * state 9 arrives. A Handler carries two delayed jobs: MSG_RETRY_PLAY tears down and re-prepares
 * live playback, and MSG_SEEK_CONTROL debounces seeks on GB devices that are not VIS.
 * setPlayerDataSource must come before initRenderView and any prepare, since initRenderView reads
 * the source directly and every prepare throws without it.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.clplayer.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.common.callback.GbIpcStopCallback;
import com.v2.clsdk.elk.SessionObserverReporter;
import com.v2.clsdk.util.CountdownManager;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Registers itself as the surface holder callback, the SurfaceTexture frame listener and the
 * CommonVideoView edge callback, so all three kinds of event arrive here.
 */
public class CLXPlayerControllerImpl implements
		SurfaceHolder.Callback,
		CLXPlayerControllerInterface,
		SurfaceTexture.OnFrameAvailableListener,
		CommonVideoView.IEdgeReachedCallBack {
	private final static String TAG = "CLXPlayerControllerImpl";

	/**
	 * What codes for the two jobs mHandler runs; releasePlayer removes both.
	 */
	private final static int MSG_RETRY_PLAY = 1;
	private final static int MSG_SEEK_CONTROL = 2;

	/**
	 * Delay in milliseconds before a scheduled retry fires; 20000 until setPlayRetryTime replaces
	 * it, and read each time createPlayer schedules a retry.
	 */
	private int TIME_MS_WAIT_RETRY = 20000;

	private Context mContext;
	private SurfaceViewInitCallback mSurfaceInitCallback;
	private SurfaceView mSurfaceView = null;
	private CLXPlayer mMediaPlayer;
	private CLXPlayerDataSource mPlayerDataSource;

	/**
	 * Taken from the data source in setPlayerDataSource and inverted by switchVCODEC; together
	 * with the fisheye flag it decides which render view is built.
	 */
	private boolean isHardwareMode = true;
	/**
	 * Set by releasePlayer and cleared by every prepare and by the rebuild path of seek;
	 * getPlayUrl callbacks that find it set return without building a player.
	 */
	private boolean shouldRelease = false;

	/**
	 * Playback origin: 0 for live prepare, -1 for direct URL prepares, and timelineArr[1] for
	 * timeline prepares and seeks. getCurrentTime, retry scheduling and the GB stop call all
	 * branch on its sign.
	 */
	private long mStartTime;

	/**
	 * Type of the player createPlayer last built; seek compares it with the type for the new start
	 * time to choose between seeking in place and rebuilding.
	 */
	private CLXPlayerControllerInterface.PLAYER_TYPE mCurrentType;
	private CLXPlayerControllerInterface.PLAYBACK_TYPE currentHttpType = PLAYBACK_TYPE.TYPE_NORMAL;

	private CLXPlayerParam mClxPlayerParam;

	/**
	 * Retries made since the last reset; compared with the data source's retry limit, and set back
	 * to 0 when state 9 arrives or the limit is passed.
	 */
	private int retryFrequency = 0;

	private CLXPlayerDelegate playerStateCallback;

	/**
	 * Region and timeline from the last timeline prepare or seek, kept so setPlaybackSpeed can
	 * restart playback at the current time.
	 */
	private String currentRegion;

	private long[] currentArr;

	/**
	 * Speed applied once state 9 is reported and then cleared; only a positive value is applied.
	 */
	private double targetRate;

	/**
	 * Read from the data source at each prepare and reused by seeks and the seek job so they
	 * reopen the same channel.
	 */
	private int liveChannel;

	/**
	 * YUV buffer and its length from setFEYUVBuffer; only players built after that call receive
	 * them.
	 */
	private ByteBuffer byteBuffer;

	private int buffLen;

	/**
	 * Puts this controller between each player and the app; every event is forwarded only when a
	 * delegate is set, and setPlayerStateDelegate can swap that delegate at any time.
	 */
	private CLXPlayerDelegate playerStateInnerCallback = new CLXPlayerDelegate() {

		@Override
		public void onPlayMessage(int state, int errorCode) {
			if (playerStateCallback != null) {
				playerStateCallback.onPlayMessage(state, errorCode);
			}
		}

		@Override
		public void onPlayStateChanged(int state, int errorCode) {
			// State 9 cancels the pending retry, resets the retry count and applies any pending
			// speed before the event goes on to the app.
			if (state == 9) {
				if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
					Logger.info(TAG, "RETRY, remove playing msg: MSG_RETRY_PLAY");
					retryFrequency = 0;
					mHandler.removeMessages(MSG_RETRY_PLAY);
				}
				if (targetRate > 0 && mMediaPlayer != null) {
					mMediaPlayer.setPlaybackSpeed(targetRate);
					targetRate = 0;
				}
			}

			if (playerStateCallback != null) {
				playerStateCallback.onPlayStateChanged(state, errorCode);
			}
		}

		@Override
		public void onPlayerVideoSize(CLXPlayerInterface mediaPlayer,
				int width, int height) {
			if (playerStateCallback != null) {
				playerStateCallback.onPlayerVideoSize(mediaPlayer, width,
						height);
			}
		}

		@Override
		public void onPlayerDataCollection(CMMFMediaPlayer mediaPlayer,
				String key, String value) {
			if (playerStateCallback != null) {
				playerStateCallback.onPlayerDataCollection(mediaPlayer, key,
						value);
			}
		}

	};

	/**
	 * True only when the source is not fisheye, hardware mode is on and the platform is ICS or
	 * newer; it needs mPlayerDataSource set. The render view, the surface callbacks, frame
	 * callbacks and createPlayer all use it to pick the surface path.
	 */
	private boolean useCommonVideoView() {
		return !mPlayerDataSource.isFishEye() && isHardwareMode
				&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	/**
	 * Only stores the context and view callback; setPlayerDataSource has to follow before the view
	 * or a player is built.
	 */
	public CLXPlayerControllerImpl(Context context,
							SurfaceViewInitCallback surfaceInitCallback) {
		mContext = context;
		mSurfaceInitCallback = surfaceInitCallback;
	}

	@Override
	public void setPlayerStateDelegate(CLXPlayerDelegate delegate) {
		playerStateCallback = delegate;
	}

    /**
     * Does nothing without a data source or device id. Otherwise cancels that device's countdown,
     * and the listener reports the seconds it receives through onTimerEnd.
     */
    private void cancelTimer() {
        if (mPlayerDataSource == null || TextUtils.isEmpty(mPlayerDataSource.getDeviceId())) {
            return;
        }

        CountdownManager.getInstance().cancelTimer(mPlayerDataSource.getDeviceId(), new CountdownManager.TimerCancelListener() {
            @Override
            public void timerCancel(Integer seconds) {
                onTimerEnd(mPlayerDataSource.getDeviceId(), String.valueOf(seconds));
            }
        });
    }

    /**
     * Builds the player for a URL from getPlayUrl and starts it only when the data source asked
     * for autoplay. The play-limit check then runs against the new player: a limited device has
     * the player stopped and state 300005 with code 3005 sent straight to the app delegate,
     * bypassing playerStateInnerCallback.
     */
    private void createPlayerAutoPlay(final CLXPlayerControllerInterface.PLAYER_TYPE mediaPlayerType,
                                      final String url,
                                      final long[] currentArr,
                                      CLXPlayerParam playerParam,
                                      boolean isNeedAutoPlay) {

        Logger.info(TAG, String.format("prepare, play url : %s", url));
        if (mMediaPlayer != null) {
            Logger.debug(TAG, "preparePlayer(), play url : " + url
                    + " player is not null");
        }
        mMediaPlayer = createPlayer(mediaPlayerType, url, currentArr,
                playerParam);

        if (mMediaPlayer != null && isNeedAutoPlay) {
            mMediaPlayer.start();
        }

        mPlayerDataSource.getDevicePlayLimit(new CLXPlayerGetLimit() {
            @Override
            public void getPlayLimit(boolean limit) {
                if (limit) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }
                    if (playerStateCallback != null) {
                        playerStateCallback.onPlayStateChanged(300005, 3005);
                    }
                }
            }
        });
    }

    /**
     * Reports a session event holding the bytes the current player has received (0 when there is
     * no player), the span in seconds and the device id.
     */
    private void onTimerEnd(String deviceId, String listenerSeconds) {
        HashMap<String, String> event = new HashMap<>();
        event.put("size", String.valueOf(mMediaPlayer != null ? mMediaPlayer.getReceivedDataSize() : 0));
        event.put("span", listenerSeconds);
        event.put("deviceid", deviceId);
        SessionObserverReporter.getInstance().report("SessionObserver", event);
    }


	/**
	 * Casts the view, so it is only called when useCommonVideoView is true, and it needs
	 * mMediaPlayer set. It wraps the view's SurfaceTexture in a new Surface and registers this
	 * object for frames, so that onFrameAvailable can ask the view to render.
	 */
	private void setSurfaceView(String methodName){
		SurfaceTexture surfaceTexture = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
		surfaceTexture.setOnFrameAvailableListener(this);
		Surface surface = new Surface(surfaceTexture);
		Logger.info(TAG,String.format("setCommonVideoView on:%s,surface:%s",methodName,surface));
		mMediaPlayer.setSurface(surface);
	}

	/**
	 * Builds the CLXPlayer subclass for the type, passing the shared render view, the inner
	 * callback and the YUV buffer, and records the type in mCurrentType; callers store the result
	 * in mMediaPlayer.
	 */
	CLXPlayer createPlayer(PLAYER_TYPE mediaPlayerType, String url,
						   long[] currentArr, CLXPlayerParam playerParam) {
		final boolean useCommonVideoView = useCommonVideoView();
		CLXPlayer mediaPlayer;
		switch (mediaPlayerType) {
		case PLAYER_RELAY:
			mediaPlayer = new CLXPlayerRelay(mContext, mSurfaceView,
					useCommonVideoView, this, mPlayerDataSource,
					playerStateInnerCallback, url, currentArr, byteBuffer,
					buffLen, playerParam);
			mCurrentType = PLAYER_TYPE.PLAYER_RELAY;
			break;
		case PLAYER_HTTP:
			mediaPlayer = new CLXPlayerHttp(mContext, mSurfaceView,
					useCommonVideoView, this, mPlayerDataSource,
					playerStateInnerCallback, url, currentArr, byteBuffer,
					buffLen, playerParam);
			mCurrentType = PLAYER_TYPE.PLAYER_HTTP;
			break;
		case PLAYER_PATH:
			mediaPlayer = new CLXPlayerPath(mContext, mSurfaceView,
					useCommonVideoView, this, mPlayerDataSource,
					playerStateInnerCallback, url, currentArr, byteBuffer,
					buffLen, playerParam);
			mCurrentType = PLAYER_TYPE.PLAYER_PATH;
			break;
		case PLAYER_P2P:
			mediaPlayer = new CLXPlayerP2P(mContext, mSurfaceView,
					useCommonVideoView, this, mPlayerDataSource,
					playerStateInnerCallback, url, currentArr, byteBuffer,
					buffLen, playerParam);
			mCurrentType = PLAYER_TYPE.PLAYER_P2P;
			break;
		// Any other type falls back to a relay player.
		default:
			mediaPlayer = new CLXPlayerRelay(mContext, mSurfaceView,
					useCommonVideoView, this, mPlayerDataSource,
					playerStateInnerCallback, url, currentArr, byteBuffer,
					buffLen, playerParam);
			mCurrentType = PLAYER_TYPE.PLAYER_RELAY;
			break;
		}

		// Schedules a retry only when the source allows retries, the type is relay or P2P,
		// mStartTime is 0 or less, and the limit is 0 or less or not yet passed. With a limit of
		// 3, retry counts 0 through 3 schedule one and a count of 4 does not.
		if (mPlayerDataSource != null && mPlayerDataSource.enableRetry()
				&& (mediaPlayerType == PLAYER_TYPE.PLAYER_RELAY || mediaPlayerType == PLAYER_TYPE.PLAYER_P2P)
				&& (mStartTime <= 0) && (mPlayerDataSource.getRetryTime() <= 0 || retryFrequency <= mPlayerDataSource.getRetryTime())) {
			// Removing the old message first keeps only one retry pending.
			mHandler.removeMessages(MSG_RETRY_PLAY);
			Logger.info(TAG, String.format("RETRY, add msg：MSG_RETRY_PLAY, player type = %s", mediaPlayerType));
			mHandler.sendEmptyMessageDelayed(MSG_RETRY_PLAY,
					TIME_MS_WAIT_RETRY);
		}
		return mediaPlayer;
	}

	@Override
	public long getCurrentTime() {
		if (mMediaPlayer == null) {
			return 0;
		}
		int currentPosition = mMediaPlayer.getCurrentPosition();
		Logger.info(TAG, "getCurrentTime currentPosition is " + currentPosition
				+ " mStartTime is " + mStartTime);
		if (mStartTime > 0) {
			return mStartTime + currentPosition;
		} else if (mStartTime == 0) {
			long playerLiveTime = mPlayerDataSource
					.getPlayerLiveTime(currentPosition);
			Logger.info(TAG, "getCurrentTime getPlayerLiveTime is "
					+ playerLiveTime);
			return playerLiveTime;
		} else {
			return currentPosition;
		}
	}

	@Override
	public CLXPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	@Override
	public PLAYBACK_TYPE getPlaybackType() {
		return currentHttpType;
	}

	@Override
	public void initRenderView(Context context) {
		final boolean useCommonVideoView = useCommonVideoView();
		Logger.debug(
				TAG,
				String.format("Init render view, surfaceView=[%s],useVideoView=[%s],is fisheye=[%s]",
						mSurfaceView, useCommonVideoView, mPlayerDataSource.isFishEye()));
		if (mSurfaceView == null) {
			if (useCommonVideoView) {
				mSurfaceView = new CommonVideoView(mContext);
				((CommonVideoView) mSurfaceView).SetEdgeReachedCallBack(this);
			} else {
				mSurfaceView = new SurfaceView(mContext);
			}
		}
		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		holder.setSizeFromLayout();
		// Before ICS the holder uses RGBA_8888 with normal buffers; from ICS on it uses NV21 with
		// push buffers.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			holder.setFormat(PixelFormat.RGBA_8888);
			holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		} else {
			holder.setFormat(ImageFormat.NV21);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		if (mSurfaceInitCallback != null) {
			mSurfaceInitCallback.onSurfaceViewInit(mSurfaceView);
		}
	}

	@Override
	public boolean isHardWareMode() {
		return useCommonVideoView();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		if (useCommonVideoView()) {
			if (mSurfaceView != null) {
				((CommonVideoView) mSurfaceView).requestRender();
			}
		}
	}

	@Override
	public void onNotify(int edgeType) {

		if (playerStateCallback != null) {
			playerStateCallback.onPlayMessage(15,
					edgeType);
		}
	}

	@Override
	public void preparePlayer() {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null) {
			throw new IllegalStateException(String.format(
					"Player dataSource is %s, surfaceView is %s",
					mPlayerDataSource, mSurfaceView));
		}
		mStartTime = 0;
		liveChannel = mPlayerDataSource.getLiveChannel();

		mPlayerDataSource.startStream(0, 0, liveChannel);
		mPlayerDataSource.getPlayUrl(null, 0, 0,  null, new CLXPlayerGetPlayUrl() {

			@Override
			public void getPlayUrl(String url, boolean isNeedAutoPlay) {
				if (shouldRelease) {
					return;
				}
				createPlayerAutoPlay(mPlayerDataSource.getPlayerType(0, liveChannel), url,
						new long [] {1, 0, 0}, null, isNeedAutoPlay);
			}
		});
	}

	@Override
	public void preparePlayer(CLXPlayerParam playerParam) {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null) {
			throw new IllegalStateException(String.format(
					"Player dataSource is %s, surfaceView is %s",
					mPlayerDataSource, mSurfaceView));
		}
		mStartTime = 0;
		liveChannel = mPlayerDataSource.getLiveChannel();
		mPlayerDataSource.startStream(0, 0, liveChannel);

		mPlayerDataSource.getPlayUrl(null, 0, 0,  null, new CLXPlayerGetPlayUrl() {

			@Override
			public void getPlayUrl(String url, boolean isNeedAutoPlay) {
				if (shouldRelease) {
					return;
				}
				createPlayerAutoPlay(mPlayerDataSource.getPlayerType(0, liveChannel), url,
						new long [] {1, 0, 0}, playerParam, isNeedAutoPlay);
			}
		});
	}

	@Override
	public void preparePlayer(String url) {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null) {
			throw new IllegalStateException(String.format(
					"Player dataSource is %s, surfaceView is %s",
					mPlayerDataSource, mSurfaceView));
		}
		mStartTime = -1;
		mMediaPlayer = createPlayer(PLAYER_TYPE.PLAYER_PATH, url,  new long [] {1, 0, 0}, null);
	}

	@Override
	public void preparePlayer(String url, long[] timelineArr) {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null) {
			throw new IllegalStateException(String.format(
					"Player dataSource is %s, surfaceView is %s",
					mPlayerDataSource, mSurfaceView));
		}
		mStartTime = -1;
		Logger.info(TAG, String.format("prepare, play flvUrl : %s", url));
		mMediaPlayer = createPlayer( PLAYER_TYPE.PLAYER_HTTP, url, timelineArr, null);
	}

	@Override
	public void preparePlayer(final String region, final long[] timelineArr,
			final PLAYBACK_TYPE tpye, final String pbParam) {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null
				|| timelineArr == null || (timelineArr.length < 3)) {
			throw new IllegalArgumentException(
					String.format(
							"Player dataSource is %s, surfaceView is %s, timelineArr len is %s",
							mPlayerDataSource, mSurfaceView,
							(timelineArr == null ? -1 : timelineArr.length)));
		}

		mStartTime = timelineArr[1];
		liveChannel = mPlayerDataSource.getLiveChannel();
		mPlayerDataSource.startStream(timelineArr[1], pbParam, liveChannel);

		currentHttpType = tpye;
		currentArr = timelineArr;
		currentRegion = region;

		// When setPlaybackP2pToRelay has supplied params, both the URL and the player type are
		// chosen with them.
		if (mClxPlayerParam != null) {
			mPlayerDataSource.getPlayUrl(region, timelineArr[1],
					timelineArr[2], tpye, mClxPlayerParam, new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (shouldRelease) {
								return;
							}
							PLAYER_TYPE type = mPlayerDataSource
									.getPlayerType(timelineArr[1], liveChannel,
											mClxPlayerParam);
							createPlayerAutoPlay(type, url, timelineArr, null, isNeedAutoPlay);
						}
					});
		} else {
			mPlayerDataSource.getPlayUrl(region, timelineArr[1],
					timelineArr[2], tpye, new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (shouldRelease) {
								return;
							}
							PLAYER_TYPE type = mPlayerDataSource
									.getPlayerType(timelineArr[1], liveChannel);
							createPlayerAutoPlay(type, url, timelineArr, null, isNeedAutoPlay);
						}
					});
		}

	}

	@Override
	public void preparePlayer(final String region, final long[] timelineArr, CLXPlayerControllerInterface.PLAYBACK_TYPE tpye) {
		shouldRelease = false;
		if (mPlayerDataSource == null || mSurfaceView == null
				|| timelineArr == null || (timelineArr.length < 3)) {
			throw new IllegalArgumentException(
					String.format(
							"Player dataSource is %s, surfaceView is %s, timelineArr len is %s",
							mPlayerDataSource, mSurfaceView,
							(timelineArr == null ? -1 : timelineArr.length)));
		}

		mStartTime = timelineArr[1];
		liveChannel = mPlayerDataSource.getLiveChannel();
		mPlayerDataSource.startStream(timelineArr[1], timelineArr[2], liveChannel);

		currentHttpType = tpye;
		currentArr = timelineArr;
		currentRegion = region;

		if (mClxPlayerParam != null) {
			mPlayerDataSource.getPlayUrl(region, timelineArr[1],
					timelineArr[2], tpye, mClxPlayerParam, new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (shouldRelease) {
								return;
							}
							PLAYER_TYPE type = mPlayerDataSource
									.getPlayerType(timelineArr[1], liveChannel,
											mClxPlayerParam);
							createPlayerAutoPlay(type, url, timelineArr, null, isNeedAutoPlay);
						}
					});
		} else {
			mPlayerDataSource.getPlayUrl(region, timelineArr[1],
					timelineArr[2], tpye,  new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (shouldRelease) {
								return;
							}
							PLAYER_TYPE type = mPlayerDataSource
									.getPlayerType(timelineArr[1], liveChannel);
							createPlayerAutoPlay(type, url, timelineArr, null, isNeedAutoPlay);
						}
					});
		}

	}

	@Override
	public void releasePlayer() {
		Logger.info(TAG, "releasePlayer start");
		// Set first so getPlayUrl callbacks still pending from a prepare or seek return without
		// creating a player.
		shouldRelease = true;
        cancelTimer();
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SEEK_CONTROL);
		}
		if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
			mHandler.removeMessages(MSG_RETRY_PLAY);
			Logger.info(TAG, "RETRY, release player, remove msg：MSG_RETRY_PLAY");
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.setPlayerDelegate(null);
		}
		mMediaPlayer = null;
		// Has to run before mStartTime is reset, since this stop is sent only for timeline
		// playback (mStartTime above 0) on a GB device that is not VIS.
		if (mStartTime > 0 && mPlayerDataSource.isGBDevice() && !mPlayerDataSource.isVISDevice()) {
			mPlayerDataSource.setGbIPCStop(null);
		}
		mStartTime = 0;
		if (mPlayerDataSource != null) {
			mPlayerDataSource.closeStream();
		}

		Logger.info(TAG, "releasePlayer end");
	}

	@Override
	public void resetSurfaceView() {
		Logger.info(TAG, "resetView for reuse, isHardwareMode:" + isHardwareMode);

		if (mSurfaceView != null) {

			if (mSurfaceView instanceof CommonVideoView) {
				((CommonVideoView) mSurfaceView).stopRendering();
			}

			if (mSurfaceInitCallback != null) {
				mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);

			}

			mSurfaceView = null;
		}

		initRenderView(mContext);

	}

	@Override
	public void seek(int seekTimeMs) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seek(seekTimeMs);
		}
	}

	@Override
	public void seek(int msec, long[] timelineArr) {
		seek(msec, timelineArr, null, null);
	}

	@Override
	public void seek(int pos, final long[] timelineArr, final String region,
			final CLXPlayerControllerInterface.PLAYBACK_TYPE type, final String pbParam) {
		if (timelineArr == null || timelineArr.length < 3) {
			throw new IllegalArgumentException(String.format(
					"timelineArr len is %s",
					(timelineArr == null ? -1 : timelineArr.length)));
		}
		final long startTime = timelineArr[1];
		this.currentHttpType = type;

		final CLXPlayerControllerInterface.PLAYER_TYPE seek2Type = mPlayerDataSource
				.getPlayerType(startTime, liveChannel);
		// A GB, non-VIS device already in timeline playback gets a stop before mStartTime moves to
		// the new start.
		if (mStartTime > 0 && mPlayerDataSource.isGBDevice() && !mPlayerDataSource.isVISDevice()) {
			mPlayerDataSource.setGbIPCStop(null);
		}
		mStartTime = startTime;

		this.currentRegion = region;
		this.currentArr = timelineArr;

		if ((mCurrentType == seek2Type) && (mMediaPlayer != null)
				&& (mMediaPlayer.isPlaying())) {

			Logger.debug(TAG, String.format(
					"seek timelineArr:{%s, %s, %s}",
					timelineArr[0], timelineArr[1], timelineArr[2]));

			// With a region, a new URL is fetched and swapped into the running player before the
			// stream restarts and the seek is applied.
			if (region != null) {
				mPlayerDataSource.getPlayUrl(region, startTime,
						timelineArr[2], type, new CLXPlayerGetPlayUrl() {

							@Override
							public void getPlayUrl(String url, boolean isNeedAutoPlay) {
								if (mMediaPlayer == null) {
									return;
								}
								mMediaPlayer.updateTimelineURL(url);

								mMediaPlayer.setTimelineList(timelineArr);
								mPlayerDataSource.startStream(startTime,
										pbParam, liveChannel);

								mMediaPlayer.seek(pos);
							}
						});
			} else {
				// GB devices that are not VIS get the seek posted one second later. A newer seek
				// replaces the pending one, and currentSeekTime lets the handler drop any job that
				// fires too soon. Bundle type 1 marks this pbParam variant.
				if (mPlayerDataSource.isGBDevice() && !mPlayerDataSource.isVISDevice()) {
					if (mHandler != null && mHandler.hasMessages(MSG_SEEK_CONTROL)) {
						mHandler.removeMessages(MSG_SEEK_CONTROL);
					}
					Message msg = Message.obtain();
					msg.what = MSG_SEEK_CONTROL;
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putLongArray("timelineArr", timelineArr);
					bundle.putString("pbParam", pbParam);
					bundle.putInt("liveChannel", liveChannel);
					bundle.putInt("pos", pos);
					msg.setData(bundle);
					currentSeekTime = System.currentTimeMillis();
					mHandler.sendMessageDelayed(msg, 1000);
				} else {
					mMediaPlayer.setTimelineList(timelineArr);
					mPlayerDataSource.startStream(startTime, pbParam, liveChannel);

					mMediaPlayer.seek(pos);
				}

			}
		} else {

			Logger.debug(
					TAG,
					String.format(
							"seek, stop and restart timelineArr:{%s, %s, %s}",
							timelineArr[0], timelineArr[1], timelineArr[2]));
            // Rebuild path: cancel the countdown and retry, then stop and drop the player and
            // close the stream before reopening it at the new start.
            cancelTimer();
			if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
				mHandler.removeMessages(MSG_RETRY_PLAY);
				Logger.debug(TAG, "RETRY, seek, remove msg：MSG_RETRY_PLAY");
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.setPlayerDelegate(null);
			}
			mMediaPlayer = null;
			mPlayerDataSource.closeStream();
			// Cleared so the URL callback below builds the player, unless releasePlayer runs
			// before that callback arrives.
			shouldRelease = false;
			mPlayerDataSource.startStream(startTime, pbParam, liveChannel);
			mPlayerDataSource.getPlayUrl(region, timelineArr[1],
					timelineArr[2], type, new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (mMediaPlayer != null) {
								Logger.debug(
										TAG,
										"seek(int, long[], String, PLAYBACK_TYPE, String), play url : "
												+ url + "player is not null");
							}
							if (shouldRelease) {
								return;
							}
							mMediaPlayer = createPlayer(seek2Type, url,
									timelineArr, null);
							if (mMediaPlayer != null) {
								mMediaPlayer.start();
							}
						}
					});

		}

	}

	@Override
	public void seek(int pos, final long[] timelineArr, final String region,
					 final CLXPlayerControllerInterface.PLAYBACK_TYPE type) {
		if (timelineArr == null || timelineArr.length < 3) {
			throw new IllegalArgumentException(String.format(
					"timelineArr len is %s",
					(timelineArr == null ? -1 : timelineArr.length)));
		}

		final long startTime = timelineArr[1];
		this.currentHttpType = type;

		final CLXPlayerControllerInterface.PLAYER_TYPE seek2Type = mPlayerDataSource
				.getPlayerType(startTime, liveChannel);
		if (mStartTime > 0 && mPlayerDataSource.isGBDevice() && !mPlayerDataSource.isVISDevice()) {
			mPlayerDataSource.setGbIPCStop(null);
		}
		mStartTime = startTime;

		this.currentRegion = region;
		this.currentArr = timelineArr;

		if ((mCurrentType == seek2Type) && (mMediaPlayer != null)
				&& (mMediaPlayer.isPlaying())) {
			Logger.debug(
					TAG,
					String.format("seek timelineArr:{%s, %s, %s}",
							timelineArr[0], timelineArr[1], timelineArr[2]));
			if (region != null) {
				mPlayerDataSource.getPlayUrl(region, startTime,
						timelineArr[2], type, new CLXPlayerGetPlayUrl() {

							@Override
							public void getPlayUrl(String url, boolean isNeedAutoPlay) {
								if (mMediaPlayer == null) {
									return;
								}
								mMediaPlayer.updateTimelineURL(url);

								mMediaPlayer.setTimelineList(timelineArr);
								mPlayerDataSource.startStream(timelineArr[1],
										timelineArr[2], liveChannel);

								mMediaPlayer.seek(pos);
							}
						});
			} else if (mPlayerDataSource.isGBDevice() && !mPlayerDataSource.isVISDevice()) {
				if (mHandler != null && mHandler.hasMessages(MSG_SEEK_CONTROL)) {
					mHandler.removeMessages(MSG_SEEK_CONTROL);
				}
				Message msg = Message.obtain();
				msg.what = MSG_SEEK_CONTROL;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putLongArray("timelineArr", timelineArr);
				bundle.putInt("liveChannel", liveChannel);
				bundle.putInt("pos", pos);
				msg.setData(bundle);
				currentSeekTime = System.currentTimeMillis();
				mHandler.sendMessageDelayed(msg, 1000);
			} else {
				mMediaPlayer.setTimelineList(timelineArr);
				mPlayerDataSource.startStream(timelineArr[1], timelineArr[2], liveChannel);
				mMediaPlayer.seek(pos);
			}

		} else {
			Logger.debug(
					TAG,
					String.format(
							"seek, stop and restart timelineArr:{%s, %s, %s}",
							timelineArr[0], timelineArr[1], timelineArr[2]));
            cancelTimer();
			if (mHandler != null && mHandler.hasMessages(MSG_RETRY_PLAY)) {
				mHandler.removeMessages(MSG_RETRY_PLAY);
				Logger.debug(TAG, "RETRY, seek, remove msg：MSG_RETRY_PLAY");
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.setPlayerDelegate(null);
			}
			mMediaPlayer = null;
			mPlayerDataSource.closeStream();
			shouldRelease = false;
			mPlayerDataSource.startStream(timelineArr[1], timelineArr[2], liveChannel);
			mPlayerDataSource.getPlayUrl(region, startTime,
					timelineArr[2], type, new CLXPlayerGetPlayUrl() {

						@Override
						public void getPlayUrl(String url, boolean isNeedAutoPlay) {
							if (mMediaPlayer != null) {
								Logger.debug(
										TAG,
										"seek(int, long[], String, PLAYBACK_TYPE, String), play url : "
												+ url + "player is not null");
							}
							if (shouldRelease) {
								return;
							}
							mMediaPlayer = createPlayer(seek2Type, url,
									timelineArr, null);
							if (mMediaPlayer != null) {
								mMediaPlayer.start();
							}
						}
					});
		}
	}

	@Override
	public void setDisplayScaleMode(final CMMFMediaPlayer.CMMFPlayerDisplayScaleMode scaleMode) {
		// In hardware mode the scale is set on the CommonVideoView, with FILL and FIT_OUT mapped
		// and every other mode becoming FITIN; a fisheye source in hardware mode has a plain
		// SurfaceView, so nothing is set. Outside hardware mode the player does the scaling.
		if (isHardwareMode) {
			int viewScaleMode = CommonVideoView.DISPLAY_SCALE_MODE_FITIN;
            if (scaleMode.equals(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode.DISPLAY_SCALE_MODE_FILL)) {
                viewScaleMode = CommonVideoView.DISPLAY_SCALE_MODE_FILL;
            } else if (scaleMode.equals(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode.DISPLAY_SCALE_MODE_FIT_OUT)) {
                viewScaleMode = CommonVideoView.DISPLAY_SCALE_MODE_FIT_OUT;
            }
			if (mSurfaceView != null && mSurfaceView instanceof CommonVideoView) {
				((CommonVideoView) mSurfaceView).setScaleMode(viewScaleMode);
			}
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplayScaleMode(scaleMode);
			}
		}
	}

	@Override
	public void setDistortionParam(String distortion) {

		if (TextUtils.isEmpty(distortion)) {
			if (mSurfaceView != null) {
				if (mSurfaceView instanceof CommonVideoView) {
					((CommonVideoView) mSurfaceView).setDistortionParam(null);
				}
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.setDistortionParam(null);
				}
			}
			return;
		}
		String[] distortionStrs = distortion.split(",");
		// A string made only of commas, such as ",", splits into no parts and is ignored.
		if (distortionStrs.length == 0) {
			return;
		}
		double[] distortionDouble = new double[distortionStrs.length];
		try {
			for (int i = 0; i < distortionStrs.length; i++) {
				distortionDouble[i] = Double.valueOf(distortionStrs[i])
						.doubleValue();
			}
		} catch (Exception e) {
			return;
		}

		if (mSurfaceView != null) {
			if (mSurfaceView instanceof CommonVideoView) {
				((CommonVideoView) mSurfaceView)
						.setDistortionParam(distortionDouble);
			}
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.setDistortionParam(distortionDouble);
			}
		}
	}

	@Override
	public void setFEYUVBuffer(ByteBuffer yuvBuffer, int buffLen) {
		this.byteBuffer = yuvBuffer;
		this.buffLen = buffLen;

	}

	@Override
	public boolean setPlayRetryTime(int time) {
		Logger.info(TAG, "set Play Retry Time, time: %s" + time);
		TIME_MS_WAIT_RETRY = time;
		return true;
	}

	@Override
	public void setPlaybackP2pToRelay(CLXPlayerParam clxPlayerParam) {
		mClxPlayerParam = clxPlayerParam;
	}

	@Override
	public boolean setPlaybackSpeed(final double rate) {
		if (mMediaPlayer != null) {
			final double currentRate = mMediaPlayer.getCurrentRate();
			// gbMediaControl is called first, and when it returns true the rate test is skipped.
			if (mPlayerDataSource.gbMediaControl("speed", String.valueOf(rate)) || !(currentRate >= 5 && rate <= 5)) {
				mMediaPlayer.setPlaybackSpeed(rate);
				return false;
			}

			final long currentTime = getCurrentTime();
			// If the saved range is empty, with start equal to end, the new end stays the current
			// time.
			long[] times = new long[] {1, currentTime, currentTime};
			long[] currentTimes = currentArr;
			if (currentTimes != null) {
				if (currentTimes[1] != currentTimes[2]) {//判断结束时间和开始时间
					times[2] = currentTimes[2];//结束时间
				}
			}
			mMediaPlayer.setPlaybackSpeed(rate);
			seek(0, times, currentRegion, PLAYBACK_TYPE.TYPE_NORMAL, null);
		}
		return false;
	}

	@Override
	public void setPlayerDataSource(CLXPlayerDataSource mPlayerDataSource) {
		this.mPlayerDataSource = mPlayerDataSource;
		isHardwareMode = mPlayerDataSource.isHardwareMode();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.debug(
				TAG,
				String.format(
						"surfaceChanged, width = [%s], height = [%s], holder=[%s], isPrepared=[%s]",
						width, height, holder,
						(mMediaPlayer != null && mMediaPlayer.isPrepared())));

		if (mMediaPlayer != null && mMediaPlayer.isPrepared()) {
			if (holder != mSurfaceView.getHolder()) {
				Logger.warn(TAG, String.format(
						"setSurface %s, when surfaceChanged", holder));
				if (useCommonVideoView()) {
					setSurfaceView("surfaceChanged");
				} else {
					mMediaPlayer.setDisplay(holder);
				}
			} else {
				mMediaPlayer.setDisplayRect(0, 0, width, height);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug(
				TAG,
				String.format(
						"surfaceCreated, player=[%s],surface isValid=[%s],isPrepared=[%s]",
						mMediaPlayer, (mSurfaceView != null && mSurfaceView
								.getHolder().getSurface().isValid()),
						(mMediaPlayer != null && mMediaPlayer.isPrepared())));
		if (mMediaPlayer != null && mMediaPlayer.isPrepared()) {
			if (mSurfaceView != null
					&& mSurfaceView.getHolder().getSurface().isValid()) {
				Logger.warn(TAG, String.format(
						"setSurface %s, when surfaceCreated", holder));
				if (useCommonVideoView()) {
					setSurfaceView("surfaceCreated");
				} else {
					mMediaPlayer.setDisplay(holder);
				}

				int clxPlayerStatus = mMediaPlayer.getCLXPlayerStatus();
				Logger.info(
						TAG,
						String.format(
								"surfaceCreated, player status = [%s]",
								clxPlayerStatus));
				if (clxPlayerStatus == 6) {
					mMediaPlayer.start();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug(TAG, String.format("surfaceDestroyed, holder=[%s]", holder));
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void switchVCODEC() {
		isHardwareMode = !isHardwareMode;
		Logger.info(TAG, "switch to Hardware " + isHardwareMode);

		if (mSurfaceView != null) {

			if (mSurfaceView instanceof CommonVideoView) {
				((CommonVideoView) mSurfaceView).stopRendering();
			}

			if (mSurfaceInitCallback != null) {
				mSurfaceInitCallback.onSurfaceViewRemove(mSurfaceView);

			}

			mSurfaceView = null;
		}

		initRenderView(mContext);

	}

	/**
	 * Time the latest GB seek job was posted; the handler drops a seek job that runs less than
	 * 1000 ms after it.
	 */
	private long currentSeekTime = Long.valueOf(0);

	/**
	 * Bound to the looper of the thread that builds this controller, so retry and seek jobs run on
	 * that thread, one after another.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

                // Retry: release everything, count the attempt, let the data source pick a
                // channel, prepare live playback again and start any player already built. With a
                // limit of 3, attempts 1 to 3 report state 16 and attempt 4 reports 17 and resets
                // the count; with no limit nothing is reported.
                case MSG_RETRY_PLAY:

					releasePlayer();

					retryFrequency++;

					if (mPlayerDataSource != null) {
						int channelType = mPlayerDataSource.retry();
						Logger.info(
								TAG,
								String.format(
										"RETRY, start retry play，channelType = [%s],retryFrequency=[%s]",
										channelType, retryFrequency));

					}

					preparePlayer();
					// preparePlayer builds the player inside its URL callback, so mMediaPlayer is
					// set here only if that callback has already run.
					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					}

					if (mPlayerDataSource.getRetryTime() > 0
							&& playerStateCallback != null) {
						boolean retryFailed = retryFrequency > mPlayerDataSource.getRetryTime();
						playerStateCallback.onPlayStateChanged(retryFailed ? 17 : 16, -1);
						if (retryFailed) {
							Logger.info(TAG, "RETRY, remove loop msg: MSG_RETRY_PLAY");
							retryFrequency = 0;
						}
					}

                    break;

                case MSG_SEEK_CONTROL:
                    // Drops a job that fires less than 1000 ms after the latest seek was posted.
                    long time = System.currentTimeMillis();
                    if (time - currentSeekTime < 1000) {
                        return;
                    }

                    Bundle bundle = msg.getData();
                    // A bundle missing any required key is ignored; pbParam is not checked.
                    if (null == bundle || !bundle.containsKey("type") || !bundle.containsKey("timelineArr")
                            || !bundle.containsKey("liveChannel") || !bundle.containsKey("pos")) {
                        return;
                    }
                    final long[] resultTimelineArr = bundle.getLongArray("timelineArr");

                    final int pos = bundle.getInt("pos");
                    int typeInt = bundle.getInt("type");
                    // The seek waits for the data source's GB stop callback. Type 1 reopens the
                    // stream with pbParam and type 2 with the end time; both use the liveChannel
                    // field at callback time, not the bundle value.
                    if (1 == typeInt) {
                        mPlayerDataSource.setGbIPCStop(new GbIpcStopCallback(){

                            @Override
                            public void onCallback() {
                                mMediaPlayer.setTimelineList(resultTimelineArr);
                                mPlayerDataSource.startStream(resultTimelineArr[1],
                                        bundle.getString("pbParam"), liveChannel);
                                mMediaPlayer.seek(pos);
                            }
                        });
                    } else {
                        mPlayerDataSource.setGbIPCStop(new GbIpcStopCallback(){

                            @Override
                            public void onCallback() {
                                mMediaPlayer.setTimelineList(resultTimelineArr);
                                mPlayerDataSource.startStream(resultTimelineArr[1],
                                        resultTimelineArr[2], liveChannel);
                                mMediaPlayer.seek(pos);
                            }
                        });
                    }


					break;
				default:
					break;
			}

		}

	};
}
