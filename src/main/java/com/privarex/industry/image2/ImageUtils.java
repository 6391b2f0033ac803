/*
 * Static helpers for bitmaps: JPEG encoding to Base64, quality-stepped compression toward a size
 * cap, reading and applying EXIF rotation, and subsampled decoding from a file path or from an
 * existing bitmap. Both decode helpers read the bounds first with inJustDecodeBounds, then decode
 * again with an integer sample size taken from the longer side. initPicasso installs the
 * process-wide Picasso singleton and uses a stored preference to choose between the default
 * downloader and one backed by an OkHttp client built here. Building that client relies on
 * createSslSocketFactory setting the static trustManager field before the field is read.
 */
package com.privarex.industry.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.prefs.PreferenceStore;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class ImageUtils {

    /**
     * Encodes the bitmap as JPEG at the given quality and returns the bytes as a single-line
     * Base64 string, since NO_WRAP adds no line breaks. Returns null when bitmap is null or an
     * IOException occurs.
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike; the stream may already be closed by the try
            // block, and closing a ByteArrayOutputStream again has no effect.
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Lowers the JPEG quality step by step until the encoded size falls under sizeKb kilobytes or
     * the quality passes below zero, then decodes the last encoding into a new bitmap. The first
     * encode at 100 only feeds the initial size check. Example with sizeKb 200: if quality 90
     * yields 1200 KB, the step is 60 and the next try is 30; if that yields 400 KB, the step is 10
     * and the next try is 20. bitmap must not be null.
     */
    public static Bitmap compressToSize(Bitmap bitmap, int sizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Sizes use integer division, so 199.9 KB counts as 199 and already meets a cap of 200.
        while (options >= 0 && baos.toByteArray().length / 1024 >= sizeKb) {
            baos.reset();//重置baos即清空
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//把压缩后的数据放到baos中
            // The step depends on the size just produced, so large outputs lose quality faster.
            // options may end negative, which ends the loop and keeps the last encoding.
            options -= getCompressQuality(baos.toByteArray().length / 1024);//按当前大小减少质量
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        Bitmap resultBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return resultBitmap;
    }

    /**
     * Assigned as a side effect of createSslSocketFactory and read by createHttpClient right after
     * that call; it is null until the first call.
     */
    private static X509TrustManager trustManager;

    /**
     * Builds a TLS socket factory around a new TrustAllManager and stores that manager in
     * trustManager. Returns null if the TLS context cannot be created or initialised.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory result = null;
        try {
            trustManager = new TrustAllManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            result = sslContext.getSocketFactory();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Installs the Picasso singleton. Picasso rejects a second setSingletonInstance call, or one
     * made after its singleton already exists, so this must run once and early.
     */
    public static void initPicasso(final Context context) {
        final boolean environmentDebug = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                .getBoolean("Environment", false);
        // The "Environment" flag in the "GeneralInfo" store, false when absent, selects the
        // OkHttp-backed downloader; otherwise Picasso's default downloader is used.
        if (environmentDebug) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new OkHttp3Downloader(createHttpClient())).build());
        } else {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        }
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Java evaluates arguments left to right, so createSslSocketFactory runs and assigns
        // trustManager before the field is read as the second argument.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new AllowAllHostnameVerifier()).connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5L, TimeUnit.MINUTES));
        return builder.build();
    }

    /**
     * Maps the current encoded size in KB to a quality step: above 1000 gives 60, 751 to 1000
     * gives 40, 501 to 750 gives 20, and 500 or less gives 10.
     */
    private static int getCompressQuality(int size) {
        if (size > 1000) {
            return 60;
        } else if (size > 750) {
            return 40;
        } else if (size > 500) {
            return 20;
        } else {
            return 10;
        }
    }

    private static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Returns the clockwise rotation in degrees (0, 90, 180 or 270) recorded in the file's EXIF
     * orientation tag. A missing tag, any flipped or transposed orientation, or an IOException all
     * give 0.
     */
    public static int readExifRotation(String photoPath) {
        int result = 0;
        try {
            ExifInterface imgParams = new ExifInterface(photoPath);
            int orientation = imgParams.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a rotated copy and recycles origin, so callers must stop using origin unless the
     * same object comes back. If allocation fails with OutOfMemoryError, origin is returned
     * unrotated and stays usable.
     */
    public static Bitmap rotateBitmap(int rotateDegree, Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);

        Bitmap tmp = null;
        try {
            tmp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError oe) {
            //do nothing
        }
        if (tmp == null) {
            tmp = origin;
        }
        // createBitmap can hand back the source itself, as it does for an identity matrix, so
        // recycling happens only when a separate bitmap was made.
        if (origin != tmp) {
            origin.recycle();
        }
        return tmp;
    }

    /**
     * Decodes twice: first only the bounds, then the pixels with an integer subsampling factor
     * from the longer side. Landscape width is divided by targetHeight and portrait height by
     * targetWidth, while square images keep a factor of 1. Example: 4000x3000 with targetHeight
     * 1000 gives 4000/1000 = 4.
     */
    public static Bitmap decodeScaledFile(String photoPath, int targetWidth, int targetHeight) {
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        int bmWidth = options.outWidth;
        int bmHeight = options.outHeight;

        if (bmWidth > bmHeight && bmWidth > targetHeight) {
            // The cast truncates, so 1800/1000 gives 1 and the image is not reduced.
            sampleSize = (int) (bmWidth / (float) targetHeight);
        } else if (bmWidth < bmHeight && bmHeight > targetWidth) {
            sampleSize = (int) (bmHeight / (float) targetWidth);
        }
        // Keeps the factor at least 1 when the division yields zero or less, for example with a
        // negative target.
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    /**
     * Uses the same bounds-then-decode scheme as decodeScaledFile, but on an in-memory JPEG
     * encoding of source at quality 100. source is left untouched and a new bitmap is returned.
     */
    public static Bitmap decodeScaledBitmap(Bitmap source, double targetWidth, double targetHeight) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // read the bounds, then rewind the stream for the real decode
        BitmapFactory.decodeStream(isBm, null, options);
        isBm.reset();
        int bmWidth = options.outWidth;
        int bmHeight = options.outHeight;

        if (bmWidth > bmHeight && bmWidth > (float) targetHeight) {
            sampleSize = (int) (bmWidth / (float) targetHeight);
        } else if (bmWidth < bmHeight && bmHeight > (float) targetWidth) {
            sampleSize = (int) (bmHeight / (float) targetWidth);
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(isBm, null, options);
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }
}
