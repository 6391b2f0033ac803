/*
 * A singleton wrapper around one native smart-link Sender. open, close and the setter methods
 * forward straight to that object, while start runs its blocking loopRun on a dedicated thread and
 * stop ends it through loopExit.
 */
package com.v2.clsdk.smartlink;

import com.arcsoft.slink.Sender;

public class SmartLinkSender {
    private static volatile SmartLinkSender instance;
    /**
     * JNI Sender Object
     */
    private final Sender sender = new Sender();
    private LoopThreadRunner loopThread;

    private SmartLinkSender() {
    }

    public static SmartLinkSender getInstance() {
        if (instance == null) {
            synchronized (SmartLinkSender.class) {
                if (instance == null) {
                    instance = new SmartLinkSender();
                }
            }
        }
        return instance;
    }

    public void close() {
        sender.close();
    }

    public void open() {

        sender.open();
    }

    public boolean sendContent(byte[] content) {
        return sender.setContent(content);
    }

    public boolean sendParams(byte[] wifiParam,
                              int countryCode,
                              int wifiType) {
        return sender.setParams(wifiParam, countryCode, wifiType);
    }

    public boolean sendRouteInfo(byte[] routerName, byte[] routerPasswd,
                                 int routerType) {
        return sender.setRouteInfo(routerName, routerPasswd, routerType);
    }

    public void configureTransport(int nAudioType, int nSampleRate) {
        sender.setTransportMode(nAudioType, nSampleRate);
    }

    public void start() {
        // The runner is reused across start calls until stop clears it; a repeated start restarts
        // its thread.
        if (loopThread == null) {
            loopThread = new LoopThreadRunner(sender);
        }

        loopThread.start();
    }

    public void stop() {
        if (loopThread != null) {
            loopThread.stop();
            loopThread = null;
        }
    }

    private final class LoopThreadRunner {
        private Sender sender;
        private Thread thread;

        public LoopThreadRunner(Sender sender) {
            this.sender = sender;
        }

        public void start() {
            // A thread left from an earlier start is ended first: loopExit asks the native loop to
            // return, then interrupt and join wait for it before a new loop is started.
            if (thread != null) {
                sender.loopExit();
                this.thread.interrupt();
                try {
                    this.thread.join();
                } catch (InterruptedException e) {
                    // If the join is interrupted, the interrupt flag is restored and the old
                    // thread reference is dropped without waiting further.
                    Thread.currentThread().interrupt();
                }
                this.thread = null;
            }

            thread = new Thread(new Runnable() {
                public void run() {
                    sender.loopRun();
                }
            }, "BroadcastThread");

            thread.start();
        }

        public void stop() {
            // Unlike start, stop does not join, so the loop thread may still be finishing when
            // this returns.
            sender.loopExit();

            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }
    }
}
