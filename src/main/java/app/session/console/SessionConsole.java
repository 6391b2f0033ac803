/*
 * An abstract per-device console that subclasses configure through the abstract getters, and that
 * routes device work through the shared SessionRouter. Static connect and disconnect and the
 * static dataSource apply to every console, while each instance keeps its own channel index and
 * last live session. One-off operations such as bytes, snapshots, SD card usage and timelines go
 * through createSession, a TCP session built from the getters. Live video goes through
 * createLiveSession, which first picks a channel from channelIndexTable or from indexes cached per
 * device key.
 */
package app.session.console;

import android.text.TextUtils;

import app.cloud.manager.CloudManager;
import app.relay.MessageManager;
import app.relay.RelayProxy;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayService;
import f.o.a.session.SessionDef;
import app.tcpbuffer.HolePunchManager;
import app.tcpbuffer.SessionRouter;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;

public abstract class SessionConsole {

    protected static final String LOG_TAG = "CLXSessionConsole";

    /**
     * Static, so setDataSource on any console changes the credentials that every console passes to
     * the router; clearDataSource resets it to null.
     */
    protected static DataSource dataSource = null;

    final private static int MODE_NONE = 0;
    final private static int MODE_FIRST = 1;
    final private static int MODE_SECOND = 2;
    final private static int MODE_THIRD = 3;

    /**
     * Set to the router singleton by each constructor and again by connect. It stays null until
     * one of them runs, which disconnect checks for.
     */
    protected static SessionRouter sessionManager;

    // channelIndexTable[mode][channelIndex]，mode 3 为 AP 模式
    private static int[][] channelIndexTable = {{0, 1}, {1, 0}, {0, 0}, {1, 1}};
    /**
     * Column into channelIndexTable and into the cached index arrays. nextChannelIndex cycles it
     * 0, 1, 0, because each table row has two entries.
     */
    private int channelIndex = 0;

    /**
     * Holds the most recent session from either createLiveSession method, and each call overwrites
     * it.
     */
    private RelayDevice channelSession;

    public SessionConsole() {
        SessionConsole.sessionManager = SessionRouter.getInstance();
    }

    public abstract String getServerHost();

    public abstract String getServerAccount();

    public abstract String getServerPassword();

    public abstract int getDeviceType();

    public abstract int getChannelNumber();

    public abstract long getSessionTimestamp();

    public abstract boolean isHighQualityEnabled();

    public abstract boolean isApMode();

    public abstract String getDeviceId();

    public abstract String getUserName();

    public abstract boolean isRelayDisabled();

    public abstract int getSessionCount();

    public abstract int getStreamType();

    public abstract String getProductKey();

    public abstract boolean isPlaybackEnabled();

    public abstract String getStreamUrl();

    public abstract boolean isSupportNewP2P();

    /**
     * 判端设备是否在线
     * Is the device online
     *
     * @return true if online, false if not.
     */
    public abstract boolean isDeviceOnline();

    public abstract boolean isConnectedSession();

    public static void clearDataSource() {
        SessionConsole.dataSource = null;
    }

    private boolean hasService() {
        // True when a positive session count is reported or the global service flag is set;
        // getLiveChannel uses it as one way to reach mode 0.
        return (getSessionCount() > 0 || DeviceFeatureFlags.serviceAvailable);
    }

    /**
     * 连接 connect.
     *
     * @param ds the given point data source, if null use the default data source
     *           to connect.
     * @return always return true
     */
    public static boolean connect(Credentials ds) {
        Logger.log(LOG_TAG, String.format("connect, data source = %s", ds));
        SessionConsole.sessionManager = SessionRouter.getInstance();

        if (ds != null) {
            // TextUtils.isEmpty treats null and "" alike, so credentials with no product key
            // connect with "" rather than null.
            if (TextUtils.isEmpty(ds.getProductKey())) {
                SessionConsole.sessionManager.connect(ds.getAccount(), ds.getPassword(), ds.getUnifiledId(), ds.getToken(), "");
            } else {
                SessionConsole.sessionManager.connect(ds.getAccount(), ds.getPassword(), ds.getUnifiledId(), ds.getToken(), ds.getProductKey());
            }
        } else {
            // With no credentials given, all four values come from the CloudManager singleton; the
            // static dataSource is not consulted here.
            SessionConsole.sessionManager.connect(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getPassword(), CloudManager.getInstance().getUnifiedId(), CloudManager.getInstance().getToken(), "");
        }
        return true;
    }

    /**
     * 断开连接 disconnect.
     *
     * @return always return true
     */
    public static boolean disconnect() {
        // Does nothing when no constructor or connect call has set the router yet, and still
        // returns true.
        if (SessionConsole.sessionManager != null)
            SessionConsole.sessionManager.disconnect();
        return true;
    }

    /**
     * 写入字节流 write bytes to the device that the console is specified
     *
     * @param msg bytes to write
     */
    public void sendBytes(byte[] msg) {
        // Each call asks the router for a TCP session built from the current getter values.
        RelayDevice session = createSession();
        session.writeBuffer(msg);
    }

    public void addListener(RelayProxy.RelayCallback recv) {
        RelayProxy.getInstance().addCallback(recv);
    }

    public void removeListener(RelayProxy.RelayCallback recv) {
        RelayProxy.getInstance().removeCallback(recv);
    }

    public void removeSessionCache() {
        StringBuilder buff = new StringBuilder();

        buff.append(getDeviceId());
        // Key rule shared by cacheChannelIndexes, getCachedChannelIndexes and getLiveChannel: the
        // device id alone, or the device id, an underscore and the channel number when that number
        // is not negative. Device "cam" with channel 2 gives "cam_2", and with -1 gives "cam".
        if (getChannelNumber() >= 0) {
            buff.append("_");
            buff.append(getChannelNumber());
        }
        SessionRouter.getInstance().getStreamPorts().remove(buff.toString());
    }

    public int nextChannelIndex() {
        channelIndex++;
        // Wraps using row 0's length of 2, so channelIndex goes from 0 to 1 and then back to 0.
        if (channelIndex > channelIndexTable[0].length - 1) {
            channelIndex = 0;
        }
        return channelIndex;
    }

    public void setDataSource(DataSource ds) {
        Logger.log(LOG_TAG, "setDataSource");
        if (ds != null) {
            // The token and password are written as ***, while the id and account appear in the
            // log.
            Logger.log("CLSessionRouter", "setDataSource DataSource value not null , Token: ***, UnifiledId: " + ds.getUnifiledId() + ",Account: " + ds.getAccount() + ", Password: ***");
        }
        SessionConsole.dataSource = ds;
    }

    public int getChannelCount() {
        RelayDevice session = createSession();
        // Returns the session's status code as the count, and a TCP session lookup happens on
        // every call.
        return session.getStatusCode();
    }

    public void cacheChannelIndexes(int[] matrix) {
        StringBuilder buff = new StringBuilder();

        buff.append(getDeviceId());
        if (getChannelNumber() >= 0) {
            buff.append("_");
            buff.append(getChannelNumber());
        }

        // Stores the caller's array under the device key and replaces any earlier one.
        // getLiveChannel reads entry channelIndex from it, so the array needs two entries once the
        // index has cycled to 1.
        SessionRouter.getInstance().getStreamPorts().put(buff.toString(), matrix);
    }

    public RelayDevice createSession() {
        // Every argument is read afresh from the getters, so subclass changes take effect on the
        // next call; a non-empty stream URL also sets the boolean just before it.
        return sessionManager.getTcpSession(getDeviceId(), getDeviceType(), DnsHelper.getHost(), getUserName(), getStreamType(), !TextUtils.isEmpty(getStreamUrl()), getStreamUrl(), false, getServerHost(), getServerAccount(), getServerPassword(), dataSource, getProductKey(), getChannelNumber());
    }

    public int[] getCachedChannelIndexes() {
        StringBuilder buff = new StringBuilder();

        buff.append(getDeviceId());
        if (getChannelNumber() >= 0) {
            buff.append("_");
            buff.append(getChannelNumber());
        }
        // Returns null when nothing was cached for the key, which makes getLiveChannel fall back
        // to the mode table.
        if (SessionRouter.getInstance().getStreamPorts().containsKey(buff.toString())) {
            return SessionRouter.getInstance().getStreamPorts().get(buff.toString());
        }
        return null;
    }

    /**
     * 获取录播Session
     * Get the playback session
     */
    public RelayService getPlaybackSession() {

        // isPlaybackEnabled is handed to the router to choose which service comes back.
        return sessionManager.getSession(isPlaybackEnabled());
    }

    public int getLiveChannel(boolean getBoolean) {
        boolean isDevPermit = false;
        boolean hasService = hasService();

        // The device counts as permitted when it supports the new P2P path or the message manager
        // reports its camera online.
        if (isSupportNewP2P() || MessageManager.getInstance().isCameraOnline(getDeviceId())) {
            isDevPermit = true;
        }

        boolean warningFlag = isApMode();

        Logger.log(LOG_TAG, "getLiveChannel hasService : " + hasService + " isSupportNewP2P : " + isSupportNewP2P() + " isApMode : " + isApMode());
        // Cached indexes are used only outside AP mode and only for a permitted device. When the
        // hole-punch manager reports the key online, row 1 of the table wins over the cached
        // array.
        if (!warningFlag && isDevPermit) {
            StringBuilder buff = new StringBuilder();
            buff.append(getDeviceId());
            if (getChannelNumber() >= 0) {
                buff.append("_");
                buff.append(getChannelNumber());
            }

            // 查询缓存中的通道索引
            int channelMatrix[] = getCachedChannelIndexes();
            Logger.log(LOG_TAG, "getLiveChannel channelSession is null ? " + (channelMatrix == null) + " containHole ? " + HolePunchManager.getInstance().isOnline(buff.toString() + " channelIndex : " + channelIndex));

            if (channelMatrix != null) {
                if (HolePunchManager.getInstance().isOnline(buff.toString())) {
                    return channelIndexTable[1][channelIndex];
                } else {
                    return channelMatrix[channelIndex];

                }
            }

        }
        // Mode choice: AP mode gives row 3 ({1,1}), and a permitted device with relay disabled,
        // getBoolean or service gives row 0 ({0,1}). Any other permitted device gives row 1
        // ({1,0}), and an unpermitted one gives row 2 ({0,0}). Example: a permitted device with no
        // service, relay allowed, getBoolean false and channelIndex 1 gives mode 1 and channel 0.
        int mode = 0;
        if (warningFlag) {
            mode = MODE_THIRD;
        } else {
            if (isDevPermit) {
                if (isRelayDisabled() || getBoolean || hasService) {
                    mode = MODE_NONE;
                } else {
                    mode = MODE_FIRST;
                }
            } else {
                mode = MODE_SECOND;
            }
        }
        return channelIndexTable[mode][channelIndex];
    }

    public int getChannelMode(boolean getBoolean, boolean fetchResult, boolean warning, int channelNum) {
        int serverChannelMode = sessionManager.getChannelType();

        // A non-positive router value falls back to the dynamic P2P ordinal, and the two later
        // checks can still replace it with the relay ordinal.
        if (serverChannelMode <= 0) {
            serverChannelMode = SessionDef.ChannelMode.CHANNELMODE_P2P_DYNAMIC.ordinal();
        }

        // Example: a router value of 0 with channelNum 0 and getBoolean false gives the relay
        // ordinal, while channelNum 1 with both flags false stays on dynamic P2P.
        if (channelNum == 0 && !getBoolean) {
            serverChannelMode = SessionDef.ChannelMode.CHANNELMODE_RELAY.ordinal();
        }

        if (getBoolean && fetchResult) {
            serverChannelMode = SessionDef.ChannelMode.CHANNELMODE_RELAY.ordinal();
        }

        return serverChannelMode;

    }

    /**
     * 查询SDCard的使用情况
     * Query sd card usage
     *
     * @param outSdCardInfo out parameter, sd card usage
     */
    public int getSdCardUsage(SDCardInfo.SDCardUsage outSdCardInfo) {
        // A connected console asks the playback service for the device's usage; otherwise the TCP
        // session's formatCard call receives outSdCardInfo.
        if (isConnectedSession()) {
            return getPlaybackSession().queryCardUsage(getDeviceId(), outSdCardInfo);

        } else {
            RelayDevice session = createSession();
            return session.formatCard(outSdCardInfo, null);
        }
    }

    /**
     * 查询录像时间轴
     * Query timelime.
     *
     * @param inTimeLineParam  time parameters.
     * @param outTimeLineParam callback parameter
     */
    public int getTimelineSectionList(TimelineDef.InTimeLineParam inTimeLineParam, TimelineDef.OutTimeLineParam outTimeLineParam) {
        RelayDevice session = createSession();

        // The third argument is null, and the result code comes straight from the session.
        return session.getTimelineSectionList(inTimeLineParam, outTimeLineParam, null);
    }

    public RelayDevice createLiveSession(boolean warningFlag, boolean autoReconnect, boolean noVideo) {

        // warningFlag also serves as getLiveChannel's getBoolean, so true forces mode 0 for a
        // permitted device outside AP mode when no cached indexes apply.
        int channelNum = getLiveChannel(warningFlag);

        // The chosen channel and every getter value go to the router, and the returned session is
        // also kept in channelSession.
        channelSession = sessionManager.getStreamSession(warningFlag, channelNum, autoReconnect, noVideo, isSupportNewP2P(), getDeviceId(), getDeviceType(), DnsHelper.getHost(), getUserName(), getStreamType(), !TextUtils.isEmpty(getStreamUrl()), getStreamUrl(), getProductKey(), getChannelNumber(), isHighQualityEnabled(), getServerHost(), getServerAccount(), getServerPassword(), dataSource);
        return channelSession;
    }

    public RelayDevice createLiveSessionWithChannel(boolean warningFlag, boolean autoReconnect, boolean noVideo, int channel) {

        // Skips channel selection, so the index cache, the hole-punch state and the mode table
        // play no part here.
        channelSession = sessionManager.getStreamSession(warningFlag, channel, autoReconnect, noVideo, isSupportNewP2P(), getDeviceId(), getDeviceType(), DnsHelper.getHost(), getUserName(), getStreamType(), !TextUtils.isEmpty(getStreamUrl()), getStreamUrl(), getProductKey(), getChannelNumber(), isHighQualityEnabled(), getServerHost(), getServerAccount(), getServerPassword(), dataSource);
        return channelSession;
    }

    /**
     * 抓拍图片数据<br>
     * Snap a shot picture from the video.
     *
     * @param width  the picture's width
     * @param height the picture's height
     * @return the data blocks of the picture
     */
    public byte[] getSnapshot(int width, int height) {
        RelayDevice session = createSession();
        // Width and height go to the session unchanged, with a null third argument.
        return session.getThumbnail(width, height, null);
    }

}
