package com.v2.clsdk.elk;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds packed log messages until the relay session is up: start() (session created) begins
 * sending them in order on the statistics channel, stop() (session destroyed) holds them again.
 */
public class ProtoLogQueue {
    private static final ProtoLogQueue instance = new ProtoLogQueue();

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private Thread sender;

    public static ProtoLogQueue getInstance() {
        return instance;
    }

    public void add(byte[] log) {
        queue.offer(log);
    }

    public synchronized void start() {
        if (sender != null) {
            return;
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        CLStatistic.sendLog(queue.take());
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "ProtoLogQueue");
        sender.start();
    }

    public synchronized void stop() {
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }
}
