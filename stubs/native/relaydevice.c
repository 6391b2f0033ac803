/* Stand-in for the relay/P2P native libraries (tcpbuffer and the libraries loaded beside it; their .so files are
 * Android-only): a camera on the far side of the relay. A session handle is a slot number; a relay message sent to
 * the camera is answered at once on the session's common callback, as {"relayxmppmsg": <message>, "deviceid": <id>}. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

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
