/*
 * Builds the URL a player opens for live or playback streams from a RelayDevice session's state.
 * Each method picks one SessionDef builder: buildSessionUrl when the session is in legacy mode,
 * buildRtpUrl when it is legacy-ready, and buildTcpUrl otherwise; the last two take the session's
 * getBytesSent value. Playback with no session, or with a stream name containing "vis_", is
 * formatted by TimelineSectionInfo instead.
 */
package com.v2.clsdk.player;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.TimelineSectionInfo;

import relay.client.protocol.RelayDevice;
import f.o.a.session.SessionDef;

/**
 * player utils
 */
public class PlayerUtils {

    private static final String TAG = "PlayerUtils";

    /**
     * Returns an empty string when streamSession is null; the url argument is used only in legacy
     * mode.
     */
    public static String formatPlayUrl(String url, RelayDevice streamSession) {
        String playUrl = "";
        if (streamSession == null) {
            Logger.debug(TAG, "formatPlayUrl streamSession is null");
            return "";
        }

        if (streamSession.isLegacyMode()) {
            playUrl = SessionDef.buildSessionUrl(url);
        } else if (streamSession.isLegacyReady()) {
            playUrl = SessionDef.buildRtpUrl(streamSession.getBytesSent());
        } else {
            playUrl = SessionDef.buildTcpUrl(streamSession.getBytesSent());
        }

        Logger.debug(TAG, String.format("formatPlayUrl, url:%s.", playUrl));
        return playUrl;
    }

    /**
     * 格式化播放地址
     *
     * @param streamName    流名称
     * @param timeStart     开始时间
     * @param timeEnd       结束时间
     * @param streamSession P2P时内部使用
     */
    public static String formatPlaybackUrl(String streamName, long timeStart, long timeEnd, String baseUrl, String token, RelayDevice streamSession, String url, String cloudUser, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType) {
        String playUrl = "";
        // The null check comes first, so streamName is only read when a session exists; with a
        // session, a null streamName throws NullPointerException. The time, token, base URL, cloud
        // user and playback type arguments are used only in this first branch.
        if (streamSession == null || streamName.contains("vis_")) {
            Logger.info(TAG, "formatPlaybackUrl streamSession is null");
            playUrl = TimelineSectionInfo.formatPlayUrl(url, timeStart, timeEnd, streamName, token, baseUrl, cloudUser, playbackType);
        } else if (streamSession.isLegacyMode()) {
            Logger.info(TAG, "formatPlaybackUrl streamSession isViaOldP2P");
            // Legacy mode builds from the stream name, not from the url argument.
            playUrl = SessionDef.buildSessionUrl(streamName);
        } else if (streamSession.isLegacyReady()) {
            Logger.info(TAG, "formatPlaybackUrl streamSession isViaNewP2P");
            playUrl = SessionDef.buildRtpUrl(streamSession.getBytesSent());
        } else {
            Logger.info(TAG, "formatPlaybackUrl streamSession is play sdCard");
            playUrl = SessionDef.buildTcpUrl(streamSession.getBytesSent());
        }

        Logger.debug(TAG, String.format("formatPlaybackUrl, url:%s.", playUrl));
        return playUrl;
    }

    /**
     * 格式化播放地址
     *
     * @param streamName    流名称
     * @param timeStart     开始时间
     * @param timeEnd       结束时间
     * @param streamSession P2P时内部使用
     */
    public static String formatPlaybackUrl(String streamName, long timeStart, long timeEnd, String baseUrl, String token, RelayDevice streamSession, String url, String cloudUser, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType, CLXPlayerParam clxPlayerParam) {
        // Same selection as the overload above with one extra step: when a session is present and
        // the stream name lacks "vis_", a set isRetryRelayBck flag forces buildTcpUrl before the
        // legacy checks. For example, a legacy-mode session that would give
        // buildSessionUrl(streamName) gives buildTcpUrl instead. clxPlayerParam may be null only
        // when the first branch is taken.
        String playUrl = "";
        if (streamSession == null || streamName.contains("vis_")) {
            Logger.info(TAG, "formatPlaybackUrl streamSession is null");
            playUrl = TimelineSectionInfo.formatPlayUrl(url, timeStart, timeEnd, streamName, token, baseUrl, cloudUser, playbackType);
        } else if (clxPlayerParam.isRetryRelayBck()) { // 优先处理Backup的逻辑
            Logger.info(TAG, "formatPlaybackUrl streamSession is play sdCard and clxPlayerParam.isRetryRelayBck is true");
            playUrl = SessionDef.buildTcpUrl(streamSession.getBytesSent());
        } else if (streamSession.isLegacyMode()) {
            Logger.info(TAG, "formatPlaybackUrl streamSession isViaOldP2P");
            playUrl = SessionDef.buildSessionUrl(streamName);
        } else if (streamSession.isLegacyReady()) {
            Logger.info(TAG, "formatPlaybackUrl streamSession isViaNewP2P");
            playUrl = SessionDef.buildRtpUrl(streamSession.getBytesSent());
        } else {
            Logger.info(TAG, "formatPlaybackUrl streamSession is play sdCard");
            playUrl = SessionDef.buildTcpUrl(streamSession.getBytesSent());
        }
        Logger.debug(TAG, String.format("formatPlaybackUrl, url:%s.", playUrl));
        return playUrl;
    }
}
