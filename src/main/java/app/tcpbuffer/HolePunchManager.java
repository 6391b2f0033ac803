/*
 * Tracks which devices report as online and how recent and fast their round-trip times are, and
 * runs hole punches and channel pre-setups one at a time on a single background handler thread.
 * Broadcast JSON reaches addOnline and updateRttInfo, which fill the online list and the RTT map,
 * both keyed by device id plus "_" and the channel number; isOnline and isRttGood read them back.
 * triggerIfOnline and preSetupChannel post messages to the handler that init creates, and both
 * kinds of message count against one shared cap. Posts are dropped until init runs, and again
 * after release, which stops the thread, clears the RTT map and drops the singleton so that the
 * next getInstance builds a new instance.
 */
package app.tcpbuffer;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.relay.MessageManager;
import wire.codec.MessageCodecs;
import relay.client.protocol.RelayDevice;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.AppException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HolePunchManager {

    private static final String TAG = "HolePunchManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HolePunchManager sInstance = null;
    private static final int MSG_PUNCH = 1;
    private static final int MSG_PRE_SETUP = 2;
    private static final String STATUS_ONLINE = "1";
    /**
     * A round-trip time must be strictly below this value, in milliseconds, to count as good.
     */
    private static final int MAX_RTT = 100;
    /**
     * An RTT sample older than this many milliseconds no longer counts, however low its value.
     */
    private static final int MAX_AGE_MS = 60 * 1000;// 1 minute
    /**
     * Caps the punches plus pre-setups that one handler will run. The counter lives inside the
     * handler, so only a new init starts the count again.
     */
    private static final int MAX_EVENTS = 10;
    /** key is deviceId_channelNo */
    private Map<String, RttInfo> rttInfos = new ConcurrentHashMap<>();
    /**
     * Keyed the same way as rttInfos. The copy-on-write list lets broadcast callers and readers
     * use it from different threads without locking.
     */
    private List<String> onlineDevices = new CopyOnWriteArrayList<String>();

    /**
     * Static and shared by every instance: init overwrites thread and handler, and release sets
     * both to null.
     */
    private static HandlerThread thread;
    private static Handler handler;

    public static HolePunchManager getInstance() {
        if (sInstance == null) {
            synchronized (HolePunchManager.class) {
                if (sInstance == null)
                    sInstance = new HolePunchManager();
            }
        }

        return sInstance;
    }

    /**
     * Runs on the handler thread. Looks up the device's logon session and, when it is nonzero,
     * writes an encoded protocol header through the P2P manager. Returns the write result, or
     * false when there is no session or the header cannot be encoded.
     */
    private boolean startHolePunch(String deviceId) {

        boolean ret = false;

        Logger.info(TAG, String.format("HolePunch start oldP2P, %s is Logon online: %s",
                deviceId, MessageManager.getInstance().isCameraOnline(deviceId)));

        // A value of 0 means there is no session, so the write below is skipped and false is
        // returned.
        long session = LogonSessionLocator.getSession().getSession(deviceId);
        Logger.info(TAG, "Session = " + session);

        try {
            // The header is built before the session check, so encoding errors are caught and
            // logged even when nothing would be sent.
            byte[] msg = new MessageCodecs.ProtocolHeader().getBytes();
            if (session != 0) {
                ret = SessionRouter.getInstance()
                        .getP2PManager().writeData(session, msg, 1, true);

                Logger.info(TAG, "Send message ret: " + ret);
            }

        } catch (AppException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return ret;
    }

    /**
     * Puts the request id in a Bundle under "reqid", which is the key the MSG_PRE_SETUP case reads
     * back.
     */
    private void postPreSetup(RelayDevice device, String reqId) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PRE_SETUP, device);
            Bundle bundle = new Bundle();
            bundle.putString("reqid", reqId);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void postHolePunch(String deviceId) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PUNCH, deviceId);
            handler.sendMessage(msg);
        }
    }

    public void clearOnlineList()
    {
        onlineDevices.clear();
    }

    /**
     * List.remove drops only the first match. This is enough because addOnline never adds a key
     * twice.
     */
    public void removeOnline(String deviceId)
    {
        if (onlineDevices.contains(deviceId)) {
            onlineDevices.remove(deviceId);
        }
    }

    /**
     * Both checks use the same string, so callers pass the composite key. For example, "cam1_0" is
     * online only if addOnline stored "cam1_0" and updateRttInfo stored a fresh, fast sample under
     * "cam1_0".
     */
    public boolean isOnline(String deviceId)
    {

       return onlineDevices.contains(deviceId)
                && isRttGood(deviceId);
    }

    /**
     * Returns null for a null or empty id, or for a key that has no sample.
     */
    public RttInfo getRttInfo(String deviceId)
    {
        RttInfo ret = null;
        if (!TextUtils.isEmpty(deviceId) && rttInfos != null)
            ret = rttInfos.get(deviceId);

        return ret;
    }

    /**
     * Records a sample only for state 0 and a non-empty message; a later sample for the same key
     * replaces the earlier one. optInt yields 0 for a missing "channelno", so
     * {"deviceid":"cam1","rtt":40} is stored under "cam1_0". Only a negative channel number leaves
     * the bare device id as the key. The timestamp is the local time of receipt, which isRttGood
     * measures the sample's age against.
     */
    public void updateRttInfo(int state, String broadCastMessage)
    {
        if (state != 0 || TextUtils.isEmpty(broadCastMessage))
            return;

        try {
            JSONObject json = new JSONObject(broadCastMessage);

            String deviceId = json.optString("deviceid");
            String channelId = json.optString("channelId");
            int channelNo = json.optInt("channelno");
            int rtt = json.optInt("rtt");

            StringBuilder key = new StringBuilder();
            key.append(deviceId);

            if (channelNo >= 0)
                key.append("_").append(channelNo);

            // optString returns "" for a missing field, so the key is empty only when there is no
            // device id and the channel number is negative.
            if (!TextUtils.isEmpty(key.toString()))
                rttInfos.put(key.toString(),
                        new RttInfo(deviceId, channelNo, channelId, rtt,
                                System.currentTimeMillis()));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds the key only when status is exactly "1". Any other status leaves the list unchanged and
     * does not remove the device. Malformed JSON is logged and otherwise ignored.
     */
    public void addOnline(int code, String broadCastMessage)
    {
        if (broadCastMessage == null)
            return;

        try
        {
            JSONObject json = new JSONObject(broadCastMessage);

            String deviceId = json.optString("deviceid");
            String status = json.optString("status");
            int channelNo = json.optInt("channelno");

            // The key is built the same way as in updateRttInfo, so isOnline can match the two
            // collections.
            if (STATUS_ONLINE.equals(status)) {

                StringBuilder key = new StringBuilder();
                key.append(deviceId);

                if (channelNo >= 0)
                    key.append("_").append(channelNo);

                if (!onlineDevices.contains(key.toString()))
                    onlineDevices.add(key.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before triggerIfOnline or preSetupChannel have any effect, because the post methods
     * drop messages while the handler is null.
     */
    public void init()
    {
        thread = new HandlerThread("HolePunch");
        thread.start();
        handler = new Handler(thread.getLooper()) {

            // Touched only on the handler thread, so it needs no synchronization. It is never
            // decremented: after ten events, every later message is discarded.
            private int sentCount;// default 0

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PUNCH:
                        // punches and pre-setups share one limit of MAX_EVENTS
                        if (sentCount < MAX_EVENTS && msg.obj != null) {
                            // Using String.valueOf turns whatever object was posted into the
                            // device id string.
                            String deviceId = String.valueOf(msg.obj);
                            startHolePunch(deviceId);
                            sentCount ++;
                        }
                        break;

                    case MSG_PRE_SETUP:
                        if (sentCount < MAX_EVENTS && msg.obj != null) {
                            // The posted object is the RelayDevice itself. selectChannel receives
                            // the stored request id, or null when the message carries no Bundle.
                            RelayDevice session = (RelayDevice) msg.obj;
                            Bundle bundle = msg.getData();
                            session.selectChannel(bundle != null? bundle.getString("reqid") : null);
                            sentCount ++;
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Example: an rtt of 99 received 30 s ago is good. An rtt of 100, or any rtt received 61 s
     * ago, is not good.
     */
    public boolean isRttGood(String deviceId)
    {
        boolean ret = false;
        // check if the rtt is good enough
        // - if rtt < 100ms
        // - if rtt message is less than 1 min

        if (!TextUtils.isEmpty(deviceId))
        {
            RttInfo info = rttInfos.get(deviceId);

            if (info != null
                    && info.getRtt() < MAX_RTT
                    && (System.currentTimeMillis() - info.getTimestamp()) < MAX_AGE_MS)
                ret = true;
        }

        return ret;
    }

    public void preSetupChannel(RelayDevice session, String reqId) {
        postPreSetup(session, reqId);
    }

    /**
     * Only queues the punch. The session lookup and the write happen later, on the handler thread.
     */
    public void triggerIfOnline(String deviceId)
    {
        if (MessageManager.getInstance().isCameraOnline(deviceId))
            postHolePunch(deviceId);
    }

    public void release()
    {
        if (handler != null)
        {
            // Passing null removes every pending punch and pre-setup before the looper quits.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (thread != null)
        {
            thread.quit();
            thread = null;
        }

        rttInfos.clear();

        // Clearing the singleton makes the next getInstance build a new instance, which then needs
        // init again.
        sInstance = null;
    }

    /**
     * Holds one RTT report: the parsed fields plus the local time in milliseconds when it was
     * received.
     */
    public class RttInfo {

        private String deviceId;
        private String channelId;
        private int channelNo;
        private int rtt;
        private long timestamp;

        public RttInfo(String deviceId, int channelNo, String channelId, int rtt, long timestamp)
        {
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.rtt = rtt;
            this.timestamp = timestamp;
            this.channelNo = channelNo;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setRtt(int rtt) {
            this.rtt = rtt;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getRtt() {
            return rtt;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "RTTInfo{" +
                    "deviceId='" + deviceId + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", rtt=" + rtt +
                    ", timestamp=" + timestamp +
                    ", channelNo=" + channelNo +
                    '}';
        }
    }

}
