/*
 * Converts a device or cloud playback stream into MP4 files through a CMMFRaw2Mp4 recorder.
 * startPlayback opens a download session from SessionRouter using the camera's details and sends
 * it an event whose form depends on the device kind. It then builds a playback URL that includes
 * that session and starts the recorder. For GB devices it also looks up a region, either from
 * StringCache or from PrivarexApiClient, and wakes the camera; the returned address is pushed into
 * the session asynchronously. The startRecording variants open no session. stop() tears down the
 * session, the recorder and the data source that the session shared.
 */
package com.v2.clsdk.media;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.StringCache;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.PlayerUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.FlowUtils;

import app.callback.ResponseCallback;
import relay.client.protocol.RelayDevice;
import app.session.console.DataSource;
import app.tcpbuffer.SessionRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class MatRaw2Mp4Proxy {

	private static final String TAG = "MatRaw2Mp4Proxy";
	public static final int MODE_DEVICE = 1;
	public static final int MODE_CLOUD = 2;

	private RelayDevice playerController;
	private CMMFRaw2Mp4 recorder;
	private DataSource dataSource;

	/**
	 * The value is handed to getDownloadSession in startPlayback and cleared by stop(), so it must
	 * be set again before each playback download. The log masks the token and the password.
	 */
	public void setDataSource(DataSource value) {
		Logger.debug(TAG, "setDataSource");
		if (value != null) {
			Logger.debug("CLSessionRouter", "setDataSource DataSource value not null , Token: ***, UnifiledId: "
					+ value.getUnifiledId() + ",Account: " + value.getAccount() + ", Password: ***");
		}
		dataSource = value;
	}

	public MatRaw2Mp4Proxy() {
	}

	/**
	 * timelineArr needs at least three entries. Index 1 is used as the start time and index 2 as
	 * the end time for the event, the URL and the JSON parameters. The whole array is also passed
	 * to the recorder.
	 */
	public boolean startPlayback(final Context context, final CameraInfo cameraInfo, String filePath, String fileName, String format,
			long[] timelineArr, CMMFRaw2Mp4.OnProgressListener listener, CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybackType) {
		CameraInfoAdapter cia = new CameraInfoAdapter(cameraInfo);
		playerController = SessionRouter.getInstance().getDownloadSession(context, cia.getDeviceId(), cia.getDeviceType(), DnsHelper.getRelayIpListUrl(), cia.getUserName(),
				cia.getStreamType(), !TextUtils.isEmpty(cia.getStreamUrl()), cia.getStreamUrl(), false, cia.getServerHost(), cia.getServerAccount(), cia.getUserName(), dataSource, cia.getProductKey(), cia.getChannelNumber());
		// GB and NVR devices get event type 0 with JSON time parameters, while every other device
		// gets type 1 with no parameters. Only GB devices also start the region and wake chain.
		// That chain finishes in callbacks, possibly after the recorder below has already started.
		if (cameraInfo.isGBDevice()) {
			playerController.sendEvent(0, timelineArr[1], ProtoLogManager.generateRequestId(), buildPlaybackParams(timelineArr[1], timelineArr[2]), 2);
			startPlaybackWithRegion(cameraInfo.getSrcId(), cameraInfo.getToken(), timelineArr[1], timelineArr[2]);
		} else if (cameraInfo.isNVRDevice()) {
			playerController.sendEvent(0, timelineArr[1], ProtoLogManager.generateRequestId(), buildPlaybackParams(timelineArr[1], timelineArr[2]), 2);
		} else {
			playerController.sendEvent(1, timelineArr[1], ProtoLogManager.generateRequestId(), null, 2);
		}

		// The URL carries the device id, the time range and the live session. The package name,
		// player path and the extra string are left empty here.
		String playbackUrl = PlayerUtils.formatPlaybackUrl(
				cia.getDeviceId(),
				timelineArr[1], timelineArr[2], "", "", playerController, format, "", mPlaybackType);

		Logger.debug(TAG, "playbackUrl is " + playbackUrl + " ,filePath is" + filePath + " fileName is " + fileName + " timelineArr[1] is"
				+ timelineArr[1] + " timelineArr[2] is " + timelineArr[2]);
		// The recorder needs this order: create with the log level and listener, set the output
		// path, optionally set a base name, then start. Any exception triggers stop(), which also
		// drops the session opened above.
		recorder = new CMMFRaw2Mp4();
		try {
			recorder.create(Logger.getLevel(), listener);
			recorder.setMp4Path(filePath);
			if (!TextUtils.isEmpty(fileName)) {
				recorder.setMp4BaseFileName(fileName);
			}
			recorder.start(playbackUrl, FlowUtils.getDownloadFlowParams(context), timelineArr);
		} catch (Exception e) {

			Logger.error(TAG, String.format("Exception : %s", e.toString()));
			e.printStackTrace();
			stop();
		}
		return true;
	}

	/**
	 * For start 1000 and end 2000 this returns a JSON object with hd_sd 1, start_time 1000 and
	 * end_time 2000. If put throws, the result is an empty string.
	 */
	private String buildPlaybackParams(long startTime, long endTime) {
		JSONObject jsonObject = new JSONObject();
		String url = "";
		try {
			jsonObject.put("hd_sd", 1);
			jsonObject.put("start_time", startTime);
			jsonObject.put("end_time", endTime);
			url = jsonObject.toString();
		} catch (JSONException ignored) {
			ignored.printStackTrace();
		}
		return url;
	}

	/**
	 * Regions are cached per srcId. On a cache miss, only a response with code "0" and non-null
	 * data is cached and continues to the wake request. Any other response ends the chain
	 * silently.
	 */
	private void startPlaybackWithRegion(String srcId, String token, long startTime, long endTime) {
		String region = StringCache.getInstance().get(srcId);
		if (region != null) {
			requestDownloadAddress(srcId, token, region, startTime, endTime);
		} else {
			PrivarexApiClient.getInstance().getCameraRegion(srcId, new ResponseCallback<GetCameraRegionResult>() {
				@Override
				public void onResponse(GetCameraRegionResult result) {
					if (result != null) {
						String code = result.getCode();
						if ("0".equals(code) && result.getData() != null) {
							StringCache.getInstance().put(srcId, result.getData());
							requestDownloadAddress(srcId, token, result.getData(), startTime, endTime);
						}
					}
				}
			});
		}
	}

	/**
	 * The times are sent as decimal strings. A response without an ip or download port is ignored.
	 * If stop() has already cleared playerController, the address is dropped.
	 */
	private void requestDownloadAddress(String srcId, String token, String region, Long startTime, final Long endTime) {
		PrivarexApiClient.getInstance().wakeCamera(region, token, srcId, "3", String.valueOf(startTime),
				String.valueOf(endTime), new ResponseCallback<GBCameraAwakeResult>() {
					@Override
					public void onResponse(GBCameraAwakeResult response) {
						if (response != null && response.getIp() != null
								&& response.getDownloadPort() != null) {
							if (playerController != null) {
								playerController.setParam(response.getIp(), response.getDownloadPort());
							}
						}
					}
				});
	}

	/**
	 * Returns false when filePath, format or unifiledId is empty or timelineArr is null. No
	 * session is opened here: the URL is built with a null controller, and the flow parameters
	 * come from getFlowParams rather than the download variant.
	 */
	public boolean startRecording(final Context context, String unifiledId, String filePath, String fileName, String format,
			long[] timelineArr, CMMFRaw2Mp4.OnProgressListener listener, CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybackType) {

		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(format) || TextUtils.isEmpty(unifiledId) || timelineArr == null) {
			Logger.debug(TAG, String.format("start failed, params is error, and params=[" + "filePath=[%s]," + "region=[%s]," + "deviceId=[%s]]",
					filePath, format, unifiledId));
			return false;
		}

		String playbackUrl = PlayerUtils.formatPlaybackUrl(unifiledId, timelineArr[1], timelineArr[2], "", "", null, format, "", mPlaybackType);

		Logger.debug(TAG, String.format("Start, filePath = %s, region = %s", filePath, format));

		recorder = new CMMFRaw2Mp4();
		try {
			recorder.create(Logger.getLevel(), listener);
			recorder.setMp4Path(filePath);
			if (!TextUtils.isEmpty(fileName)) {
				recorder.setMp4BaseFileName(fileName);
			}
			recorder.start(playbackUrl, FlowUtils.getFlowParams(context), timelineArr);

		} catch (Exception e) {
			Logger.error(TAG, String.format("Exception : %s", e.toString()));
			e.printStackTrace();
			stop();
		}
		return true;
	}

	/**
	 * Same steps as startRecording, except that packageName and playerPath are placed into the
	 * playback URL.
	 */
	public boolean startRecordingWithParams(final Context context, String unifiledId, String packageName, String playerPath, String filePath, String fileName, String format,
			long[] timelineArr, CMMFRaw2Mp4.OnProgressListener listener, CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybackType) {

		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(format) || TextUtils.isEmpty(unifiledId) || timelineArr == null) {
			Logger.debug(TAG, String.format("start failed, params is error, and params=[" + "filePath=[%s]," + "region=[%s]," + "deviceId=[%s]]",
					filePath, format, unifiledId));
			return false;
		}

		String playbackUrl = PlayerUtils.formatPlaybackUrl(unifiledId, timelineArr[1], timelineArr[2], packageName, playerPath, null, format, "", mPlaybackType);

		Logger.debug(TAG, String.format("Start, filePath = %s, region = %s", filePath, format));

		recorder = new CMMFRaw2Mp4();
		try {
			recorder.create(Logger.getLevel(), listener);
			recorder.setMp4Path(filePath);
			if (!TextUtils.isEmpty(fileName)) {
				recorder.setMp4BaseFileName(fileName);
			}
			recorder.start(playbackUrl, FlowUtils.getFlowParams(context), timelineArr);

		} catch (Exception e) {
			Logger.error(TAG, String.format("Exception : %s", e.toString()));
			e.printStackTrace();
			stop();
		}
		return true;
	}

	/**
	 * Each step checks for null, so repeated calls only log. The session is flushed before the
	 * recorder is stopped and destroyed. Clearing dataSource means setDataSource must precede the
	 * next startPlayback.
	 */
	public boolean stop() {
		Logger.debug(TAG, "Stop");
		if (playerController != null) {
			playerController.flush();
			playerController = null;
		}

		if (recorder != null) {
			recorder.stop();
			recorder.destroy();
			recorder = null;
		}

		if (dataSource != null) {
			dataSource = null;
		}

		return true;
	}

}
