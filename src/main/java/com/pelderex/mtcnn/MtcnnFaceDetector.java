/*
 * Implements FaceDetector on top of the MTCNN wrapper: init creates the wrapper and loads models
 * from a directory, detect runs a two-step native pipeline, and release frees the native model.
 * detect sends the bitmap's raw pixels to the native detector, keeps the face with the largest
 * box, and crops around it with a margin. It then runs the native attribute check on the crop and,
 * if drawing is on, draws the box and returned points onto that crop. The crop is returned, or
 * null when there is no wrapper, no face or a failed check.
 */
package com.pelderex.mtcnn;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelderex.mtcnn.detector.FaceDetector;
import com.pelderex.mtcnn.model.CroppedFace;
import com.pelderex.mtcnn.model.FaceRect;
import com.pelderex.mtcnn.util.BitmapUtils;

import java.io.IOException;

/**
 * FaceDetector implementation based on the native MTCNN library.
 */

public class MtcnnFaceDetector implements FaceDetector {

    private static final String TAG = "com.pelderex.mtcnn.b";

    /**
     * Null until init is called; init assigns it before loading, so it stays non-null even after a
     * failed load.
     */
    private MTCNN mtcnn;
    /**
     * Defaults to true, so detect draws onto the returned crop unless setDrawFaces(false) was
     * called.
     */
    private boolean drawFaces = true;

    public MtcnnFaceDetector() {
        Log.i(TAG, "Facedetector Version Name：" + BuildConfig.VERSION_NAME);
        Log.i(TAG, "Facedetector Version Code：" + BuildConfig.VERSION_CODE);
    }


    /**
     * Crop the area around the face, with some additional margin around the face
     *
     * @param inputImage original image
     * @param box        face box
     * @return cropped face
     */
    private CroppedFace cropFace(Bitmap inputImage, FaceRect box) {
        return BitmapUtils.cropAroundFace(inputImage, box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
    }

    /**
     * detect the largest face
     *
     * @param inputImage  image to search
     * @param minFaceSize value passed to the native detector
     * @return box of the largest face, or null if none was found
     */
    private FaceRect detectLargestFace(Bitmap inputImage, int minFaceSize) {
        int inputWidth = inputImage.getWidth();
        int inputHeight = inputImage.getHeight();
        // The bytes are the bitmap's raw pixels in its own config, e.g. 4 bytes per pixel for
        // ARGB_8888; the native call receives only width and height alongside them.
        byte[] inputImageBytes = BitmapUtils.bitmapToBytes(inputImage);
        //FaceDetect
        int[] faceInfo = mtcnn.FaceDetect(inputImageBytes, inputWidth, inputHeight, minFaceSize);
        // The result holds the face count at index 0 followed by 14 ints per face, of which the
        // first four are left, top, right, bottom; null or a zero count means no face.
        if (faceInfo==null || faceInfo[0]==0){
            Log.d(TAG,"faceInfo num="+(faceInfo==null ? 0 : faceInfo[0]));
            return null;
        }
        //计算最大面积
        long maxNum = 0;
        int k = 0;
        // Keeps the index of the first face with the strictly largest area, e.g. boxes 10x10 and
        // 20x5 both give 100, so the first wins. The product is computed in int before it is
        // stored in the long.
        for(int i=0;i<faceInfo[0];i++){
            int int_left = faceInfo[1+i*14];
            int int_top = faceInfo[1+i*14+1];
            int int_right = faceInfo[1+i*14+2];
            int int_bottom = faceInfo[1+i*14+3];
            if(maxNum<((int_right-int_left)*(int_bottom-int_top))){
                maxNum = ((int_right-int_left)*(int_bottom-int_top));
                k=i;
            }
        }

        return new FaceRect(faceInfo[1+k*14], faceInfo[1+k*14+1], faceInfo[1+k*14+2], faceInfo[1+k*14+3]);
    }


    @Override
    public Bitmap detect(Bitmap inputImage) {
        // Only reached with null when init was never called.
        if (mtcnn==null) {
            Log.e(TAG, "Facedetector-mtcnn non-existent");
            return null;
        }


        // The literal 4 is passed on to the native FaceDetect as its last argument.
        FaceRect faceRect = detectLargestFace(inputImage,4);
        if (faceRect!=null) {
            CroppedFace cropfaceRect = cropFace(inputImage, faceRect);
            Bitmap cropFaceImage = cropfaceRect.getImage();
            // These coordinates are relative to the crop, not the input image, because
            // cropAroundFace shifts them by the crop origin.
            int ihead_x = cropfaceRect.getLeft();
            int ihead_y = cropfaceRect.getTop();
            int ihead_w = cropfaceRect.getRight()-cropfaceRect.getLeft();
            int ihead_h = cropfaceRect.getBottom()-cropfaceRect.getTop();
            byte[] bytes = BitmapUtils.bitmapToBytes(cropFaceImage);
            // A null result makes detect return null, and nothing is drawn.
            int[] SegFaceInfo = mtcnn.CheckFaceDetect(bytes, cropFaceImage.getWidth(), cropFaceImage.getHeight(), ihead_x, ihead_y, ihead_w, ihead_h);
            if(SegFaceInfo!=null) {
                Log.d(TAG,"CheckFaceInfos success");
                if (drawFaces) {
                    // Draws onto the same bitmap that is returned, so the caller receives the
                    // annotated crop.
                    BitmapUtils.drawFaceBox(cropFaceImage,cropfaceRect.getLeft(),cropfaceRect.getTop(),cropfaceRect.getRight(),cropfaceRect.getBottom(),SegFaceInfo);
                }
            }else {
                Log.d(TAG,"CheckFaceInfos fail");
                return null;
            }
            return cropFaceImage;
        }
        Log.d(TAG,"faceInfo1 fail");
        return null;
    }


    /**
     * when set true, the face's rectangle and landmark
     * is drawn
     *
     * @param drawFaces boolean
     */
    @Override
    public void setDrawFaces(boolean drawFaces) {
        this.drawFaces = drawFaces;
    }

    @Override
    public int init(String modelFile) {
        try {
            mtcnn = new MTCNN();
            // Returns the wrapper's 0 or -1, and -1 here when a model file cannot be read.
            return mtcnn.init(modelFile);
        } catch (IOException e) {
            Log.e(TAG, "init Facedetector-mtcnn error");
            return -1;
        }
    }

    @Override
    public void release() {
        // Nothing is uninitialized if init was never called; the wrapper reference itself stays
        // set afterwards.
        if (mtcnn!=null) {
            mtcnn.FaceDetectionModelUnInit();
        }
    }
}
