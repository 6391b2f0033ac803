/*
 * Drives a native audio recording buffer through AudioBufferProxy and can attach the platform
 * acoustic echo canceler to its recorder session. init creates the proxy and a native handle whose
 * sample rate and codec depend on useHighSampleRate and the audio type; start registers any
 * callback set earlier, starts the buffer and, when given a nonzero output pointer, enables echo
 * cancelling; stop undoes start in reverse; uninit frees the handle. The expected order is init,
 * optional setAudioBufferCallback, start, stop, uninit. start, stop and getDecibel check for both
 * a proxy and a nonzero handle first and only log when either is missing.
 */
package com.v2.clsdk.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.SoLoaderHelper;
import com.v2.clsdk.util.AppPaths;

public class AudioTalker {
    private static final String tag = "AUDIOTALKER";
    /**
     * Static, so it applies to every instance; when true, init ignores audioType and uses 48 kHz
     * with the AAC code.
     */
    private static boolean useHighSampleRate;
    private static final int highSampleRate = 48000;
    private static final int wideSampleRate = 16000;
    private static final int narrowSampleRate = 8000;
    // audio format codes passed to the native buffer
    private static final long codecAac = 1633772320L;
    /**
     * init pairs this code with wideSampleRate for any audioType other than 2, and codecG711a with
     * narrowSampleRate for audioType 2.
     */
    private static final long codecG726 = 926037536L;
    private static final long codecG711a = 925970785L;
    private AudioBufferProxy audioBufferProxy;
    /**
     * Native handle from AM_Audio_Buffer_Init; zero means init has not produced a usable buffer,
     * and the native calls that need it are skipped.
     */
    private long audioBufferHandle;
    /**
     * Recorder session id taken from the native buffer in startEchoCanceler; the echo canceler is
     * created on this session.
     */
    private long audioSessionId = 0L;
    private AcousticEchoCanceler echoCanceler = null;
    private AudioBufferCallback audioBufferCallback = null;

    static {
        // Loads the native audiobuffer library when the class is first initialized, before any
        // proxy call can run.
        SoLoaderHelper.loadLibrary("audiobuffer");
    }

    public long getAudioTalkerHandle() {
        Logger.info(tag, "getAudioTalkerHandle: " + audioBufferHandle);
        return audioBufferHandle;
    }

    /**
     * Returns 0 when there is no proxy or handle, otherwise the recorder decibel value read from
     * the native buffer.
     */
    public long getDecibel() {
        Logger.info(tag, "getDecibel start enter");
        AudioBufferProxy proxy = this.audioBufferProxy;
        long decibel = 0L;
        if (proxy != null) {
            if (audioBufferHandle != 0L) {
                Logger.info(tag, "start getDecibel: " + audioBufferHandle);
                decibel = this.audioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(audioBufferHandle);
            } else {
                Logger.warn(tag, "start getDecibel: " + audioBufferHandle);
            }
        } else {
            Logger.warn(tag, "getDecibelAudioBufferProxy == null");
        }
        Logger.info(tag, "getDecibel start leave");
        return decibel;
    }

    /**
     * Only the first call after construction or uninit does any work, since a proxy already
     * present skips creation. Example: with useHighSampleRate false, audioType 2 gives 8000 Hz
     * with codecG711a, and audioType 1 gives 16000 Hz with codecG726. userData is passed straight
     * to the native init.
     */
    public void init(int audioType, long userData) {
        String configPath = AppPaths.getFilesDirPath() + "arcplugin.ini";
        Logger.info(tag, "AudioTalk init enter: " + configPath);
        if (this.audioBufferProxy == null) {
            AudioBufferProxy proxy = new AudioBufferProxy();
            this.audioBufferProxy = proxy;
            if (useHighSampleRate) {
                audioBufferHandle = proxy.AM_Audio_Buffer_Init(configPath, highSampleRate, codecAac, userData);
            } else if (audioType == 2) {
                audioBufferHandle = proxy.AM_Audio_Buffer_Init(configPath, narrowSampleRate, codecG711a, userData);
            } else {
                audioBufferHandle = proxy.AM_Audio_Buffer_Init(configPath, wideSampleRate, codecG726, userData);
            }
            Logger.info(tag, "init AudioBufferHandle: " + audioBufferHandle);
        }
        Logger.info(tag, "AudioTalk leave");
    }

    /**
     * Disables the canceler if it is enabled, releases it and clears the field, so a second call
     * finds null and does nothing. The status code from setEnabled is only logged.
     */
    public void releaseEchoCanceler() {
        AcousticEchoCanceler canceler = this.echoCanceler;
        if (canceler != null) {
            Logger.info(tag,
                    String.format("EchoCanceler getEnabled() before release: %s", Boolean.valueOf(canceler.getEnabled())));
            Logger.info(tag, "EchoCanceler release!");
            if (this.echoCanceler.getEnabled()) {
                Logger.info(tag,
                        String.format("EchoCanceler setEnable(false): %s[0:success,-5:invalid operation,-7:dead object]",
                        Integer.valueOf(this.echoCanceler.setEnabled(false))));
            }
            Logger.info(tag,
                    String.format("EchoCanceler getEnabled() after release: %s", Boolean.valueOf(this.echoCanceler.getEnabled())));
            this.echoCanceler.release();
            this.echoCanceler = null;
        }
    }

    public void setAudioBufferCallback(AudioBufferCallback callback) {
        this.audioBufferCallback = callback;
    }

    /**
     * The callback is installed and the recorder callback enabled before AM_Audio_Buffer_Start,
     * and only if setAudioBufferCallback ran earlier. The start result is logged, not checked.
     * audioOutputPointer serves only as a flag here: nonzero turns on echo cancelling.
     */
    public void start(long audioOutputPointer) {
        Logger.info(tag, "AudioBufferProxy start enter");
        if (audioBufferProxy != null) {
            if (audioBufferHandle != 0L) {
                Logger.info(tag, "start AudioBufferHandle: " + audioBufferHandle);
                Logger.info(tag, "EchoCanceler getAudioOutputPointer():" + audioOutputPointer);
                AudioBufferCallback callback = this.audioBufferCallback;
                if (callback != null) {
                    audioBufferProxy.SetAudioBufferCB(callback);
                    audioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(audioBufferHandle, true);
                }
                Logger.info(tag, "AM_Audio_Buffer_Start: " + audioBufferProxy.AM_Audio_Buffer_Start(audioBufferHandle, null));
                if (audioOutputPointer != 0L) {
                    Logger.info(tag, "EchoCanceler: system AcousticEchoCanceler start");
                    startEchoCanceler();
                }
            } else {
                Logger.info(tag, "start AudioBufferHandle: " + audioBufferHandle);
            }
        } else {
            Logger.info(tag, "AudioBufferProxy == null");
        }
        Logger.info(tag, "AudioBufferProxy start leave");
    }

    /**
     * Reads the recorder session from the native buffer, so init must have run; unlike start, it
     * does not check the proxy for null.
     */
    public void startEchoCanceler() {
        audioSessionId = audioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(audioBufferHandle);
        Logger.info(tag, "EchoCanceler start on audioSessionId:" + audioSessionId);
        // AcousticEchoCanceler exists from API level 16 (Jelly Bean); a zero session or a device
        // without the effect leaves echoCanceler unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && audioSessionId != 0L && AcousticEchoCanceler.isAvailable()) {
            // create may return null, which is logged below; the long session id is narrowed to
            // int because the platform API takes an int.
            AcousticEchoCanceler canceler = AcousticEchoCanceler.create((int) audioSessionId);
            echoCanceler = canceler;
            if (canceler != null) {
                if (canceler.getEnabled()) {
                    Logger.info(tag, "EchoCanceler getEnabled(): already enabled");
                } else {
                    Logger.info(tag,
                            String.format("EchoCanceler setEnable(true): %s[0:success,-5:invalid operation,-7:dead object]",
                            Integer.valueOf(echoCanceler.setEnabled(true))));
                    Logger.info(tag,
                            String.format("EchoCanceler getEnabled() after setEnable(true): %s",
                            Boolean.valueOf(echoCanceler.getEnabled())));
                }
            } else {
                Logger.info(tag, "EchoCanceler create() failed!");
            }
        }
    }

    /**
     * Releases the echo canceler before stopping the native buffer, then turns off the recorder
     * callback only when a callback was set. The proxy and handle stay in place; only uninit frees
     * them.
     */
    public void stop() {
        Logger.info(tag, "AudioBufferProxy stop enter");
        if (this.audioBufferProxy != null) {
            if (audioBufferHandle != 0L) {
                releaseEchoCanceler();
                Logger.info(tag, "stop AudioBufferHandle: " + audioBufferHandle);
                this.audioBufferProxy.AM_Audio_Buffer_Stop(audioBufferHandle);
                if (audioBufferCallback != null) {
                    this.audioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(audioBufferHandle, false);
                }
            } else {
                Logger.info(tag, "stop AudioBufferHandle: " + audioBufferHandle);
            }
        } else {
            Logger.info(tag, "AudioBufferProxy == null");
        }
        Logger.info(tag, "AudioBufferProxy stop leave");
    }

    /**
     * Frees the native handle and drops the proxy, which lets the next init build a new one. It
     * neither stops the buffer nor releases the echo canceler, so stop belongs before it.
     */
    public void uninit() {
        Logger.info(tag, "AudioTalk uninit enter");
        if (this.audioBufferProxy != null) {
            if (audioBufferHandle != 0L) {
                Logger.info(tag, "uninit AudioBufferHandle: " + audioBufferHandle);
                this.audioBufferProxy.AM_Audio_Buffer_Uninit(audioBufferHandle);
            }
            this.audioBufferProxy = null;
        }
        Logger.info(tag, "AudioTalk uninit leave");
    }
}
