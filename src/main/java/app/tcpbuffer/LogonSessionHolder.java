/*
 * Implements LogonSession without doing any work, and LogonSessionLocator returns it when the
 * reflective lookup fails. Methods return fixed results: -1 for most int and long values, false
 * for booleans, null for objects, and no action for void methods. A few exceptions are noted
 * below. A single lazily created instance is reached through getInstance.
 */
package app.tcpbuffer;

import android.content.Context;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;

import device.message.ConfiguredRequest;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.ResponseResult;
import device.message.WifiInfo2;
import app.relay.PtzCommandType;
import relay.client.protocol.RelayRequest;
import com.v2.clsdk.common.Logger;

import java.util.List;
import java.util.Map;

public class LogonSessionHolder implements LogonSession {

	private static String TAG = "LogonSessionHolder";
	/**
	 * Typed as the interface, and volatile so that double-checked locking publishes the object
	 * safely.
	 */
	private static volatile LogonSession sInstance;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private LogonSessionHolder()
	{
		Logger.debug(TAG, "construct init<>");
	}

	public static LogonSession getInstance()
	{
		if (sInstance == null)
		{
			// Locks on the interface's class object rather than on this class.
			synchronized (LogonSession.class) {
				if (sInstance == null)
					sInstance = new LogonSessionHolder();
			}
		}

		return sInstance;
	}
	@Override
	public MessageResponse openChannel(String sourceId, Object options) {
		return null;
	}

	@Override
	public boolean isLoggedOn(String sessionId) {
		return false;
	}

	@Override
	public void setOption(String key, boolean value) {

	}

	@Override
	public long getSession(String sourceId) {
		// Returns 0, which HolePunchManager treats as "no session".
		return 0;
	}

	/**
	 * Ignores defValue and returns -1 for every key.
	 */
	@Override
	public int getIntOption(String key, int defValue) {

		return -1;
	}

	@Override
	public int connectServer(String server, int port, int source) {

		return -1;
	}

	@Override
	public int execute(String sessionId, String serverAddress) {

		return -1;
	}

	@Override
	public long getLongValue(String key) {

		return -1;
	}

	@Override
	public void initP2P(Context context, ConfiguredRequest request, P2PWrapperCallback callback) {
	}

	@Override
	public int checkDevice(String sourceId) {

		return -1;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setMuted(boolean malResult) {

	}

	@Override
	public int getP2pConnectType(String sourceId) {

		return -1;
	}

	@Override
	public int sendPtzControl(String deviceId, int direction, int speed, String requestJson) {
		return -1;
	}

	@Override
	public int startPlayback(String sourceId, String channelNo, int channelNo1, String options, String implClass, int type) {
		return -1;
	}

	@Override
	public boolean isReady(String sourceId) {
		// Never ready, so callers that wait on readiness should not proceed.
		return false;
	}

	@Override
	public long getBytesSent() {
		return -1;
	}

	@Override
	public String getSessionId() {
		return null;
	}

	/**
	 * Returns a one-element array holding 0, not an empty array, so callers that iterate it see a
	 * single channel 0.
	 */
	@Override
	public int[] listChannels(String sessionId) {
		return new int[1];
	}

	@Override
	public int login(String sessionId, String account, String password, String snapshot, String source, String deviceId) {
		return -1;
	}

	@Override
	public int sendRequest(DeviceChannelParam params, RelayRequest request) {

		return -1;
	}

	@Override
	public int downloadFile(String sessionId, String remoteName, int bufSize, int localParam, boolean secParamFlag) {

		return -1;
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
	public void release() {
	}

	@Override
	public String getDeviceName(String sourceId) {
		return null;
	}

	@Override
	public int queryCardUsage(String sourceId, SDCardInfo.SDCardUsage query) {
		return -1;
	}

	/**
	 * Reports every write as failed and sends nothing.
	 */
	@Override
	public boolean writeData(long session, byte[] msg, int priority, boolean lossReporting) {
		return false;
	}

	@Override
	public int getServerPort() {
		return -1;
	}

	@Override
	public void setSession(long session) {

	}

	@Override
	public MessageResponse createStream(String sessionId, int param1, int param2, Object params) {
		return null;
	}

	@Override
	public String queryInfo(String sessionId) {
		return null;
	}

	@Override
	public int configure(String sourceId, boolean param) {
		return -1;
	}

	@Override
	public boolean isConnected() {
		// Always reports not connected.
		return false;
	}

	@Override
	public void setParam(String raddr, int rport) {

	}

	@Override
	public int setDoubleParam(String key, double value, String snapshot) {
		return -1;
	}

	@Override
	public int executeCommand(String sessionId, WifiInfo2 wifi) {
		return -1;
	}

	@Override
	public int updateValue(String path, int uid) {
		return -1;
	}

	@Override
	public ResponseResult getResult(String sessionId) {
		return null;
	}

	@Override
	public String getRelayInfo(String deviceId) {
		return null;
	}

	@Override
	public MessageResponse openDataChannel(String sourceId, int options) {
		return null;
	}

	@Override
	public int bindDevice(String deviceId, String description) {
		return -1;
	}

	@Override
	public long getCount(String sessionId) {
		return -1;
	}

	@Override
	public String getStatus(String sourceId) {
		return null;
	}

	/**
	 * Returns 0 here, unlike the -1 most other int methods return.
	 */
	@Override
	public int updateConfig(Map<String, String> value) {
		return 0;
	}

	@Override
	public int queryRecords(String sourceId, PtzCommandType senval, int data, int[] softwareStatus) {
		return -1;
	}

	@Override
	public int sendItems(String sourceId, List<PtzPosition> items) {
		return -1;
	}

	@Override
	public int sendData(byte[] msg) {
		return -1;
	}

	@Override
	public void setPriority(int priority) {

	}

	@Override
	public int checkStatus(String sourceId, int type) {
		return -1;
	}

	/**
	 * No P2P wrapper exists; initP2P above creates none.
	 */
	@Override
	public P2PWrapper getWrapper() {
		return null;
	}


}
