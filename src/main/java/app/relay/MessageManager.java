/*
 * Singleton hub that holds relay state and passes relay events on to two listener lists. The state
 * is a camera-ID-to-parent-ID map, a LAN map, a list of blocked IDs and a map of camera status
 * flags. Each notify method posts its work to the main looper, so listener callbacks run on the
 * main thread, and so do the list and map updates made inside those posts. Before each walk over a
 * listener list, the list is copied while holding a lock on that list, so a callback can add or
 * remove listeners without disturbing the walk. resolveCamera and isCameraOnline read the maps
 * that notifyCameraOnlineStatus fills and empties, and clearAll resets them together with both
 * listener lists.
 */
package app.relay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MessageManager {

    public static final String MOTION_EVENT = "Motion";

    /**
     * 物品遗留事件
     */
    public static final String REMNANT_EVENT = "Remnant";

    public static final String TAKE_EVENT = "Take";

    public static final String INTRUSION_EVENT = "Instrusion";

    public static final String MASK_DETECTION = "MaskDetection";

    public static final String HELMET_DETECTION = "HelmetDetection";

    public static final String FLOATING_OBJECT_DETECTION = "FloatingObjectDetection";

    public static final String WATER_LEVEL_DETECTION = "WaterLevelDetection";

    public static final String CROSS_LINE = "CrossLine";

    public static final String VIDEO_ANOMALY = "VideoAnomaly";

    public static final String LINGER = "Linger";

    public static final String MANUAL_VA = "ManualVA";

    public static final String PERSON_IDENTIFICATION = "PersonIdentification";

    public static final String HUMANOID = "Humanoid";

    /**
     * 消防通道占用事件
     */
    public static final String OCCUPATION_FIRE_PASSAGE = "OccupationFirePassage";

    public static final String NON_MOTOR_VEHICLE_DETECTION = "NonMotorVehicleDetection";

    public static final String ITEMS_LEFT_OVER = "ItemsLeftOver2";

    public static final String OCCUPY_ROAD = "OccupyRoad";

    public static final String ABNORMAL_PARKING = "AbnormalParking";

    public static final String GARBAGE_DETECTION = "GarbageDetection";

    public static final String PERSON = "Person";

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile MessageManager instance;
    private Map<String, Long> lastSeen;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long timestamp = 0;

    /**
     * Relay listeners receive onEvent from notifyListeners, and notifyEvent from
     * notifyCustomMessage if they implement RelayEventListener; every access locks the list
     * itself.
     */
    private List<RelayCallback> relayListeners = new ArrayList<>();
    /**
     * Message listeners receive onMessage when a camera comes online and onStateChanged when it
     * goes offline, from both camera-status notify methods.
     */
    private List<RelayCallback> messageListeners = new ArrayList<>();
    /**
     * Maps a camera ID to its parent ID; having an entry here counts as online in isCameraOnline,
     * and resolveCamera returns the parent ID.
     */
    private ConcurrentMap<String, String> cameraMap = new ConcurrentHashMap<>();
    /**
     * Checked first by resolveCamera and also counted by isCameraOnline; entries are added only by
     * callers, through getLanStatusMap.
     */
    private ConcurrentMap<String, String> lanStatusMap = new ConcurrentHashMap<>();
    /**
     * An ID found here (and not in the LAN map) resolves to itself in resolveCamera.
     */
    private List<String> blockedIds = new ArrayList<>();
    /**
     * Per-camera flags merged in by putStatusAll; clearAll leaves this map and timestamp
     * untouched.
     */
    private Map<String, Boolean> statusMap = new HashMap<>();
    private static final String TAG = "CLMessageManager";

    private MessageManager() {
    }

    /**
     * Checks instance once without the lock, then again inside it, so only the first callers pay
     * for synchronization and at most one instance is ever built.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * Duplicates, judged by equals, are ignored, so registering twice still gives one callback per
     * event.
     */
    public void addMessageListener(RelayCallback messageListener) {
        synchronized (messageListeners) {
            if (!messageListeners.contains(messageListener)) {
                messageListeners.add(messageListener);
            }
        }
    }

    public void addRelayListener(RelayCallback relayCallback) {
        synchronized (relayListeners) {
            if (!relayListeners.contains(relayCallback)) {
                relayListeners.add(relayCallback);
            }
        }
    }

    public void clearAll() {
        synchronized (relayListeners) {
            relayListeners.clear();
        }
        synchronized (messageListeners) {
            messageListeners.clear();
        }
        cameraMap.clear();
        lanStatusMap.clear();
        blockedIds.clear();
    }

    /**
     * Returns the live list, not a copy; code that walks it should lock on it, as copyOf does.
     */
    public List<RelayCallback> getMessageListeners() {
        return messageListeners;
    }

    public ConcurrentMap<String, String> getLanStatusMap() {
        return lanStatusMap;
    }

    /**
     * Lookup order is LAN map, then blocked list, then camera map. For example, an ID in both the
     * LAN map and the camera map gets the LAN value, a blocked ID comes back unchanged, and a
     * null, empty or unknown ID gives null.
     */
    public String resolveCamera(String did) {
        if (!TextUtils.isEmpty(did)) {
            if (lanStatusMap.containsKey(did)) {
                return lanStatusMap.get(did);
            }
            if (blockedIds.contains(did)) {
                return did;
            }
            if (cameraMap.containsKey(did)) {
                return cameraMap.get(did);
            }
        }
        return null;
    }

    @Deprecated
    private boolean checkLegacy(String did) {
        return false;
    }

    public List<String> getBlockedIds() {
        return blockedIds;
    }

    public List<RelayCallback> getRelayListeners() {
        return relayListeners;
    }

    /** A copy of the listeners, taken under their lock, so they are called without it. */
    private static RelayCallback[] copyOf(List<RelayCallback> listeners) {
        synchronized (listeners) {
            return listeners.toArray(new RelayCallback[0]);
        }
    }

    public ConcurrentMap<String, String> getCameraMap() {
        return cameraMap;
    }

    /**
     * A camera with no entry, or with a null value, reports false rather than null.
     */
    public Boolean getCameraStatus(String cameraId) {
        if (statusMap.get(cameraId) == null) {
            return false;
        } else {
            return statusMap.get(cameraId);
        }
    }

    public Map<String, Boolean> getStatusMap() {
        return statusMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True when the ID is a key in either the camera map or the LAN map; an empty ID, or no
     * instance yet, gives false.
     */
    public boolean isCameraOnline(String deviceId) {
        if (instance == null || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return instance.getCameraMap().containsKey(deviceId)
                || instance.getLanStatusMap().containsKey(deviceId);
    }

    /**
     * The listener list is read when the posted task runs, not when this is called, so a listener
     * added in between still receives the event.
     */
    public void notifyListeners(RelayCallback.EventType type, Object o, Map<String, String> map) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                if (getRelayListeners() == null) {
                    return;
                }
                // Calls are made on this snapshot, so a callback that removes itself does not
                // shift the indices of the loop.
                RelayCallback[] callbacks = copyOf(getRelayListeners());
                int size = callbacks.length;

                for (int i = 0; i < size; i++) {
                    RelayCallback callback = callbacks[i];
                    if (callback != null) {
                        callback.onEvent(type, o, map);
                    }
                }
            }
        });
    }

    /**
     * The cameraMap and messageListeners parameters hide the fields of the same names, so the
     * caller chooses which map and list are updated. If either ID is empty, nothing is logged or
     * posted.
     */
    public void notifyCameraOnlineStatus(final String cameraId, final String parentId, Object o, final boolean online, final ConcurrentMap<String, String> cameraMap, final List<RelayCallback> messageListeners) {
        if (!TextUtils.isEmpty(cameraId) && !TextUtils.isEmpty(parentId)) {
            Logger.log(TAG, String.format("notifyCameraOnlineStatus prepare, srcId = [%s], peerId = [%s], messageListeners is null ? = [%b]", cameraId, parentId, messageListeners == null));

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (online) {
                        // The mapping is stored only when the parent ID is longer than the camera
                        // ID. For example, camera "cam1" (4 characters) with parent "cam1-gw" (7)
                        // is stored; equal lengths are not.
                        if (cameraMap != null && parentId.length() > cameraId.length()) {
                            cameraMap.put(cameraId, parentId);
                        }

                        if (messageListeners != null && !messageListeners.isEmpty()) {
                            RelayCallback[] callbacks = copyOf(messageListeners);
                            int size = callbacks.length;

                            for (int i = 0; i < size; i++) {
                                RelayCallback callback = callbacks[i];
                                if (callback != null) {
                                    callback.onMessage(cameraId, parentId, o);
                                }
                            }
                        }

                    } else {
                        // Going offline drops the mapping, so from then on isCameraOnline is false
                        // and resolveCamera returns null for this camera, unless it is in the LAN
                        // or blocked lists.
                        boolean contains = cameraMap != null && cameraMap.containsKey(cameraId);
                        if (contains) {
                            cameraMap.remove(cameraId);
                        }

                        if (messageListeners != null && !messageListeners.isEmpty()) {
                            RelayCallback[] callbacks = copyOf(messageListeners);
                            int size = callbacks.length;
                            for (int i = 0; i < size; i++) {
                                RelayCallback callback = callbacks[i];
                                if (callback != null) {
                                    callback.onStateChanged(cameraId, parentId, o);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only relay listeners that implement RelayEventListener receive this; all others are skipped.
     */
    public void notifyCustomMessage(String key, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRelayListeners() == null) {
                    return;
                }
                RelayCallback[] callbacks = copyOf(getRelayListeners());
                int size = callbacks.length;

                for (int i = 0; i < size; i++) {
                    RelayCallback callback = callbacks[i];
                    if (callback != null && callback instanceof RelayEventListener) {
                        ((RelayEventListener) callback).notifyEvent(key, msg);
                    }
                }
            }
        });
    }

    /**
     * deviceId is passed as both the source and the parent ID, with null data. The lanList update
     * runs before the listener calls, inside the same posted task.
     */
    public void notifyLanCameraOnlineStatus(final String deviceId, final boolean online, final List<String> lanList, final List<RelayCallback> messageListeners) {
        Logger.log(TAG, String.format("notifyLanCameraOnlineStatus prepare, messageListeners is null ? = [%b]", messageListeners == null));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (online) {
                    // The contains check keeps the list free of duplicate IDs.
                    if (lanList != null && !lanList.contains(deviceId)) {
                        lanList.add(deviceId);
                    }
                } else {
                    if (lanList != null) {
                        lanList.remove(deviceId);
                    }
                }

                RelayCallback[] callbacks = copyOf(messageListeners);
                int size = callbacks.length;

                for (int i = 0; i < size; i++) {
                    RelayCallback callback = callbacks[i];
                    if (callback != null) {
                        if (online) {
                            callback.onMessage(deviceId, deviceId, null);
                        } else {
                            callback.onStateChanged(deviceId, deviceId, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Entries already in the map are overwritten by keys that appear in the argument; all other
     * entries stay.
     */
    public void putStatusAll(Map<String, Boolean> statusMap) {
        this.statusMap.putAll(statusMap);
    }

    public void removeMessageListener(RelayCallback messageListener) {
        synchronized (messageListeners) {
            messageListeners.remove(messageListener);
        }
    }

    public void removeRelayListener(RelayCallback relayCallback) {
        synchronized (relayListeners) {
            if (relayListeners.contains(relayCallback)) {
                relayListeners.remove(relayCallback);
            }
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
