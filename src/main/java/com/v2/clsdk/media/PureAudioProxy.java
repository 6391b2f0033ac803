/*
 * Wraps one AudioTalker for audio talk and relays its audio buffers to a caller's
 * AudioBufferCallback2. The talker is created and initialised on the first start, reused by later
 * starts, and destroyed by release().
 */
package com.v2.clsdk.media;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.v2.clsdk.common.Logger;

import app.relay.RelayProxy.AudioBufferCallback2;

public class PureAudioProxy {
	private static final String TAG = "PureAudioProxy";
	private AudioTalker audioTalker;
	private AudioBufferCallback2 bufferListener;

	public PureAudioProxy() {
	}

	/**
	 * Returns the talker's decibel reading, or 0 before the first start or after release.
	 */
	public long getTalkTime() {

		if (audioTalker == null) {
			return 0;
		}

		return audioTalker.getDecibel();
	}

	/**
	 * encodeType and ulverId reach init only when the talker is first created. A null listener
	 * keeps any listener set earlier.
	 */
	public void startAudioTalker(long ulverId, int encodeType, final AudioBufferCallback2 listener) {
		Logger.debug(TAG, "startAudioTalker enter");
		if (audioTalker == null) {
			audioTalker = new AudioTalker();
			audioTalker.init(encodeType, ulverId);
		}

		if (listener != null) {
			bufferListener = listener;
			audioTalker.setAudioBufferCallback(audioCallback);
		}
		audioTalker.start(ulverId);
		Logger.debug(TAG, "startAudioTalker leave");
	}

	private AudioBufferCallback audioCallback = new AudioBufferCallback() {

		@Override
		public void HandleAudioBufferCB(byte[] data, int nLen, int nRelTime, int audioType) {
			// Logs only when nLen is a multiple of 1000.
			if (nLen % 1000 == 0) {
				Logger.debug(TAG, String.format("Rec AudioBuffer data len:%s, start:%d, duration:%d, type: %d", data.length, nLen, nRelTime, audioType));
			}
			if (bufferListener != null) {
				bufferListener.HandleAudioBufferCB(data, nLen, nRelTime, audioType);
			}
		}
	};


	public void stopAudioTalker() {
		Logger.debug(TAG, "stopAudioTalker enter");
		if (audioTalker != null) {
			audioTalker.stop();
			Logger.debug(TAG, "mAudioTalker stopped");
		} else {
			Logger.debug(TAG, "mAudioTalker == null");
		}
		Logger.debug(TAG, "stopAudioTalker leave");
	}

	/**
	 * Stops, then uninitialises and drops the talker, so the next start builds a fresh one.
	 */
	public void release() {
		Logger.debug(TAG, "uninit enter");
		stopAudioTalker();

		if (audioTalker != null) {
			audioTalker.uninit();
			audioTalker = null;
		}
		Logger.debug(TAG, "uninit leave");
	}

}
