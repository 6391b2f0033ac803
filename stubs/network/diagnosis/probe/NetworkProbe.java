// Stand-in for the network diagnosis probe library (not served): looks up hosts and fetches URLs with the JDK instead of its own probes.
package network.diagnosis.probe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

public class NetworkProbe {
    private static final NetworkProbe INSTANCE = new NetworkProbe();

    public static NetworkProbe getInstance() {
        return INSTANCE;
    }

    /** The first IPv4 address of this machine that is not a loopback one. */
    public String getPublicIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }

    /** No resolver address can be read here. */
    public String getDnsIp() {
        return "";
    }

    /** The body of url, or "" when it can't be fetched. */
    public String getVersion(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The address the host of url resolves to, or "" when it doesn't. */
    public String checkUrl(String url) {
        try {
            return InetAddress.getByName(new URL(url).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Milliseconds to reach host, or "" when it can't be reached. */
    public String ping(String host) {
        try {
            long start = System.currentTimeMillis();
            if (InetAddress.getByName(host).isReachable(3000)) {
                return String.valueOf(System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            // unreachable
        }
        return "";
    }
}
