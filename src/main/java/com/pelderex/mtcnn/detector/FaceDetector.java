/*
 * Contract for a face detector: initialize from model files, detect and crop, toggle drawing,
 * release.
 */
package com.pelderex.mtcnn.detector;

import android.graphics.Bitmap;

public interface FaceDetector {

    Bitmap detect(Bitmap inputImage);
    void setDrawFaces(boolean drawFaces);
    int init(String modelFile);
    void release();
}
