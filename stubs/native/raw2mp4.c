/* Stand-in for the stream-to-mp4 recorder (libmv3_raw2mp4 and libmv3_sourceparser, Android-only): a clip download is
 * written at once as an mp4 file holding only its file-type box (no stream is read or muxed here), then reported as
 * done from the recorder's own thread a moment after the open returns, as the library reports; a thumbnail grab
 * delivers no picture. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>
#include <pthread.h>
#include <unistd.h>
#include <sys/time.h>

#define MAX_RECORDERS 16
#define R2M(name) Java_com_pelderex_Raw2Mp4_CMMFRaw2Mp4__1Raw2Mp4##name

static int used[MAX_RECORDERS];
static int thumbnail[MAX_RECORDERS];
static jobject listener[MAX_RECORDERS];
static char dir[MAX_RECORDERS][1024];
static char base[MAX_RECORDERS][256];
static jlong length[MAX_RECORDERS];

static int slot(jlong handle) {
    return (handle > 0 && handle < MAX_RECORDERS && used[handle]) ? (int) handle : 0;
}

static jlong create(JNIEnv *env, jobject progress, int thumb) {
    for (int i = 1; i < MAX_RECORDERS; i++) {
        if (!used[i]) {
            used[i] = 1;
            thumbnail[i] = thumb;
            listener[i] = progress ? (*env)->NewGlobalRef(env, progress) : NULL;
            dir[i][0] = 0;
            base[i][0] = 0;
            length[i] = 0;
            return i;
        }
    }
    return 0;
}

static jint copyString(JNIEnv *env, jlong handle, jstring value, char *to, size_t size) {
    int s = slot(handle);
    if (!s || value == NULL) return -1;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(to, size, "%s", text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return 0;
}

JNIEXPORT jlong JNICALL R2M(Create)(JNIEnv *env, jobject thiz, jint level, jobject progress) {
    return create(env, progress, 0);
}

JNIEXPORT jlong JNICALL R2M(Create2)(JNIEnv *env, jobject thiz, jint level, jobject progress, jobject thumbnailListener) {
    return create(env, progress, thumbnailListener != NULL);
}

JNIEXPORT void JNICALL R2M(Destroy)(JNIEnv *env, jobject thiz, jlong handle) {
    int s = slot(handle);
    if (!s) return;
    if (listener[s]) (*env)->DeleteGlobalRef(env, listener[s]);
    listener[s] = NULL;
    used[s] = 0;
}

JNIEXPORT jint JNICALL R2M(SetMp4Path)(JNIEnv *env, jobject thiz, jlong handle, jstring path) {
    int s = slot(handle);
    return s ? copyString(env, handle, path, dir[s], sizeof(dir[s])) : -1;
}

JNIEXPORT jint JNICALL R2M(SetBaseFileName)(JNIEnv *env, jobject thiz, jlong handle, jstring name) {
    int s = slot(handle);
    return s ? copyString(env, handle, name, base[s], sizeof(base[s])) : -1;
}

JNIEXPORT jint JNICALL R2M(SetMp4FileLength)(JNIEnv *env, jobject thiz, jlong handle, jfloat seconds) {
    return slot(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL R2M(SetHttpsCertFile)(JNIEnv *env, jobject thiz, jlong handle, jstring path) {
    return slot(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL R2M(SetWaterMarkInfo)(JNIEnv *env, jobject thiz, jlong handle, jstring text, jstring logo, jint pos, jfloat alpha) {
    return slot(handle) ? 0 : -1;
}

/* the list holds the clip's start and end at [1] and [2] */
JNIEXPORT jint JNICALL R2M(SetTimelineList)(JNIEnv *env, jobject thiz, jlong handle, jlongArray list) {
    int s = slot(handle);
    if (!s || list == NULL || (*env)->GetArrayLength(env, list) < 3) return -1;
    jlong times[3];
    (*env)->GetLongArrayRegion(env, list, 0, 3, times);
    length[s] = times[2] - times[1];
    return 0;
}

static JavaVM *vm;

struct report {
    jobject progress;
    jlong length;
    char path[1400];
};

static void *report(void *arg) {
    struct report *r = arg;
    JNIEnv *env;
    usleep(200000);
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, r->progress);
    jmethodID onFilePath = (*env)->GetMethodID(env, cls, "onFilePath", "(Ljava/lang/String;)V");
    jmethodID onProgressChange = (*env)->GetMethodID(env, cls, "onProgressChange", "(JZ)V");
    (*env)->CallVoidMethod(env, r->progress, onFilePath, (*env)->NewStringUTF(env, r->path));
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, r->progress, onProgressChange, r->length, JNI_TRUE);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
    }
    (*env)->DeleteGlobalRef(env, r->progress);
    (*vm)->DetachCurrentThread(vm);
    free(r);
    return NULL;
}

JNIEXPORT jint JNICALL R2M(Open)(JNIEnv *env, jobject thiz, jlong handle, jstring uri, jobject headers) {
    int s = slot(handle);
    if (!s) return -1;
    if (thumbnail[s] || listener[s] == NULL) return 0;
    char path[1400];
    size_t len = strlen(dir[s]);
    const char *sep = (len && dir[s][len - 1] == '/') ? "" : "/";
    if (base[s][0]) {
        snprintf(path, sizeof(path), "%s%s%s_0.mp4", dir[s], sep, base[s]);
    } else {
        struct timeval now;
        gettimeofday(&now, NULL);
        snprintf(path, sizeof(path), "%s%s%lld_0.mp4", dir[s], sep, (long long) now.tv_sec * 1000 + now.tv_usec / 1000);
    }
    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    static const unsigned char ftyp[24] = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                                           'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    fwrite(ftyp, 1, sizeof(ftyp), f);
    fclose(f);
    struct report *r = malloc(sizeof(struct report));
    (*env)->GetJavaVM(env, &vm);
    r->progress = (*env)->NewGlobalRef(env, listener[s]);
    r->length = length[s];
    snprintf(r->path, sizeof(r->path), "%s", path);
    pthread_t thread;
    pthread_create(&thread, NULL, report, r);
    pthread_detach(thread);
    return 0;
}

JNIEXPORT jboolean JNICALL R2M(Close)(JNIEnv *env, jobject thiz, jlong handle) {
    return slot(handle) ? JNI_TRUE : JNI_FALSE;
}
