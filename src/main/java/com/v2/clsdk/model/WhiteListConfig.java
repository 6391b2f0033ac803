/*
 * Four boolean flags, faceDetection, expireRecording, faceRecognition and speechRecognition, each
 * false until its setter is called. The class is Serializable, so the flags can go through Java
 * object serialization, and no getters are declared.
 */
package com.v2.clsdk.model;

import java.io.Serializable;

public class WhiteListConfig implements Serializable {
    private boolean faceDetection;
    private boolean expireRecording;
    private boolean faceRecognition;
    private boolean speechRecognition;

    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    public void setExpireRecording(boolean expireRecording) {
        this.expireRecording = expireRecording;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setSpeechRecognition(boolean speechRecognition) {
        this.speechRecognition = speechRecognition;
    }
}
