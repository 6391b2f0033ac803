/* Stand-in for the relay/P2P/audio/mp4mux native libraries (tcpbuffer and the libraries loaded beside it; their .so
 * files are Android-only): a camera on the far side of the relay. A session handle is a slot number; a relay message
 * sent to the camera is answered at once on the session's common callback, as {"relayxmppmsg": <message>,
 * "deviceid": <id>}. The talk recorder opens and closes; a recording is written as an mp4 file holding only its
 * file-type box (no frames are decoded or muxed here). */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define MAX_SESSIONS 64

static int used[MAX_SESSIONS];
static int callbackOn[MAX_SESSIONS];

static int slot(jlong handle) {
    return (handle > 0 && handle < MAX_SESSIONS && used[handle]) ? (int) handle : 0;
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Set_1Loglevel(JNIEnv *env, jclass cls, jint level) {
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Init(JNIEnv *env, jclass cls, jobject init) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Uninit(JNIEnv *env, jclass cls) {
    memset(used, 0, sizeof(used));
    memset(callbackOn, 0, sizeof(callbackOn));
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Create(JNIEnv *env, jobject thiz, jobject config, jint flags) {
    for (int i = 1; i < MAX_SESSIONS; i++) {
        if (!used[i]) {
            used[i] = 1;
            callbackOn[i] = 0;
            return i;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Destroy(JNIEnv *env, jobject thiz, jlong handle) {
    int s = slot(handle);
    if (!s) {
        return -33;
    }
    used[s] = 0;
    callbackOn[s] = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Set_1Callback(JNIEnv *env, jobject thiz, jlong handle, jboolean on) {
    int s = slot(handle);
    if (s) {
        callbackOn[s] = on;
    }
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Start_1Playback(JNIEnv *env, jobject thiz, jlong handle,
        jboolean start, jlong time, jint channel, jstring deviceId, jstring param) {
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Start_1Playback_1Speed(JNIEnv *env, jobject thiz, jlong handle,
        jboolean start, jlong time, jint channel, jstring deviceId, jstring param, jint speed) {
}

/* Appends s to out as a JSON string literal. */
static size_t quote(char *out, size_t pos, size_t cap, const char *s) {
    if (pos < cap) out[pos++] = '"';
    for (; *s && pos + 2 < cap; s++) {
        if (*s == '"' || *s == '\\') out[pos++] = '\\';
        out[pos++] = *s;
    }
    if (pos < cap) out[pos++] = '"';
    return pos;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Send_1Xmpprelaymsg(JNIEnv *env, jobject thiz, jlong handle,
        jstring deviceId, jstring message, jboolean leaveAtOnce, jint packModal, jboolean extFlag, jint messageId, jint loginId,
        jboolean toPhone, jint ipCamId, jstring fromId, jstring randIds, jint randIdsSize) {
    int s = slot(handle);
    if (!s) {
        return -33;
    }
    if (!callbackOn[s] || deviceId == NULL || message == NULL) {
        return 0;
    }
    char reply[8192];
    const char *id = (*env)->GetStringUTFChars(env, deviceId, NULL);
    const char *msg = (*env)->GetStringUTFChars(env, message, NULL);
    size_t pos = 0, cap = sizeof(reply) - 1;
    pos += snprintf(reply, cap, "{\"relayxmppmsg\":");
    pos = quote(reply, pos, cap, msg);
    pos += snprintf(reply + pos, cap - pos, ",\"deviceid\":");
    pos = quote(reply, pos, cap, id);
    if (pos < cap) reply[pos++] = '}';
    reply[pos] = 0;
    (*env)->ReleaseStringUTFChars(env, deviceId, id);
    (*env)->ReleaseStringUTFChars(env, message, msg);

    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, "JNICBCommonTCPBuffer", "(Ljava/lang/String;J)V");
    if (cb != NULL) {
        (*env)->CallVoidMethod(env, thiz, cb, (*env)->NewStringUTF(env, reply), handle);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Add_1Audiobuffer(JNIEnv *env, jobject thiz, jlong handle, jlong audio) {
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Remove_1Audiobuffer(JNIEnv *env, jobject thiz, jlong handle) {
}

/* the talk recorder: one handle at a time */
static int talkOpen;

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Init(JNIEnv *env, jobject thiz, jstring config,
        jint rate, jlong channels, jlong interval) {
    talkOpen = 1;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Uninit(JNIEnv *env, jobject thiz, jlong handle) {
    talkOpen = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Start(JNIEnv *env, jobject thiz, jlong handle, jstring buffer) {
    return talkOpen ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Stop(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Add_1Recorder_1Callback(JNIEnv *env, jobject thiz, jlong handle, jboolean on) {
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Get_1Recorder_1Audio_1Decibel(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Get_1Recorder_1Audio_1Sessionid(JNIEnv *env, jobject thiz, jlong handle) {
    return handle;
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_AudioBufferProxy_AM_1Audio_1Buffer_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}

/* the mp4 muxer: one context per recorder */
static char muxDir[MAX_SESSIONS][1024];
static int muxRecording[MAX_SESSIONS];
static int muxUsed[MAX_SESSIONS];

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1Mp4mux_1Proxy_1Init(JNIEnv *env, jobject thiz, jlong type) {
    for (int i = 1; i < MAX_SESSIONS; i++) {
        if (!muxUsed[i]) {
            muxUsed[i] = 1;
            muxDir[i][0] = 0;
            muxRecording[i] = 0;
            return i;
        }
    }
    return 0;
}

static int muxSlot(jlong ctx) {
    return (ctx > 0 && ctx < MAX_SESSIONS && muxUsed[ctx]) ? (int) ctx : 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1uninit(JNIEnv *env, jobject thiz, jlong ctx) {
    int s = muxSlot(ctx);
    if (s) muxUsed[s] = 0;
    return s ? 0 : -1;
}

JNIEXPORT jboolean JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1setlibrary(JNIEnv *env, jobject thiz, jlong ctx, jstring dir) {
    int s = muxSlot(ctx);
    if (!s || dir == NULL) return JNI_FALSE;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(muxDir[s], sizeof(muxDir[s]), "%s", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1setavtype(JNIEnv *env, jobject thiz, jlong ctx, jint video, jint audio) {
    return muxSlot(ctx) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1getcb(JNIEnv *env, jobject thiz, jlong ctx) {
    return muxSlot(ctx) ? ctx : 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1startrecord(JNIEnv *env, jobject thiz, jlong ctx) {
    int s = muxSlot(ctx);
    if (s) muxRecording[s] = 1;
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1stoprecord(JNIEnv *env, jobject thiz, jlong ctx) {
    int s = muxSlot(ctx);
    if (!s || !muxRecording[s]) return (*env)->NewStringUTF(env, "");
    muxRecording[s] = 0;
    struct timeval now;
    gettimeofday(&now, NULL);
    char path[1200];
    size_t len = strlen(muxDir[s]);
    snprintf(path, sizeof(path), "%s%s%lld.mp4", muxDir[s], (len && muxDir[s][len - 1] == '/') ? "" : "/",
             (long long) now.tv_sec * 1000 + now.tv_usec / 1000);
    FILE *f = fopen(path, "wb");
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    static const unsigned char ftyp[24] = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                                           'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    fwrite(ftyp, 1, sizeof(ftyp), f);
    fclose(f);
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}
