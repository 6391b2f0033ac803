/*
 * Extends the relay service contract with P2P logon operations: relay info lookup, P2P connect
 * type and readiness for each source, the P2P wrapper and its setup, and a session handle for each
 * source. HolePunchManager reads getSession and treats 0 as no session.
 */
package app.tcpbuffer;

import android.content.Context;

import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;

import device.message.ConfiguredRequest;
import relay.client.protocol.RelayService;

public interface LogonSession extends RelayService {

	String getRelayInfo(String deviceId);

	int getP2pConnectType(String sourceId);

	boolean isReady(String sourceId);

	P2PWrapper getWrapper();

	void initP2P(Context context, ConfiguredRequest request, P2PWrapperCallback callback);

	long getSession(String sourceId);


	@Override
	long getBytesSent();

	@Override
	void disconnect();

	@Override
	void release();

	void setSession(long session);

	@Override
	void registerDevice(String server, String port, String extras, String deviceId, String capacity, String description);

	boolean isLoggedOn(String sessionId);
}
