/*
 * Adapts a section record from the HTTP client model to this SDK's SectionInfo, exposing its start
 * time, end time and id, and builds signed thumbnail and playback URLs for it. Each URL builder
 * falls back to the CloudManager token when the given token is empty, and signs a parameter string
 * with the product key and secret from CloudConfig. The thumbnail URLs use the inherited
 * downloadServer, and the older form also uses the inherited channelid; formatPlayUrl is static
 * and takes the host and channel from its arguments.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.MD5Utils;
import com.v2.clsdk.player.CLXPlayerControllerInterface;

import app.cloud.manager.CloudManager;
import app.cloud.request.ApiSecurity;

import org.json.JSONObject;

public class TimelineSectionInfo extends SectionInfo {

    private static final String THUMBNAIL_SIZE = "320x180";

    /**
     * The signed parameter strings list their keys in alphabetical order. The URLs built from them
     * may put the same values in a different order, so the signature is computed over these
     * strings, not over the final query.
     */
    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID = "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s&share_id=%s";
    private static final String PARAMS_FORMATTER_SECTION_URL = "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";

    private com.v2.clhttpclient.api.model.SectionInfo sectionInfo;

    /**
     * The wrapped record must be non-null, since the time and id getters read it directly.
     */
    public TimelineSectionInfo(com.v2.clhttpclient.api.model.SectionInfo sectionInfo, String token) {
        super(token, 2);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public String getC_Key() {
        // Always returns an empty string for this type.
        return "";
    }

    @Override
    public long getEndTime() {
        return sectionInfo.getEndTime();
    }

    @Override
    public String getSectionId() {
        return String.valueOf(sectionInfo.getSectionId());
    }

    @Override
    public long getStartTime() {
        return sectionInfo.getStartTime();
    }


    /**
     * Signs a JSON object of the same fields through signature() and appends the result as sign.
     * Channel 2 and size 640x360 are fixed here, while getThumbnailPath uses channelid and
     * 320x180. Exceptions while filling the JSON are swallowed, so the signature then covers only
     * the fields that were set.
     */
    public String getThumbnailNewPath(long startTime, String deviceID, String token) {
        String url;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("token", TextUtils.isEmpty(token) ? CloudManager.getInstance().getToken() : token);
            jObject.put("client_id", CloudConfig.getProductKey());
            jObject.put("channel_id", 2L);
            jObject.put("device_id", deviceID);
            jObject.put("timestamp", String.valueOf(startTime));
            jObject.put("size", "640x360");
        } catch (Exception e) {
        }

        String formattedParams = String.format(PARAMS_FORMATTER_SECTION_URL, 2,
                CloudConfig.getProductKey(), deviceID, "640x360", String.valueOf(startTime),
                TextUtils.isEmpty(token) ? CloudManager.getInstance().getToken() : token);
        url = downloadServer + "/v1/section/thumbnail?" + formattedParams + "&sign=" + signature(jObject.toString());
        return url;
    }

    /**
     * Passes the product secret and the JSON text to ApiSecurity.decryptWithSecret and returns its
     * output unchanged.
     */
    private String signature(String json) {
        return ApiSecurity.getInstance().decryptWithSecret(CloudConfig.getProductSecret(), json);
    }

    /**
     * The sig is the MD5 of the product secret, an ampersand and the alphabetical parameter
     * string. Both URL branches insert the same token that was signed; they differ only in whether
     * it came from the argument or from CloudManager.
     */
    public String getThumbnailPath(long startTime, String deviceID, String token) {
        String formattedParams = String.format(PARAMS_FORMATTER_SECTION_URL, channelid,
                CloudConfig.getProductKey(), deviceID, THUMBNAIL_SIZE, startTime,
                TextUtils.isEmpty(token) ? CloudManager.getInstance().getToken() : token);
        String sign = MD5Utils.md5(CloudConfig.getProductSecret() + "&" + formattedParams);
        String url;
        if (!TextUtils.isEmpty(token)) {
            url = String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer,
                    CloudConfig.getProductKey(), token, deviceID, channelid, startTime, THUMBNAIL_SIZE, sign);
        } else {
            url = String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer,
                    CloudConfig.getProductKey(), CloudManager.getInstance().getToken(), deviceID, channelid, startTime, THUMBNAIL_SIZE, sign);
        }
        return url;
    }

    /**
     * A device id containing vis_ gets an flv URL signed with a plain MD5 of its own query. Every
     * other device gets an ipcamera or fastipcamera URL whose sig is the MD5 of the product secret
     * plus the parameter string chosen by playback type.
     */
    public static String formatPlayUrl(String host, long startTime, long endTime, String deviceId, String c_key, String token, String channel_id,
                                       CLXPlayerControllerInterface.PLAYBACK_TYPE playback_type) {
        String url = "";
        if (TextUtils.isEmpty(token)) {
            token = CloudManager.getInstance().getToken();
        }
        // The channel id starts at 2, and a positive channel_id is prefixed to it as text:
        // channel_id "3" gives 32. Zero, negative or non-numeric input leaves 2, and the
        // NumberFormatException is swallowed.
        long channelId = 2;
        try {
            if (!TextUtils.isEmpty(channel_id) && Integer.valueOf(channel_id) > 0) {
                channelId = Long.valueOf(channel_id + "" + channelId);
            }
        } catch (Exception e) {
        }

        if (deviceId.contains("vis_")) {
            String baseUrl = "flv://" + host + "/timeline/section/download?";
            StringBuilder md5 = new StringBuilder();
            // The current time is part of the signed string, so each call yields a different URL
            // for the same section.
            long timestamp = System.currentTimeMillis();
            md5.append("startTime=");
            md5.append(String.valueOf(startTime));
            md5.append("&deviceId=");
            md5.append(deviceId);
            md5.append("&client_id=");
            md5.append(CloudConfig.getProductKey());
            md5.append("&token=");
            md5.append(token);
            md5.append("&timestamp=");
            md5.append(String.valueOf(timestamp));
            String md5str = MD5Utils.md5(md5.toString());
            md5.append("&sig=");
            md5.append(md5str);

            url = baseUrl + md5.toString();
            return url.toString();
        }

        String formattedParams;
        if (!TextUtils.isEmpty(c_key)) {
            formattedParams = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID, channelId, CloudConfig.getProductKey(), deviceId, token, c_key);
        } else {
            formattedParams = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL, channelId, CloudConfig.getProductKey(), deviceId, token);
        }

        String playUrlWithIniD;
        // Normal or null playback signs the plain section parameters. AI, fast and key playback
        // sign the event parameters, which add event_type=0 and, when c_key is set, share_id.
        if (playback_type == null || playback_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL) {
            playUrlWithIniD = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL, channelId, CloudConfig.getProductKey(), deviceId, token);
        } else {
            playUrlWithIniD = formattedParams;
        }
        String sign = MD5Utils.md5(CloudConfig.getProductSecret() + "&" + playUrlWithIniD);
        // The template must match the argument count: six values without a share id, or seven with
        // c_key as share_id before sig.
        if (!TextUtils.isEmpty(c_key)) {
            url = String.format(getSectionDownloadUrlWithShareId(playback_type), host,
                    CloudConfig.getProductKey(), token, deviceId, channelId, c_key, sign);
        } else {
            url = String.format(getSectionDownloadUrl(playback_type), host,
                    CloudConfig.getProductKey(), token, deviceId, channelId, sign);
        }
        return url;
    }

    /**
     * AI, fast and key playback map to the highlights endpoint with mode 2, 0 and 1; anything
     * else, including null, uses the section download endpoint.
     */
    private static String getSectionDownloadUrl(CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybackType) {
        String sectionDownloadUrl = "";
        if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_AI) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=2&sig=%s";
        } else if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_FAST) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=0&sig=%s";
        } else if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_KEY) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=1&sig=%s";
        } else {
            sectionDownloadUrl = "ipcamera://%s/lecam/v6/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }

        return sectionDownloadUrl;
    }

    /**
     * Makes the same choice as getSectionDownloadUrl, with a share_id placeholder before sig in
     * each template.
     */
    private static String getSectionDownloadUrlWithShareId(CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybackType) {
        String sectionDownloadUrl = "";
        if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_AI) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=2&share_id=%s&sig=%s";
        } else if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_FAST) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=0&share_id=%s&sig=%s";
        } else if (mPlaybackType == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_KEY) {
            sectionDownloadUrl = "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=1&share_id=%s&sig=%s";
        } else {
            sectionDownloadUrl = "ipcamera://%s/lecam/v6/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&share_id=%s&sig=%s";
        }

        return sectionDownloadUrl;
    }
}
