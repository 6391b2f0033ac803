/*
 * Builds HTTPS plumbing for two client styles. `installTrustManager` swaps an HttpsURLConnection's
 * socket factory for one from a TLS context built on the shared `trustManagers`. `createClient`
 * builds an Apache DefaultHttpClient whose https scheme uses one of two nested socket factories,
 * chosen by DnsHelper's environment. Both factories layer TLS over an already connected socket,
 * restrict it to TLSv1.2 and then run the hostname verifier. Debug mode skips all of this in both
 * paths, and any failure falls back to a plain client.
 */
package com.privarex.industry.http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.config.DnsHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * One shared array, reused as the trust managers of every SSLContext built in
     * installTrustManager.
     */
    static TrustManager[] trustManagers = new AppTrustManager[]{new AppTrustManager()};

    /**
     * 安装信任管理器
     */
    public static void installTrustManager(final HttpsURLConnection conn) {
        try {
            // In debug mode the connection keeps whatever socket factory it already had.
            if (DnsHelper.isDebugMode()) {
                //调试模式下不安装信任管理器
            } else {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                conn.setSSLSocketFactory(sc.getSocketFactory());
            }

        } catch (Exception e) {
            // A failure here is only printed, so the connection goes on with its previous socket
            // factory.
            e.printStackTrace();
        }
    }

    /**
     * 强制TLS1.2
     */
    private static Socket enableTls12(Socket socket) {
        // Null and non-TLS sockets pass through untouched. For TLS sockets the enabled list is
        // replaced by TLSv1.2 alone, so a peer without TLSv1.2 fails the handshake.
        if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }

    public static DefaultHttpClient createDefaultClient() {
        HttpParams params = new BasicHttpParams();
        // Both limits are in milliseconds: 60000 ms is 60 s to connect and 60 s of silence while
        // reading.
        HttpConnectionParams.setConnectionTimeout(params, 60000);// 设置请求超时60秒
        HttpConnectionParams.setSoTimeout(params, 60000); // 设置等待数据超时60秒
        return createClient(params);
    }

    public static DefaultHttpClient createClient(final HttpParams params) {
        try {
            SSLSocketFactory sslFactory = null;
            if (!DnsHelper.isDebugMode()) {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty in-memory store, which must happen before the
                // store can be handed to the SSLSocketFactory constructors.
                trustStore.load(null, null);
                // If getEnvironment returned null, equals would throw. That exception is caught
                // below and yields the fallback client.
                if (DnsHelper.getEnvironment().equals(DnsHelper.Environment2.Pro)) {//正式环境，需要验证证书
                    sslFactory = new SniSocketFactory(trustStore);
                } else {
                    sslFactory = new TrustAllSocketFactory(trustStore);
                }
                // The verifier set here is the one that verifyHost later applies to every socket
                // the factory creates.
                sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                SchemeRegistry schReg = new SchemeRegistry();
                schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schReg.register(new Scheme("https", sslFactory, 443));
                // The thread-safe manager lets a single client run requests from several threads
                // over the registered http/80 and https/443 schemes.
                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
                return new DefaultHttpClient(conMgr, params);
            } else {
                // In debug mode the caller's params are used as given; no HTTP version or charset
                // is added and the default schemes apply.
                return new DefaultHttpClient(params);
            }
        } catch (Exception e) {
        }
        // Reached only after an exception was swallowed. This client ignores the caller's params,
        // including the 60 s timeouts.
        return new DefaultHttpClient();
    }

    private static class BaseTrustSocketFactory extends SSLSocketFactory {
        /**
         * The field initializer runs before the constructor body, so its NoSuchAlgorithmException
         * is covered by the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

        public BaseTrustSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // Null key managers, trust managers and random source make JSSE use the platform
            // defaults for each.
            sslContext.init(null, null, null);
        }

        Socket verifyHost(Socket socket, String host) throws IOException {
            if (socket instanceof SSLSocket) {
                // verify throws an IOException on a name mismatch, so the caller gets an exception
                // instead of the socket.
                getHostnameVerifier().verify(host, (SSLSocket) socket);
            }
            return socket;
        }
    }

    private static class TrustAllSocketFactory extends BaseTrustSocketFactory {
        public TrustAllSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose)
                throws IOException, UnknownHostException {
            // Wraps the connected plain socket in TLS using this class's own sslContext rather
            // than the superclass's store. It then narrows the socket to TLSv1.2 and checks the
            // host name.
            return verifyHost(enableTls12(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose)), host);
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }
    }

    private static class SniSocketFactory extends BaseTrustSocketFactory {

        SniSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException, IOException {
            super(truststore);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Android's getDefault with 0 gives a factory with no handshake timeout.
            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            SSLSocket sock = (SSLSocket) sf.createSocket(socket, host, port, autoClose);
            // All supported protocols are enabled first, but enableTls12 below narrows the list
            // again, so TLSv1.2 is what remains.
            sock.setEnabledProtocols(sock.getSupportedProtocols());
            // From API 17, setHostname sets the SNI name directly. Older releases try the same
            // method by reflection, and if that fails the handshake goes ahead without SNI after a
            // log line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sf.setHostname(sock, host);
            } else {
                try {
                    Method setHostname = sock.getClass().getMethod("setHostname", String.class);
                    setHostname.invoke(sock, host);
                } catch (Exception e) {
                    Logger.log("SNI not useable");
                }
            }
            return verifyHost(enableTls12(sock), host);
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }
    }
}
