/*
 * Wraps the native "mtcnn" library, which is loaded when the class is first used, and exposes its
 * detection calls as native methods on an instance. init reads six network files from a model
 * directory into byte arrays, stage by stage (det1, det2, det3). It hands them to the native
 * initializer and, only after that succeeds, pushes fixed values for minimum face size, time count
 * and thread count. Detection and uninit calls then go straight to native code.
 */
package com.pelderex.mtcnn;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MTCNN {
    public static final String TAG = MTCNN.class.getName();
    static {
        // If the library cannot be found, UnsatisfiedLinkError is thrown while the class
        // initializes, before any instance exists.
        System.loadLibrary("mtcnn");
    }

    /**
     * Fixed tuning values that init passes to the native side after the models load; a change only
     * takes effect on the next init.
     */
    private static final int MIN_FACE_SIZE = 5;
    private static final int TIME_COUNT = 1;
    private static final int THREADS_NUMBER = 2;

    /**
     * These names are appended directly to the directory string given to loadModels, so that
     * string must end with a path separator, e.g. "/data/models/" gives
     * "/data/models/det1.param.bin".
     */
    public static final String DET1_PARAM_FILE = "det1.param.bin";
    public static final String DET2_PARAM_FILE = "det2.param.bin";
    public static final String DET3_PARAM_FILE = "det3.param.bin";
    public static final String DET1_BIN_FILE = "det1.bin";
    public static final String DET2_BIN_FILE = "det2.bin";
    public static final String DET3_BIN_FILE = "det3.bin";
    public static final String MODEL_FILE = "model_0001.bin";

    // 模型初始化，初始化网络模型和参数。
    public native boolean FaceDetectionModelInit(String faceDetectionModelPath,byte[] Det1Param,byte[] Det1Bin,byte[] Det2Param,byte[] Det2Bin,byte[] Det3Param,byte[] Det3Bin);
    // 反初始化
    public native boolean FaceDetectionModelUnInit();
    // 多人脸检测，提取检测出来的所有脸，一次性返回多个人脸结构体。
    public native int[] FaceDetect(byte[] imageDate, int imageWidth, int imageHeight,int imageChannel);
    // 最大人脸检测，提取检测到的最大人脸的特征。
    public native int[] MaxFaceDetect(byte[] imageDate, int imageWidth, int imageHeight,int imageChannel);
    // 最大人脸属性检测，根据检测到的人脸取相应的属性。
    public native int[] CheckFaceDetect(byte[] imageDate, int imageWidth, int imageHeight,int ihead_x, int ihead_y, int ihead_w, int ihead_h);

    // 设置最小人脸尺寸
    public native boolean SetMinFaceSize(int minSize);
    // 设置时间统计参数
    public native boolean SetTimeCount(int timeCount);
    // 设置线程数量值
    public native boolean SetThreadsNumber(int threadsNumber);

    /**
     * Reads the param and bin file of each stage in order, then calls the native initializer with
     * the directory and all six arrays. Returns -1 as soon as a read yields zero bytes or the
     * native call returns false; a missing file throws FileNotFoundException, an IOException, to
     * the caller.
     */
    private int loadModels(String dir) throws IOException {

        InputStream detParamInputStream1 = new FileInputStream(dir + DET1_PARAM_FILE);
        // The array is sized from available() and filled by a single read; count1 is the number of
        // bytes that read returned.
        byte[] det1Param = new byte[detParamInputStream1.available()];
        int count1 = detParamInputStream1.read(det1Param);
        Log.i(TAG, "model byteCode：" + count1 + " path:" + dir + DET1_PARAM_FILE);
        detParamInputStream1.close();
        // An empty file stops loading before the next file is opened.
        if (count1==0) return -1;
        InputStream detInputStream1 = new FileInputStream(dir + DET1_BIN_FILE);
        byte[] det1Bin = new byte[detInputStream1.available()];
        int count2 = detInputStream1.read(det1Bin);
        Log.i(TAG, "model byteCode：" + count2 + " path:" + dir + DET1_BIN_FILE);
        detInputStream1.close();
        if (count2==0) return -1;


        InputStream detParamInputStream2 = new FileInputStream(dir + DET2_PARAM_FILE);
        byte[] det2Param = new byte[detParamInputStream2.available()];
        int count3 = detParamInputStream2.read(det2Param);
        Log.i(TAG, "model byteCode：" + count3 + " path:" + dir + DET2_PARAM_FILE);
        detParamInputStream2.close();
        if (count3==0) return -1;
        InputStream detInputStream2 = new FileInputStream(dir + DET2_BIN_FILE);
        byte[] det2Bin = new byte[detInputStream2.available()];
        int count4 = detInputStream2.read(det2Bin);
        Log.i(TAG, "model byteCode：" + count4 + " path:" + dir + DET2_BIN_FILE);
        detInputStream2.close();
        if (count4==0) return -1;


        InputStream detParamInputStream3 = new FileInputStream(dir + DET3_PARAM_FILE);
        byte[] det3Param = new byte[detParamInputStream3.available()];
        int count5 = detParamInputStream3.read(det3Param);
        Log.i(TAG, "model byteCode：" + count5 + " path:" + dir + DET3_PARAM_FILE);
        detParamInputStream3.close();
        if (count5==0) return -1;
        InputStream detInputStream3 = new FileInputStream(dir + DET3_BIN_FILE);
        byte[] det3Bin = new byte[detInputStream3.available()];
        int count6 = detInputStream3.read(det3Bin);
        Log.i(TAG, "model byteCode：" + count6 + " path:" + dir + DET3_BIN_FILE);
        detInputStream3.close();
        if (count6==0) return -1;

        // 0 is returned once all six reads got bytes and this call reports success.
        if (!FaceDetectionModelInit(dir,det1Param,det1Bin,det2Param,det2Bin,det3Param,det3Bin)) return -1;
        return 0;
    }


    public int init(String modelDir) throws IOException {
        // On a failed load none of the three setters run.
        if (loadModels(modelDir)==-1){
            return -1;
        }

        // The setters' boolean results are not checked, so init returns 0 once loading succeeds
        // even if a setter reports false.
        SetMinFaceSize(MIN_FACE_SIZE);
        SetTimeCount(TIME_COUNT);
        SetThreadsNumber(THREADS_NUMBER);
        return 0;
    }
}
