package com.v2.clsdk.media;

import android.text.TextUtils;

import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.SoLoaderHelper;

import java.io.File;

public class Mp4RecordProxy {
	public interface RecordCallback {

		/**
		 * onRecording
		 *
		 * @param recordTime  seconds
		 */
		void onRecordTime(long recordTime);

		/**
		 * onRecordStopped
		 *
		 * @param isSuccess    stop result true success false fault
		 * @param recordedPath path(if record success)
		 * @param result       true when stopped through stopRecord()
		 */
		void onRecordStopped(boolean isSuccess, String recordedPath, boolean result);

	}

	private static final String TAG = "Mp4MuxProxy";
	private final static int TYPE_AUDIO_UNKNOWN = 1;
	private final static int TYPE_AUDIO_NONE = 0;
	private final static int TYPE_AUDIO_AAC = 1;
	private final static int TYPE_AUDIO_G711 = 2;
	/**
	 * 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
	 */
	private static final long SPLIT_INTERVAL_MS = 3 * 60 * 1000L;
	/**
	 * 1024 * 1024 = 1 MiB.
	 */
	private static final long MIN_FREE_SPACE_BYTES = 1024 * 1024L; // free space threshold, in bytes
	private long proxyHandle;
	private boolean recording = false;
	private Mp4MuxProxy muxProxy;
	private String recordPath;
	private RecordCallback callback;
	/**
	 * Reset by every startRecord call.
	 */
	private long lastRecordTime = 0;//last reported record time, in ms

	/**
	 * Set audio type
	 */
	private int toAudioType(int audioCodec) {
		// Codec 1 maps to AAC, 2 to G711 and 0 to none. Any other value, including -1, maps to
		// TYPE_AUDIO_UNKNOWN.
		int audioType;
		switch (audioCodec) {
			case 1:
				audioType = TYPE_AUDIO_AAC;
				break;
			case 2:
				audioType = TYPE_AUDIO_G711;
				break;
			case 0:
				audioType = TYPE_AUDIO_NONE;
				break;
			case -1:
			default:
				audioType = TYPE_AUDIO_UNKNOWN;
				break;
		}
		Logger.debug(TAG, String.format("set audio type=[%s]", audioType));
		return audioType;
	}

	static {
		// Runs once when the class loads. Exceptions are logged, not rethrown, so the class still
		// loads.
		try {
			Logger.debug(TAG, "Load libraries start");
			SoLoaderHelper.loadLibrary("mv3_platform");
			SoLoaderHelper.loadLibrary("mv3_common");
			SoLoaderHelper.loadLibrary("crypto.so");
			SoLoaderHelper.loadLibrary("c++_shared");
			SoLoaderHelper.loadLibrary("protobuf");
			SoLoaderHelper.loadLibrary("ssl.so");
			SoLoaderHelper.loadLibrary("audiobuffer");
			SoLoaderHelper.loadLibrary("tcpbuffer");
			Logger.debug(TAG, "Load libraries end");
		} catch (Exception e) {
			Logger.error(TAG, e, "Load library exception");
		}
	}

	/**
	 * Version of the mp4mux library
	 *
	 * @return version string
	 */
	public static String getVersion() {
		return Mp4MuxProxy.AM_mp4mux_proxy_Get_Version();
	}

	/**
	 * stop record
	 *
	 * @param result passed on to the stop callback
	 */
	private String stopRecordInternal(boolean result) {
		// Returns "" when no recording is active.
		if (!recording) {
			return "";
		}

		recording = false;

		String path = muxProxy.AM_mp4mux_proxy_stoprecord(proxyHandle);
		if (callback != null) {
			// Success means the muxer returned a non-empty path. The callback is dropped
			// afterwards, so it fires at most once per start.
			callback.onRecordStopped(!TextUtils.isEmpty(path), path, result);
			callback = null;// call once
		}
		return path;
	}

	private TCPBufferCallback tcpBufferCallback = new TCPBufferCallback() {

		@Override
		public void HandleTCPBufferCB(int msgID, String msgData, long userData) {

		}

		@Override
		public void HandleTCPBufferCBType(int msgID, int msgType, String msgData, byte[] buffer, long userData) {

		}

		@Override
		public void HandleTCPBufferCBCommon(String msgData, long userData) {

		}

		@Override
		public void HandleTCPBufferCBInternal(int msgID, String msgData, long userData) {

		}

		@Override
		public void HandleTCPBufferCBLog(String msgData, long userData) {

		}

		@Override
		public void HandleTCPBufferCBUserData(int recordTimeMs, long userData) {
			// Reports whole seconds only. For example, after 1900 ms, 2500 ms reports 2 and is
			// stored; 2999 ms is then skipped, since 2 is not greater than 2.
			long seconds = recordTimeMs / 1000;
			// report only once per elapsed second
			if (seconds > (lastRecordTime / 1000)) {
				lastRecordTime = recordTimeMs;//store for next compute
				Logger.debug(TAG, "mp4 record time = " + recordTimeMs);
				if (callback != null) {
					callback.onRecordTime(seconds);
				}
			}
		}
	};

	/**
	 * init mp4mux proxy
	 */
	public void init() {
		muxProxy = new Mp4MuxProxy();
		proxyHandle = muxProxy.AM_Mp4mux_Proxy_Init(0L);
		recordPath = "";
		Logger.debug(TAG, "mp4mux version:" + getVersion());
	}

	/**
	 * config conf for mp4
	 *
	 * @param audioType av type for mp4
	 * @param path      path for mp4
	 * @return the callback handle of the muxer
	 */
	public long configure(int audioType, String path) {
		// The record directory is passed to the muxer as the library path.
		recordPath = path;
		muxProxy.AM_mp4mux_proxy_setlibrary(proxyHandle, path);
		muxProxy.AM_mp4mux_proxy_setavtype(proxyHandle, toAudioType(audioType), 1);
		return muxProxy.AM_mp4mux_proxy_getcb(proxyHandle);
	}

	/**
	 * Start record
	 *
	 * @param cb delegate interface
	 */
	public void startRecord(RecordCallback cb) {
		lastRecordTime = 0;
		if (recording) {
			return;
		}
		callback = cb;
		File path = new File(recordPath);

		// The record directory is created if missing. Recording starts only if it exists and at
		// least 1 MiB is free.
		boolean mkdir = path.exists() || path.mkdirs();
		long freeSpace = path.getFreeSpace();
		Logger.debug(TAG, String.format("path:%s, mkdir:%s, freeSpace:%d MB", path, mkdir, freeSpace / (1024 * 1024)));
		if (mkdir && freeSpace >= MIN_FREE_SPACE_BYTES) {
			// The time callback is registered only when cb is non-null, so no time reports arrive
			// without one.
			if (callback != null)
				muxProxy.SetTCPBufferCB(tcpBufferCallback);
			recording = true;
			muxProxy.AM_mp4mux_proxy_startrecord(proxyHandle);
		} else {
			// no directory or out of space
			if (callback != null) {
				// On failure recording stays false, and the callback reports isSuccess false with
				// the intended path.
				callback.onRecordStopped(false, recordPath, false);
			}
		}
	}

	/**
	 * Stop record
	 *
	 * @return Record path
	 */
	public String stopRecord() {
		return stopRecordInternal(true);
	}

	/**
	 * Release the muxer
	 */
	public void release() {
		// The recording is stopped before uninit, so the callback still gets result true while the
		// handle is valid.
		if (recording) {
			stopRecord();
		}
		recordPath = "";
		muxProxy.AM_mp4mux_proxy_uninit(proxyHandle);
		callback = null;
	}

}
