/*
 * Groups the contracts for a device control panel as nested interfaces: playback from a given
 * position, a generic start/stop toggle, and two-way audio talk. AudioTalkController receives an
 * AudioTalkListener through setAudioTalkViewListener, and that listener is told when talk starts
 * and stops.
 */
package com.privarex.devicecomponents;

import relay.client.protocol.RelayDevice;

/**
 * 设备控制面板相关接口
 *
 */

public interface DeviceComponents {
    // 回放控制
    public interface PlaybackController {
        void startPlayback(RelayDevice device, long pos);

        void stopPlayback();

        void release();

        long getPosition();
    }

    // toggle control
    public interface ToggleControl {
        void start();

        void stop();

        boolean isStart();

        /**
         * setEnabled is declared apart from start and stop, so enabling says nothing about whether
         * the toggle is running; isStart answers that.
         */
        void setEnabled(boolean enable);
    }

    // 对讲
    public interface AudioTalkController {
        /**
         * start talk
         */
        public void startAudioTalk();

        /**
         * stop talk
         */
        public void stopAudioTalk();

        /**
         * pause talk
         */
        public void pauseAudioTalk();

        /**
         * resume talk
         */
        public void resumeAudioTalk();

        /**
         * release talk
         */
        public void releaseAudioTalk();

        /**
         * set talk volume
         */
        public void setTalkVolume(int progress);

        /**
         * seek talk
         */
        public void seekAudioTalk(long ts);

        /**
         * for talk view
         */
        public void setAudioTalkViewListener(AudioTalkListener listener);
    }

    // 对讲各种事件的回调
    public interface AudioTalkListener {
        void onTalkStart();

        void onTalkStop();
    }
}
