/*
 * Adapts a native TCP buffer, created from a handle the caller supplies, to the RelayDevice
 * interface. The constructor creates the native buffer, sets its log level and registers a relay
 * listener that records the camera's reported P2P start time. getTimestamp returns that time, or
 * -1 until it arrives. Timeline queries and audio buffer calls go to the native buffer through the
 * proxy. release runs uninit through the attached stream buffer when one exists; most other
 * interface methods return fixed values or do nothing.
 */
package app.tcpbuffer;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;

import app.relay.MessageManager;
import app.relay.PtzCommandType;
import app.relay.SessionBuffer;
import com.v2.clsdk.common.Logger;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.XmppRequestItem;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;

import java.util.Map;

public class P2PSession  implements RelayDevice {

	private static final String TAG = "P2PSession";
	private String srcId;
    /**
     * Holds the constructor's remoteVersion argument. getVersion returns it, and it is passed to
     * the native audio and timeline calls.
     */
    private String channel;
    private TCPBufferProxy tcpBuffer;
    /**
     * 0 means there is no native buffer; isRunning checks this together with tcpBuffer.
     */
    private long bufferHandle;
    private SessionBuffer streamBuffer = null;
    /**
     * Stays -1 until the camera reports its P2P start time.
     */
    private long startTime = -1;

    /**
     * Handles only CameraMessage events that carry an XmppRequestItem, and only when the item's
     * name matches srcId, ignoring case. All other callbacks are ignored.
     */
    private RelayCallback listener = new RelayCallback() {

		@Override
		public void onStateChanged(String sourceId, String channelNo, Object data) {
			//do nothing
		}

		@Override
		public void onMessage(String sourceId, String channelNo, Object message) {
			//do nothing
		}

		@Override
		public void onEvent(EventType eventType, Object data, Map<String, String> sourceURL) {

			if (eventType == EventType.CameraMessage && XmppRequestItem.class.isInstance(data)) {
				XmppRequestItem item = (XmppRequestItem)data;

				if (!getSourceId().equalsIgnoreCase(item.getName())) {
					Logger.debug(TAG, String.format("SrcId:%s, doesn't match %s)", getSourceId(), item.getName()));
					return;
				}
				switch (item.getCode()) {

					// camera reports its p2p start time
					case XmppRequestItem.REQUEST_1819:
						try
						{
							// The value is converted to a string before parsing, so any value
							// whose text is a decimal long works: "12345" sets startTime to 12345.
							// A value that cannot be parsed is logged and leaves startTime
							// unchanged.
							startTime = Long.parseLong(String.valueOf(item.getValue()));
							Logger.debug(TAG, String.format("Receive camera p2p start time: [%s]", item.getValue()));
						}
						catch (NumberFormatException e1)
						{
							Logger.debug(TAG, String.format("Can not parse p2p start time: msg=[%s]", e1.getMessage()));
						}
						break;
				}
			}
		}
	};

    /**
     * The native init returns the buffer handle; a handle of 0 leaves isRunning false. The
     * listener registered here is removed only in uninit, so each instance should be released.
     */
    public P2PSession(long handler, String sourceId, String remoteVersion)
	{
		this.srcId = sourceId;
        this.channel = remoteVersion;
		this.tcpBuffer = new TCPBufferProxy();
		this.bufferHandle = this.tcpBuffer.AM_P2P_Buffer_Init(handler, 0);

		// Native logging is set to 1 when the app logger's level is above 0, and to 0 otherwise.
		TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(Logger.getLevel() > 0? 1 : 0);

		MessageManager.getInstance().addRelayListener(this.listener);
		Logger.debug(TAG, "add cameraMessageListener");
	}

    public String getSourceId(){
		return this.srcId;
	}

	@Override
	public String getModel() {
		return this.srcId;
	}

    @Override
    public String getVersion() {
        return this.channel;
    }

    @Override
    public void setQuality(int quality) {
        Logger.info(TAG, String.format("start face register via p2p, step=[%s], it may be an api usage error", quality));
    }

    @Override
	public void attachStream(final SessionBuffer streamBuffer) {
        this.streamBuffer = streamBuffer;
	}
	
	/**
	 * Removes the listener even when no buffer is running. The handle is set to 0 before the
	 * native uninit, so isRunning turns false at once. Returns the native result, or -1 when
	 * nothing was running, which includes a second call.
	 */
	private int uninit(){

		MessageManager.getInstance().removeRelayListener(listener);
		Logger.debug(TAG, String.format("Uninit start srcId=[%s], channel=[%s], handle=[%s], session=[%s]", this.srcId, "OldP2P", this.bufferHandle, this));

		int ret = -1;

		if (isRunning())
        {
            long handle = this.bufferHandle;
            this.bufferHandle = 0;
            ret = this.tcpBuffer.AM_P2P_Buffer_Uninit(handle);
            this.tcpBuffer = null;
        }

		Logger.debug(TAG, String.format("Uninit end, ret=[%s], srcId=[%s], channel=[%s],  session=[%s]", ret, this.srcId, "OldP2P", this));
		
		return ret;
	}
	
	public int startRelay(String remoteServerAddress, String localServerAddress, int iTaskID, boolean enableChiper, int type )
	{
		return -1; //this is a empty api
	}
	
	/**
	 * Both the proxy and a nonzero handle are required; uninit clears both.
	 */
	@Override
	public boolean isRunning() {
		return this.tcpBuffer != null && bufferHandle != 0;
	}

	@Override
	public long getBytesSent() {
		// Returns the native buffer handle, 0 once uninit has run.
		return bufferHandle;
	}

	@Override
	public String getSessionId() {
		// Returns the native buffer library's version string.
		return TCPBufferProxy.AM_Tcp_Buffer_Get_Version();
	}

	/**
	 * When a stream buffer is attached, uninit is handed to it through post instead of running
	 * here. Otherwise uninit runs at once on the caller's thread.
	 */
	@Override
	public void release() {
		if (this.streamBuffer != null)
		{
			this.streamBuffer.post(new Runnable() {
				@Override
				public void run() {
					uninit();
				}
			});
		}
		else
		{
			Logger.debug(TAG, "Uninit streamBuffer is null");
			uninit();
		}
	}

	@Override
	public void clearBuffer() {
		// Checks only the proxy before asking the native buffer to remove its audio buffer.
		if (this.tcpBuffer != null)
			this.tcpBuffer.AM_P2P_Buffer_Remove_AudioBuffer(bufferHandle);
	}

	@Override
	public void setParam(String raddr, int rport) {
		Logger.debug(TAG, String.format("updateRelayIPAndPort of P2PSession %s, should be a mistake call", getSourceId()));
	}

	@Override
	public void updateApModeParam(String servername, int port, String iv, String key, String deskey) {
		Logger.debug(TAG, String.format("updateApModeParam of P2PSession %s, should be a mistake call", getSourceId()));
	}

	@Override
	public long getTimestamp() {
		return startTime;
	}

	@Override
	public void selectChannel(String reqId) {
		Logger.info(TAG, "preSetupP2PChannel via p2pSession, it may be a mistake call");
	}

	@Override
	public void seek(long timestamp) {
		// Passes the timestamp and the version string to the native add-audio-buffer call.
		if (this.tcpBuffer != null)
		{
			this.tcpBuffer.AM_P2P_Buffer_Add_AudioBuffer(bufferHandle, timestamp, this.getVersion());
		}
	}

	@Override
	public void setPriority(int param) {
		// Same mapping as in the constructor: any positive value turns native logging on with
		// level 1, and anything else sets 0.
		int logLev = param > 0? 1 : 0;
		TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(logLev);
	}

	@Override
	public int getTimelineEventList(TimelineDef.InTimeLineParam param, TimelineDef.OutTimeLineParam data, String externDeviceId) {

		// Returns -1 without calling native code once uninit has run or if init produced no
		// handle.
		if (!isRunning())
    		return -1;

		return this.tcpBuffer.AM_Tcp_Buffer_Get_Timeline_Event_List(this.bufferHandle, this.getVersion(),
                true, param, data, externDeviceId);
	}

	@Override
	public int getTimelineSectionList(TimelineDef.InTimeLineParam param, TimelineDef.OutTimeLineParam data, String externDeviceId) {
		Logger.debug(TAG, "getTimeLineSectionList via p2p");

		// Returns -1 when not running; otherwise it returns the native section-list result, with
		// the flag passed as 1.
		if (!isRunning())
    		return -1;

		return this.tcpBuffer.AM_Tcp_Buffer_Get_Timeline_Section_List(this.bufferHandle, this.getVersion(),
                1, param, data, externDeviceId);
	}

	@Override
	public int setRate(String keyFrameRate, int deviceId) {
		return 0;
	}

	@Override
	public int getStatusCode() {
		return 0;
	}

    @Override
    public int setAudioMode(String param, int option) {
        return 0;
    }

    @Override
    public int setVideoMode(String param, int option) {
       return 0;
    }

    @Override
	public int connectServer(String server, int port, int source) {
		return 0;
	}

	@Override
	public void setRecording(boolean recording) {

	}

	@Override
	public int checkDevice(String sourceId) {
		return 0;
	}

	/**
	 * Always legacy mode, yet isLegacyReady below always reports not ready.
	 */
	@Override
	public boolean isLegacyMode() {
		return true;
	}

	@Override
	public boolean isLegacyReady() {
		return false;
	}

	@Override
	public int setConfig(String recordType, int mode) {
		return 0;
	}

	@Override
	public int[] listChannels(String sourceId) {
		// Returns an empty array, so callers see no channels.
		return new int[0];
	}

	@Override
	public int sendRequest(DeviceChannelParam params, RelayRequest request) {
		return 0;
	}

	@Override
	public void disconnect() {

	}

	@Override
	public void registerDevice(String sourceId, String param, String param1, String param2, String param3, String param4) {

	}

	@Override
	public String getServerAddress() {
		return null;
	}

	@Override
	public int queryCardUsage(String sourceId, SDCardInfo.SDCardUsage serialNo) {
		return 0;
	}

	@Override
	public int getServerPort() {
		return 0;
	}

	@Override
	public MessageResponse createStream(String sessionId, int channel, int maxClient, Object options) {
		return null;
	}

	@Override
	public String queryInfo(String sessionId) {
		return null;
	}

    @Override
    public void flush() {

    }

    @Override
    public int formatCard(SDCardInfo.SDCardUsage sdCardUsage, String cardSize) {
        return -1;
    }

    @Override
    public void writeBuffer(byte[] buffer) {

    }

    @Override
    public int readValue(String src, int code) {
        return 0;
    }

    @Override
    public byte[] getThumbnail(int width, int height, String platform) {
        return new byte[0];
    }

    /**
     * Always reports two channels.
     */
    @Override
    public int getChannelCount() {
        return 2;
    }

    @Override
    public int setSchedule(String sourceId, int maxClient) {
        return 0;
    }

    @Override
    public int setBitrate(String sourceId, int minClient) {
        return 0;
    }

	@Override
	public void sendEvent(int channelNo, long startTime, String streamName, String pbParam, int downLoadSpeed)
	{

	}

	@Override
	public void notifyChange(int channelNo, long startTime, String streamName, String pbParam) {

	}

	@Override
	public int queryRecords(String sourceId, PtzCommandType senval, int data, int[] softwareStatus) {
		return 0;
	}

	/**
	 * Accepts any value and reports 0 without storing it.
	 */
	@Override
    public int setMaxValue(String sourceId, int maxClient) {
        return 0;
    }
}
