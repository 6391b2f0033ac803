/* Stand-in for the relay/P2P/audio/mp4mux native libraries (tcpbuffer and the libraries loaded beside it; their .so
 * files are Android-only): a camera on the far side of the relay. A session handle is a slot number; a request sent to
 * the camera is answered at once on the session's common callback (the account's websocket session: on its own route), as {"relayxmppmsg": <answer>, "deviceid": <id>},
 * the answer carrying the request's session, sequence and codes with response 0 (done). The relay server's own messages to an
 * account (stubs.relay.RelayServer) reach the account's websocket sessions on that route. A statistics log a session sends reaches the relay server's side. The talk recorder opens and closes; a recording is written as an mp4 file holding its
 * file-type box and a movie header of the recording's length (no frames are decoded or muxed here). */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define MAX_SESSIONS 64

static int used[MAX_SESSIONS];
static int callbackOn[MAX_SESSIONS];
static int websocket[MAX_SESSIONS]; /* the account's command session (stream name "websocket"): always answers, on its own route */
static jobject proxy[MAX_SESSIONS]; /* a websocket session's proxy, which the relay server's messages reach */
static char account[MAX_SESSIONS][128]; /* the unified id a websocket session signed in with */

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
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, config), "streamname", "Ljava/lang/String;");
    jstring stream = (jstring) (*env)->GetObjectField(env, config, field);
    const char *name = stream != NULL ? (*env)->GetStringUTFChars(env, stream, NULL) : NULL;
    int isWebsocket = name != NULL && strcmp(name, "websocket") == 0;
    if (name != NULL) {
        (*env)->ReleaseStringUTFChars(env, stream, name);
    }
    jfieldID idField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, config), "unifiedid", "Ljava/lang/String;");
    jstring unifiedId = (jstring) (*env)->GetObjectField(env, config, idField);
    for (int i = 1; i < MAX_SESSIONS; i++) {
        if (!used[i]) {
            used[i] = 1;
            callbackOn[i] = 0;
            websocket[i] = isWebsocket;
            account[i][0] = 0;
            if (proxy[i] != NULL) {
                (*env)->DeleteGlobalRef(env, proxy[i]);
                proxy[i] = NULL;
            }
            if (isWebsocket && unifiedId != NULL) {
                const char *id = (*env)->GetStringUTFChars(env, unifiedId, NULL);
                snprintf(account[i], sizeof(account[i]), "%s", id);
                (*env)->ReleaseStringUTFChars(env, unifiedId, id);
                proxy[i] = (*env)->NewGlobalRef(env, thiz);
            }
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
    if (proxy[s] != NULL) {
        (*env)->DeleteGlobalRef(env, proxy[s]);
        proxy[s] = NULL;
    }
    return 0;
}

/* The relay server tells an account's open websocket sessions a message (its common-callback text); the number reached. */
JNIEXPORT jint JNICALL Java_stubs_relay_RelayServer_tell(JNIEnv *env, jclass cls, jstring unifiedId, jstring text) {
    const char *id = (*env)->GetStringUTFChars(env, unifiedId, NULL);
    int reached = 0;
    for (int i = 1; i < MAX_SESSIONS; i++) {
        if (used[i] && websocket[i] && proxy[i] != NULL && strcmp(account[i], id) == 0) {
            jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, proxy[i]), "JNICBWebsocketTCPBuffer", "(Ljava/lang/String;J)V");
            if (cb != NULL) {
                (*env)->CallVoidMethod(env, proxy[i], cb, text, (jlong) i);
                reached++;
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, unifiedId, id);
    return reached;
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

/* The integer after "key": in a JSON text, or fallback. */
static long jsonInt(const char *json, const char *key, long fallback) {
    char pattern[64];
    snprintf(pattern, sizeof(pattern), "\"%s\":", key);
    const char *p = strstr(json, pattern);
    long value;
    return (p != NULL && sscanf(p + strlen(pattern), "%ld", &value) == 1) ? value : fallback;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1Send_1Xmpprelaymsg(JNIEnv *env, jobject thiz, jlong handle,
        jstring deviceId, jstring message, jboolean leaveAtOnce, jint packModal, jboolean extFlag, jint messageId, jint loginId,
        jboolean toPhone, jint ipCamId, jstring fromId, jstring randIds, jint randIdsSize) {
    int s = slot(handle);
    if (!s) {
        return -33;
    }
    if ((!callbackOn[s] && !websocket[s]) || deviceId == NULL || message == NULL) {
        return 0;
    }
    char reply[1024];
    const char *id = (*env)->GetStringUTFChars(env, deviceId, NULL);
    const char *msg = (*env)->GetStringUTFChars(env, message, NULL);
    snprintf(reply, sizeof(reply),
             "{\"relayxmppmsg\":\"{\\\"msgSession\\\":%ld,\\\"msgSequence\\\":%ld,\\\"msgCategory\\\":\\\"camera\\\","
             "\\\"msgContent\\\":{\\\"response\\\":0,\\\"responseRequest\\\":%ld,\\\"responseSubRequest\\\":%ld}}\","
             "\"deviceid\":\"%s\"}",
             jsonInt(msg, "msgSession", 0), jsonInt(msg, "msgSequence", 0), jsonInt(msg, "request", -1),
             jsonInt(msg, "subRequest", -1), id);
    (*env)->ReleaseStringUTFChars(env, deviceId, id);
    (*env)->ReleaseStringUTFChars(env, message, msg);

    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, websocket[s] ? "JNICBWebsocketTCPBuffer" : "JNICBCommonTCPBuffer", "(Ljava/lang/String;J)V");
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
static long long muxStart[MAX_SESSIONS];

static long long nowMillis(void) {
    struct timeval now;
    gettimeofday(&now, NULL);
    return (long long) now.tv_sec * 1000 + now.tv_usec / 1000;
}

static void put32(unsigned char *at, unsigned int value) {
    at[0] = value >> 24; at[1] = value >> 16; at[2] = value >> 8; at[3] = value;
}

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
    if (s) {
        muxRecording[s] = 1;
        muxStart[s] = nowMillis();
    }
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1stoprecord(JNIEnv *env, jobject thiz, jlong ctx) {
    int s = muxSlot(ctx);
    if (!s || !muxRecording[s]) return (*env)->NewStringUTF(env, "");
    muxRecording[s] = 0;
    long long stop = nowMillis();
    char path[1200];
    size_t len = strlen(muxDir[s]);
    snprintf(path, sizeof(path), "%s%s%lld.mp4", muxDir[s], (len && muxDir[s][len - 1] == '/') ? "" : "/", stop);
    FILE *f = fopen(path, "wb");
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    static const unsigned char ftyp[24] = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                                           'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    fwrite(ftyp, 1, sizeof(ftyp), f);
    /* the movie header (moov/mvhd, version 0): its time scale is milliseconds, its duration the recording's length */
    unsigned char moov[116] = {0, 0, 0, 116, 'm', 'o', 'o', 'v', 0, 0, 0, 108, 'm', 'v', 'h', 'd'};
    put32(moov + 28, 1000);
    put32(moov + 32, (unsigned int) (stop - muxStart[s]));
    put32(moov + 36, 0x10000);
    moov[40] = 1;
    put32(moov + 52, 0x10000);
    put32(moov + 68, 0x10000);
    put32(moov + 84, 0x40000000);
    put32(moov + 112, 2);
    fwrite(moov, 1, sizeof(moov), f);
    fclose(f);
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1proxy_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}

JNIEXPORT jstring JNICALL Java_com_arcsoft_fullrelayjni_Mp4MuxProxy_AM_1mp4mux_1Get_1Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "relay-device-stand-in");
}

/* the rest of a session's calls: accepted while the session is open; the camera has no SD card records or thumbnails */
#define TCPBUFFER(name) Java_com_arcsoft_fullrelayjni_TCPBufferProxy_AM_1Tcp_1Buffer_1##name
#define OPEN(h) (slot(h) ? 0 : -33)

JNIEXPORT jint JNICALL TCPBUFFER(Send_1APP_1Message)(JNIEnv *env, jobject thiz, jlong h, jstring id, jint send, jstring msg) { return OPEN(h); }
/* a session's statistics log (the full-link channel) reaches the relay server's side (stubs.relay.RelayServer) under the session's unified id */
JNIEXPORT jint JNICALL TCPBUFFER(Send_1Buffermsg)(JNIEnv *env, jobject thiz, jlong h, jbyteArray buf, jint len, jint type) {
    int s = slot(h);
    if (!s || buf == NULL) {
        return s ? -1 : -33;
    }
    jclass server = (*env)->FindClass(env, "stubs/relay/RelayServer");
    jmethodID logged = server != NULL ? (*env)->GetStaticMethodID(env, server, "logged", "(Ljava/lang/String;[B)V") : NULL;
    if (logged == NULL) {
        return -1;
    }
    (*env)->CallStaticVoidMethod(env, server, logged, (*env)->NewStringUTF(env, account[s]), buf);
    return 0;
}
JNIEXPORT jint JNICALL TCPBUFFER(Send_1Message_1Cmd)(JNIEnv *env, jobject thiz, jlong h, jint type, jint id, jstring msg, jbyteArray buf,
        jint len, jint flag) { return OPEN(h); }
JNIEXPORT jint JNICALL TCPBUFFER(Update_1APMode_1Param)(JNIEnv *env, jobject thiz, jlong h, jobject param) { return OPEN(h); }
JNIEXPORT void JNICALL TCPBUFFER(Update_1Relay_1Address)(JNIEnv *env, jobject thiz, jlong h, jstring ip, jint time) { }
JNIEXPORT void JNICALL TCPBUFFER(Pre_1Setup_1P2P_1Channel)(JNIEnv *env, jobject thiz, jlong h, jstring id) { }
JNIEXPORT void JNICALL TCPBUFFER(Set_1NetworkStatus)(JNIEnv *env, jobject thiz, jboolean online) { }
JNIEXPORT jlong JNICALL TCPBUFFER(Get_1IPCameTime)(JNIEnv *env, jobject thiz, jlong h) {
    struct timeval now;
    gettimeofday(&now, NULL);
    return slot(h) ? (jlong) now.tv_sec * 1000 + now.tv_usec / 1000 : 0;
}
JNIEXPORT jint JNICALL TCPBUFFER(Query_1SDCardInfo)(JNIEnv *env, jobject thiz, jlong h, jobject usages, jstring id, jstring auth) { return OPEN(h); }
JNIEXPORT jint JNICALL TCPBUFFER(Stop_1SDCard_1Query)(JNIEnv *env, jobject thiz, jlong h) { return OPEN(h); }
JNIEXPORT jint JNICALL TCPBUFFER(Get_1Timeline_1Section_1List)(JNIEnv *env, jobject thiz, jlong h, jstring req, jint project, jobject in,
        jobject out, jstring id) { return OPEN(h); }
JNIEXPORT jint JNICALL TCPBUFFER(Get_1Timeline_1Event_1List)(JNIEnv *env, jobject thiz, jlong h, jstring req, jboolean filter, jobject in,
        jobject out, jstring id) { return OPEN(h); }
JNIEXPORT jbyteArray JNICALL TCPBUFFER(Get_1Thumbnail)(JNIEnv *env, jobject thiz, jlong h, jint w, jint ht, jstring file, jstring platform) { return NULL; }
JNIEXPORT void JNICALL TCPBUFFER(Relase_1Thumbnail)(JNIEnv *env, jobject thiz, jlong h, jbyteArray thumb) { }
