/*
 * Defines the client operations that sit beside the cloud API bundle. These are naming, refresh,
 * device discovery and registration with their listeners, command sending with a timeout, stream
 * quality changes, relay callback registration and removal, disconnect, logout, token fetching and
 * raw URL requests. Text receiving and stats building are inherited.
 */
package app.client;

import com.v2.clsdk.discovery.DeviceDiscoverer;
import com.v2.clsdk.discovery.DeviceRegister;
import com.v2.clsdk.discovery.DiscoverParam;
import com.v2.clsdk.discovery.RegisterParam;

import relay.client.protocol.RelayCallback;

public interface ClientApi extends Identifiable, TextListener, StatsProvider {

    @Override
    String getName();

    void refresh();

    void openChannel(DiscoverParam param, DeviceDiscoverer.DiscoverListener listener);


    void sendCommand(String username, String command, int timeout);

    void updateQuality(String stream, int streamType, int quality);

    void subscribe(RegisterParam param, DeviceRegister.RegisterListener listener);

    void addListener(RelayCallback callback);

    void removeListener(RelayCallback back);

    void disconnect();

    void logout();

    String fetchToken(String userId);

    String request(String url, String params);
}
