/*
 * Shared constants and helpers for sessions and streams: flag and option bit values, quality
 * names, channel modes and builders for rtpliveview and tcpliveview URLs. buildSessionUrl draws on
 * MessageManager and the current logon session, while the other builders only format their
 * argument. isStreamName tests names against STREAM_NAME_PATTERN.
 */
package f.o.a.session;

import android.content.Context;
import android.text.TextUtils;

import app.relay.MessageManager;
import app.tcpbuffer.LogonSessionLocator;
import device.message.DeviceInfo2;
import device.message.TextCode;
import relay.client.protocol.RelayDevice;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ClSdkUtils;

/**
 * 全局通用的定义
 */
public class SessionDef {
    private final static String TAG = "SessionDef";

    public static final int FLAG_1 = 0x01;
    public static final int FLAG_2 = 0x02;
    public static final int FLAG_4 = 0x04;
    public static final int FLAG_8 = 0x08;

    /**
     * The whole name must be four word characters followed by "S_" and anything else. "xxxxS_1"
     * and "CAMLS_1" match, but "ANDLC_1" does not, since its fifth and sixth characters are "C_".
     */
    public static final String STREAM_NAME_PATTERN = "\\w{4}+S_.*";
    public static final String PREFIX_XXXX = "xxxxS_";
    public static final String PREFIX_ANDLC = "ANDLC_";
    public static final String PREFIX_CAMLS = "CAMLS_";

    public static final int CODE_18 = 18;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;

    public static final int OPTION_2 = 0x2;
    public static final int OPTION_4 = 0x4;
    public static final int OPTION_32 = 0x20;
    public static final int OPTION_64 = 0x40;
    public static final int OPTION_128 = 0x80;
    public static final int OPTION_512 = 0x200;
    public static final int OPTION_2048 = 0x800;
    public static final int OPTION_4096 = 0x1000;
    public static final int OPTION_8192 = 0x2000;
    public static final int OPTION_16384 = 0x4000;

    public static final String QUALITY_720P = "720p";
    public static final String QUALITY_QVGA = "qvga";

    public static final String DEFAULT_QUALITY_720P = "720p";

    public static final String DOWNLOAD_TYPE = "download";

    public static enum ChannelMode {
        //中继服务器转发
        CHANNELMODE_RELAY,
        CHANNELMODE_P2P_DYNAMIC,
        CHANNELMODE_P2P_DIRECT,
        CHANNELMODE_P2P_RETURN;
    }

    public static String buildRtpUrl(long handle){
        return "rtpliveview://tcphandle="+handle;
    }

    /**
     * Joins the camera resolved from the code, the current logon session's getBytesSent value and
     * a fixed 720p stream name. The online check is only logged and does not affect the URL.
     */
    public static String buildSessionUrl(String code){
        long server = LogonSessionLocator.getSession().getBytesSent();

        Logger.debug(TAG, String.format("[%s] is logon online: [%s]", code, MessageManager.getInstance().isCameraOnline(code)));

        return String.format("rtpliveview://%s&%s&param=streamname=%s", MessageManager.getInstance().resolveCamera(code), server, QUALITY_720P);
    }

    public static String buildTcpUrl(long handle){
        return "tcpliveview://tcphandle="+handle;
    }

    public static String getDeviceUuid(Context context){
        return ClSdkUtils.getPrefixedDeviceId(context);
    }

    /**
     * Null or empty input returns false without running the regex; otherwise the full string must
     * match.
     */
    public static boolean isStreamName(String code){
        if(!TextUtils.isEmpty(code)){
            return code.matches(STREAM_NAME_PATTERN);
        }
        return false;
    }

    public interface StreamListener {
        boolean isReady();
        boolean isPlaying();
        boolean isConnected();
        void bindPlayer(RelayDevice player, long startTimeUnixTs);
        long getStartTime();
    }

    public interface SessionInfo {

        DeviceInfo2 getDeviceSettings();

        TextCode getStreamSettings();

        String buildUrl(String deviceId, String clientId, int channelId, String basePath, String quality);

        int getSessionStatus();
    }
}
