package com.pelderex.MediaPlayer;

/**
 * The camera-stream player: the media player stand-in serves camera streams the same way.
 */
public class CMMFCameraPlayer extends CMMFMediaPlayer {
}
