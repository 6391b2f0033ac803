/*
 * HTTP-based player built on CLXPlayer that forwards construction and seeking to the base class.
 * It watches player messages so a timeline can continue into the next segment: when the player
 * reports message 1000 with info 32793, onMessage asks the data source for the next time list and
 * URL. If both are usable, it swaps them into the running player. A separate static helper
 * configures an OkHttp builder's connection specs and TLS socket factory.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.common.Logger;
import app.http2.TlsSocketFactory;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * player class for HTTP playback
 */
public class CLXPlayerHttp extends CLXPlayer {

    public CLXPlayerHttp(Context context, SurfaceView surfaceView, boolean isUseHardware, SurfaceTexture.OnFrameAvailableListener frameListener,
                  CLXPlayerDataSource dataSource, CLXPlayerDelegate delegate, String timeLineStr, long[] times, ByteBuffer feyuvbuf, int querynum, CLXPlayerParam clxPlayerParam) {
        super(context, surfaceView, isUseHardware, frameListener, dataSource, delegate, timeLineStr, times, feyuvbuf, querynum, clxPlayerParam);
    }

    @Override
    public void seek(int mLiveTimeLineProgress) {
        super.seekTo(mLiveTimeLineProgress);
    }

    /**
     * Only reached from onPlayerMessage when what == 1000; other info values are logged and
     * ignored.
     */
    private void onMessage(CMMFMediaPlayer player, int messageInfo, int level) {
        Logger.debug("CLXPlayer", String.format("onMessage, messageInfo=[%s], level=[%s], player=[%s]", messageInfo, level, this));
        // 32793: the player asks for the next timeline segment
        if (messageInfo == 32793) {

            long[] nextTimeList = mPlayerDataSource.getNextTimeList();

            // Indexes 1 and 2 are read as the segment start and end, so at least three entries are
            // needed. For example, a list {0, 100, 200} asks for the URL from 100 to 200, and
            // index 0 is not read here.
            if (nextTimeList != null && nextTimeList.length >= 3) {
                String url = mPlayerDataSource.getNextPlayUrl(nextTimeList[1], nextTimeList[2]);

                Logger.info("CLXPlayer", String.format("onMessage, next url =[%s]", url));
                if (!TextUtils.isEmpty(url)) {
                    // The URL is updated before the time list, and only when the URL is non-empty,
                    // so an empty answer keeps both the old URL and the old list.
                    updateTimelineURL(url);
                    setTimelineList(nextTimeList);
                } else {
                    Logger.info("CLXPlayer", "Next url is null");
                }
            }
        }
    }

    /**
     * Mutates the given builder in place: it sets connection specs, then an SSL socket factory
     * backed by the platform's default X509 trust manager. Any failure is rethrown as
     * RuntimeException, and by then the connection specs may already be applied.
     */
    public static void unsafeOKhttp(OkHttpClient.Builder builder) {
        try {
            ConnectionSpec connectionSpec;
            // Below API 22 the MODERN_TLS spec keeps its default TLS versions; from API 22 on it
            // is limited to TLS 1.2. CLEARTEXT is listed too, so plain HTTP connections are
            // allowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
            } else {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
            }
            Logger.debug("CLXPlayer", "connectionSpecs add ConnectionSpec.CLEARTEXT");
            builder.connectionSpecs(Arrays.asList(connectionSpec, ConnectionSpec.CLEARTEXT));

            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initializes the factory with the system default trusted
            // certificates, and the first X509TrustManager found is used.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager},
                    new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();
            // On API 16 to 21 the socket factory is wrapped in TlsSocketFactory; the same trust
            // manager is passed in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                builder.sslSocketFactory(new TlsSocketFactory(sslSocketFactory), trustManager);
            } else {
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer mp, int what, int arg1, int arg2) {
        // Both branches reach the base handler. Only what == 1000 is also routed to onMessage
        // first, with arg1 and arg2 as its info and level.
        if (what != 1) {
            if (what == 1000) {
                onMessage(mp, arg1, arg2);
            }
            super.onPlayerMessage(mp, what, arg1, arg2);
        } else {
            super.onPlayerMessage(mp, what, arg1, arg2);
        }
    }

    /**
     * Empty override, so setUp does nothing for this player.
     */
    @Override
    public void setUp() {
    }
}
