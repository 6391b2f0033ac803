// Stand-in for the sound-wave smart-link sender (native library "slink", Android-only): instead of playing the encoded sound, loopRun hands the router name, password and content to the camera stand-in.
package com.arcsoft.slink;

import stubs.camera.CameraStandIn;

public class Sender {
    private byte[] routerName = new byte[0];
    private byte[] routerPassword = new byte[0];
    private byte[] content = new byte[0];

    public void open() {
    }

    public void close() {
    }

    public boolean setContent(byte[] content) {
        this.content = content;
        return true;
    }

    public boolean setParams(byte[] wifiParam, int countryCode, int wifiType) {
        return true;
    }

    public boolean setRouteInfo(byte[] routerName, byte[] routerPassword, int routerType) {
        this.routerName = routerName;
        this.routerPassword = routerPassword;
        return true;
    }

    public void setTransportMode(int audioType, int sampleRate) {
    }

    public void loopRun() {
        CameraStandIn.hear(routerName, routerPassword, content);
    }

    public void loopExit() {
    }
}
