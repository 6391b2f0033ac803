// Stand-in for the P2P engine's Java facade over its native library (Android-only): signs in and out, but reaches no peer, so cameras are reached over the relay.
package com.arcsoft.p2p;

import android.content.Context;

public class P2PWrapper {
    private static P2PWrapper instance;

    private P2PWrapperCallback callback;
    private String p2pId;
    private boolean started;

    public static synchronized P2PWrapper getInstance(P2PWrapperCallback callback) {
        if (instance == null) {
            instance = new P2PWrapper();
        }
        instance.callback = callback;
        return instance;
    }

    public int StartP2P(String shareId, String result, String streamName, Context context, int mode, boolean debug,
                        String xmppIp, int xmppPort) {
        started = true;
        return 0;
    }

    public void StopP2P() {
        started = false;
        p2pId = null;
    }

    public void SetLogMode(boolean file, boolean console) {
    }

    public void SetXmppServerAddr(String ip, int port) {
    }

    public void HideOtherProductNode(boolean hide) {
    }

    public boolean SetProductKeyInfo(String model, String serial, boolean online, int name) {
        return started;
    }

    public void SetNetworkStatus(boolean online) {
    }

    public int Login(int type, String account, String password, String resource, String deviceId, String selfId) {
        if (!started) {
            return -1;
        }
        p2pId = account + "/" + resource;
        return 0;
    }

    public int AccessToken(int type, String account, String token, String resource) {
        if (!started) {
            return -1;
        }
        p2pId = account + "/" + resource;
        return 0;
    }

    public void Logout(boolean wait) {
        p2pId = null;
    }

    public String Getp2pId() {
        return p2pId;
    }

    public String GetSdkVersion() {
        return "stand-in";
    }

    public long GetNativeP2PHandle() {
        return 0;
    }

    public int GetP2pConnectType(String peerId) {
        return -1;
    }

    public long CreateAppObjByFullId(String fullPeerId, boolean lan) {
        return 0;
    }

    public void DestroyAppObj(long handle) {
    }

    public String GetPeerId(long handle) {
        return null;
    }

    public int SendMessage(String fullPeerId, String message, int timeout, boolean reliable, boolean offline) {
        return -1;
    }

    public boolean SendData(long handle, byte[] data, int length, boolean signal) {
        return false;
    }

    public byte[] RecvData(long handle, int length, int timeout) {
        return null;
    }

    public boolean RecvDataWithBuf(long handle, byte[] buffer, int length, int offset) {
        return false;
    }
}
