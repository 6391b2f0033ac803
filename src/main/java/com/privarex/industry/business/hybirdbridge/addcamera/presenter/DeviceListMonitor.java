/*
 * Watches the store device list for new child devices of a bridge. The constructor starts a 60 s
 * timeout on the creating thread's looper, and startPolling fetches the list on a worker
 * HandlerThread, scheduling the next fetch 5 s after each callback. The first good fetch becomes
 * the baseline. Each later fetch is compared with it: any new device cancels the timeout and
 * reports checkChildDevice("0", name) for each one. If the timeout fires first, polling stops and
 * checkChildDevice("1", "") is sent.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.session.VirtualUserManager;

import lanrenix.HybridMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class DeviceListMonitor {
    public static final int POLL_DELAY_MS = 5 * 1000;
    /**
     * Cleared only by the timeout. Both the poll and its callback test it before doing anything.
     */
    volatile boolean running = true;
    String prefix, parentMac;
    /**
     * Baseline of devices already seen. It is replaced by the full fetched list whenever something
     * new appears.
     */
    volatile ArrayList knownDevices;
    volatile boolean initialized;
    HandlerThread workerThread;
    /**
     * Timeout handler. cancelTimeout sets it to null, so a second cancel does nothing.
     */
    Handler handler;
    Handler pollHandler;
    Runnable timeoutRunnable;
    HybridMessage protocolModel;
    protected static final int TIMEOUT_MS = 60 * 1000;

    /**
     * The 60 s timeout counts from construction, not from startPolling. It needs a thread with a
     * Looper, because scheduleTimeout builds a Handler with no arguments.
     */
    public DeviceListMonitor(HybridMessage protocolModel, String parentMac) {
        this.prefix = "LH";
        this.knownDevices = new ArrayList();
        this.initialized = false;
        this.parentMac = parentMac;
        this.protocolModel = protocolModel;
        scheduleTimeout();
    }

    void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    }

    public void startPolling() {
        // Each call creates a new worker thread with its own looper for the polls.
        workerThread = new HandlerThread("123");
        workerThread.start();
        pollHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (!running) {
                    return;
                }

                DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(), VirtualUserManager.getInstance().getStoreId(), new DeviceListManager.OnRefreshListener() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDevice> cameraList) {
                        if (!running) {
                            return;
                        }
                        if (cameraList == null) {
                            // A null list leaves the baseline alone and just tries again after the
                            // delay.
                            schedulePoll();
                            return;
                        }

                        if (!initialized) {
                            initialized = true;
                            knownDevices.addAll(cameraList);
                        } else {
                            ArrayList newlyAddeds = new ArrayList(cameraList);
                            // The difference relies on CameraDevice equality: a baseline of [A,B]
                            // and a fetch of [A,B,C] leave [C].
                            newlyAddeds.removeAll(knownDevices);
                            if (newlyAddeds.size() > 0) {
                                // The timeout is cancelled once any new device is seen, so the
                                // failure code "1" cannot follow a reported device.
                                cancelTimeout();
                                Iterator iter = newlyAddeds.iterator();
                                while (iter.hasNext()) {
                                    CameraDevice i = (CameraDevice) iter.next();
                                    try {
                                        protocolModel.methods.checkChildDevice("0", i.getName());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                knownDevices = new ArrayList(cameraList);
                            }
                        }
                        // The next poll is scheduled only after a callback, so fetches never
                        // overlap.
                        schedulePoll();
                    }
                });

            }
        };
        // The first poll runs at once. The rest come from schedulePoll.
        pollHandler.sendMessage(pollHandler.obtainMessage());
    }

    public void stop() {
        quitWorker();
    }

    void schedulePoll() {
        // No poll is scheduled once quitWorker has cleared pollHandler.
        if (pollHandler != null) {
            pollHandler.postDelayed(new Runnable() {
                public void run() {
                    pollHandler.sendMessage(pollHandler.obtainMessage());
                }
            }, (long) POLL_DELAY_MS);
        }
    }

    /**
     * stop must follow startPolling, since workerThread is used here without a null check. It also
     * cancels the timeout.
     */
    void quitWorker() {
        workerThread.quit();
        workerThread.interrupt();
        pollHandler = null;
        workerThread = null;
        cancelTimeout();
    }


    void scheduleTimeout() {
        handler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                running = false;
                try {
                    protocolModel.methods.checkChildDevice("1", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // When it fires on the creating thread's looper, it turns off polling and reports failure
        // unless cancelTimeout ran first.
        handler.postDelayed(timeoutRunnable, (long) TIMEOUT_MS);
    }
}
