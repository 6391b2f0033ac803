/* Stand-in for the MTCNN face detection engine (libmtcnn, Android-only): accepts the models and settings and
 * finds no face in any picture. */
#include <jni.h>

static jintArray noFaces(JNIEnv *env) {
    jintArray result = (*env)->NewIntArray(env, 1);
    jint count = 0;
    (*env)->SetIntArrayRegion(env, result, 0, 1, &count);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_pelderex_mtcnn_MTCNN_FaceDetectionModelInit(JNIEnv *env, jobject thiz, jstring path,
        jbyteArray det1Param, jbyteArray det1Bin, jbyteArray det2Param, jbyteArray det2Bin, jbyteArray det3Param, jbyteArray det3Bin) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelderex_mtcnn_MTCNN_FaceDetectionModelUnInit(JNIEnv *env, jobject thiz) {
    return JNI_TRUE;
}

JNIEXPORT jintArray JNICALL Java_com_pelderex_mtcnn_MTCNN_FaceDetect(JNIEnv *env, jobject thiz, jbyteArray image, jint width, jint height, jint channels) {
    return noFaces(env);
}

JNIEXPORT jintArray JNICALL Java_com_pelderex_mtcnn_MTCNN_MaxFaceDetect(JNIEnv *env, jobject thiz, jbyteArray image, jint width, jint height, jint channels) {
    return noFaces(env);
}

JNIEXPORT jintArray JNICALL Java_com_pelderex_mtcnn_MTCNN_CheckFaceDetect(JNIEnv *env, jobject thiz, jbyteArray image, jint width, jint height,
        jint x, jint y, jint w, jint h) {
    return noFaces(env);
}

JNIEXPORT jboolean JNICALL Java_com_pelderex_mtcnn_MTCNN_SetMinFaceSize(JNIEnv *env, jobject thiz, jint size) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelderex_mtcnn_MTCNN_SetTimeCount(JNIEnv *env, jobject thiz, jint count) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelderex_mtcnn_MTCNN_SetThreadsNumber(JNIEnv *env, jobject thiz, jint threads) {
    return JNI_TRUE;
}
