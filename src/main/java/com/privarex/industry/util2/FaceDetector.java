/*
 * Wraps a native MTCNN face detector as a lazily created singleton. The first getInstance copies
 * seven model files from the app's assets into the cache directory. It then points the detector at
 * that directory, with a trailing slash, and turns off face drawing. detectFace passes each bitmap
 * straight to the detector and works only after getInstance has run, because the detector lives in
 * a static field that the constructor sets.
 */
package com.privarex.industry.util2;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.pelderex.mtcnn.MtcnnFaceDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceDetector {

    private static MtcnnFaceDetector detector;

    private static FaceDetector instance;

    private FaceDetector(ContextWrapper context) {
        copyAssetToCache(context, "det1.bin");
        copyAssetToCache(context, "det2.bin");
        copyAssetToCache(context, "det3.bin");
        copyAssetToCache(context, "det1.param.bin");
        copyAssetToCache(context, "det2.param.bin");
        copyAssetToCache(context, "det3.param.bin");
        copyAssetToCache(context, "model_0001.bin");

        File cache = new File(context.getCacheDir(), "");
        detector = new MtcnnFaceDetector();
        detector.init(cache.getAbsolutePath() + "/");
        detector.setDrawFaces(false);
    }

    /**
     * Returns true when the file is already cached or has just been copied. An existing file
     * longer than 10 bytes is kept as is, while a shorter one, say a 4-byte leftover, is copied
     * over again. On an IOException the partial file is deleted and false is returned.
     */
    private static boolean copyAssetToCache(ContextWrapper context, String filename) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, filename);
            if (!outFile.exists()) {
                if (!outFile.createNewFile()) {
                    return false;
                }
            } else if (outFile.length() > 10) {
                return true;
            }

            InputStream is = context.getAssets().open(filename);
            FileOutputStream fos = new FileOutputStream(outFile);
            int byteCount;
            byte[] buffer = new byte[1024];
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(context.getCacheDir(), filename).delete();
        }

        return false;
    }

    public static FaceDetector getInstance(ContextWrapper context) {
        if (instance == null) {
            instance = new FaceDetector(context);
        }
        return instance;
    }

    public Bitmap detectFace(Bitmap image) {
        return detector.detect(image);
    }
}
