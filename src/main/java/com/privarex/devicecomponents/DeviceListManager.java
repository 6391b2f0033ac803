/*
 * Keeps the app's in-memory camera cache, fills it from several server lookups and keeps it
 * current from relay events. The instance from getInstance registers its relay listener when
 * built. Store, account-wide and map fetches each send a list request, then either call
 * fetchSmbDetails or run a chain of callbacks, and merge the results into the static cameraList or
 * into mapDeviceList. Event handling and merges stamp lastUpdateTimes, which syncDevices uses to
 * tell whether a device changed after a caller's timestamp. Results reach the UI through the
 * static DeviceActionCallback, often as clones or shallow copies.
 */
package com.privarex.devicecomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.constant.AppKeys;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.database.AsyncCameraDatabase;
import com.privarex.devicecomponents.database.CameraInfoHelper;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;

import lib.analytics.event.EventTracker;
import app.cloud.api.proxy.CloudTimelineService;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import app.relay.MessageManager;
import device.message.ConnectionStatus;
import device.message.XmppRequestItem;
import device.message.XmppSettingsRequest;
import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayRequest;
import f.o.a.session.SessionDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DeviceListManager {
    private static final String TAG = "DeviceComponents";

    private static BackgroundTask<Void, Void, List<CameraDevice>> loadTask;

    private static DeviceListManager instance = null;

    /**
     * Static, so one callback is shared across instances. It stays null until setCallback, and
     * clearCallback and release set it back to null. Each notification in this class checks it for
     * null first.
     */
    private static DeviceActionCallback listener = null;
    /**
     * syncDevices cancels and drops this before an account-wide fetch starts.
     */
    private BackgroundTask<Void, Void, List<CameraDevice>> pendingTask;


    /**
     * Maps a source id to the System.currentTimeMillis() of its last recorded change. syncDevices
     * with TYPE_CHANGED includes a device only when its stamp is later than the caller's
     * timestamp. Keys keep the case they were stored with, and that lookup compares them ignoring
     * case.
     */
    private static ConcurrentHashMap<String, Long> lastUpdateTimes = new ConcurrentHashMap<>();
    /**
     * The main cache of store and account cameras. Because it is static it outlives release()
     * setting instance to null, although release clears it. Methods marked synchronized lock the
     * manager instance, while hasActiveCamera locks this list object itself.
     */
    private static List<CameraDevice> cameraList = new ArrayList<CameraDevice>();
    /**
     * mergeFollowed refills this with the latest followed cameras, each marked with
     * FOLLOW_CAMERA_TAG and star 1. getTrackedList hands out this live list.
     */
    private static List<CameraDevice> trackedList = new ArrayList<>();
    /**
     * Value stored in parentFollowMac to mark a followed camera. It is also accepted in place of a
     * store id or key tag to select the followed set instead of a store's children.
     */
    public static String FOLLOW_CAMERA_TAG = "follow_cameraInfo_tag";

    /**
     * Holds the id of the delete event being handled. It is set before the removal and emptied
     * right after, so a second delete for the same id that arrives meanwhile is skipped.
     */
    private String currentProcessDeviceId = "";

    /**
     * Held weakly so the manager does not keep a Context alive. Database writes, broadcasts and
     * tracking check both the reference and its target for null and are skipped when the context
     * is gone.
     */
    private WeakReference<Context> contextRef;

    /**
     * The constructor registers this relay callback and release removes it. onEvent dispatches on
     * the event type, either updating a cached camera and notifying the listener with a clone, or
     * sending an app broadcast. The other two methods react to state and message callbacks for one
     * source id.
     */
    private RelayCallback eventListener = new RelayCallback() {

        @SuppressLint("WrongConstant")
        @Override
        public void onEvent(RelayCallback.EventType type, final Object obj, Map<String, String> info) {
            Logger.log(TAG, String.format("onCameraMessage type=[%s]", type));
            if (type == RelayCallback.EventType.AddNewCamera) {
                // The payload is captured before the asynchronous fetch so the refresh callback
                // can forward it through onMessage2 once the cache has been updated.
                final String payload = String.valueOf(obj);
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }

                // Both fields are set by fetchStoreDevices or fetchStoreDeviceList. Until one of
                // them has stored non-empty values the event is dropped and the listener is not
                // told.
                if ((TextUtils.isEmpty(storeId)) ||
                        (TextUtils.isEmpty(storeIdCache))) {
                    return;
                }

                fetchStoreDeviceList(storeId, storeIdCache, new OnRefreshListener() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDevice> devices) {
                        // Runs after fetchStoreDeviceList has merged the fetched cameras into
                        // cameraList, so the stamps below cover the whole cache, not only the new
                        // camera.
                        if (listener != null)
                            listener.onMessage2(payload);
                        for (ICameraInfo camera : cameraList)
                            DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                    }
                });
            } else if (type == RelayCallback.EventType.DeleteCamera) {
                Logger.log(TAG, "process delete message sent by xmpp");
                String deviceId = String.valueOf(obj);
                Logger.log(TAG, "process delete message sent by xmpp deviceId = " + deviceId);
                // Compared ignoring case against the id being handled. A duplicate that arrives
                // while that delete is in progress is only logged.
                if (currentProcessDeviceId.equalsIgnoreCase(deviceId)) {
                    Logger.log(TAG, "mCurrentProcessDeviceId equalsIgnoreCase");
                } else {
                    currentProcessDeviceId = deviceId;
                    // findBySrcId also searches mapDeviceList, but removeCamera removes only from
                    // cameraList and the database. The name and private-share flag are read first
                    // because the listener still needs them after the entry is gone.
                    CameraDevice camera = findBySrcId(deviceId);
                    if (camera != null) {
                        String cameraName = camera.getName();
                        removeCamera(deviceId);
                        if (listener != null) {
                            Logger.log(TAG, "notify removeDevice");
                            listener.onUserAction(deviceId, cameraName, camera.isPrivateShare());
                        }
                        DeviceListManager.lastUpdateTimes.put(deviceId, System.currentTimeMillis());
                    }
                    // Reached whether or not the camera was found, so later deletes of the same id
                    // are handled again.
                    clearCurrentDeviceId();
                }

            } else if (type == RelayCallback.EventType.ServiceUpgraded ||
                    type == RelayCallback.EventType.ServiceExpired) {
                String srcId = String.valueOf(obj);
                // These events carry a did rather than a source id, so the lookup uses findByDid,
                // which scans cameraList only and skips cameras without a did. Nothing in the
                // cache changes; the listener just gets a clone to refresh.
                CameraDevice camera = findByDid(srcId);
                if (listener != null && camera != null) {
                    listener.onDeviceRefresh((CameraDevice) camera.clone());
                    DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                }

            } else if (type == RelayCallback.EventType.DownloadProgress) {
                // obj is cast to ConnectionStatus without a check, so this event type must carry
                // one. The timestamp is stamped even when no cached camera matches.
                ConnectionStatus reply = (ConnectionStatus) obj;

                CameraDevice camera = findBySrcId(reply.getDeviceId());
                if (camera != null) {
                    camera.applyUpdateResponse(reply);
                    if (listener != null) {
                        listener.onDeviceBound((CameraDevice) camera.clone());
                    }
                }

                DeviceListManager.lastUpdateTimes.put(reply.getDeviceId(), System.currentTimeMillis());
            } else if (type == RelayCallback.EventType.UpdatingCamera) {
                XmppUpdateResponse response = (XmppUpdateResponse) obj;
                CameraDevice camera = findBySrcId(response.getSourceId());

                // Three response codes are handled. The first resets the update state and sets
                // device status 5. The second marks the update completed and sends a tracking
                // event with result true. -1 resets the state only when the camera is not
                // downloading. Any other code leaves the camera unchanged, but the listener still
                // receives the clone together with the raw response.
                if (response.getResponse() == -1073741566) {
                    if (camera != null) {
                        // reset update state
                        camera.resetUpdateState();
                        camera.setDeviceStatus(5);
                    }
                } else if (response.getResponse() == -1073741564) {
                    if (camera != null) {
                        // set update state
                        camera.markUpdateCompleted();
                        if (contextRef != null && contextRef.get() != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "true");
                            EventTracker.getInstance().trackEvent(contextRef.get(),
                                    "Screen_result_FW_update_in_setup", map, 1);
                        }
                    }
                } else if (response.getResponse() == -1) {
                    if (camera != null) {
                        if (!camera.isDownloading())
                            camera.resetUpdateState(); // reset update state
                    }
                }
                if (listener != null && camera != null) {
                    listener.onDeviceError((CameraDevice) camera.clone(), response);
                }

                DeviceListManager.lastUpdateTimes.put(response.getSourceId(), System.currentTimeMillis());
            } else if (type == RelayCallback.EventType.CameraMessage) {
                if (obj instanceof RelayRequest) {
                    // The request code picks the payload type. 4098 and 1816 are read as
                    // XmppSettingsRequest keyed by session id, and 1813 as XmppRequestItem keyed
                    // by name. Other codes are ignored.
                    if (((RelayRequest) obj).getRequest() == 4098)
                    {
                        XmppSettingsRequest setting = (XmppSettingsRequest) obj;
                        CameraDevice camera = findBySrcId(setting.getSessionId());
                        if (camera != null) {
                            if (!camera.isDownloading()) {
                                // Integer.parseInt throws NumberFormatException out of onEvent for
                                // a non-numeric value. Progress is reported only while the camera
                                // is not downloading. A value of 0 moves a camera whose
                                // isOffByUpdate() is true back to status 1.
                                int vl = Integer.parseInt(String.valueOf(setting.getParamValue()));
                                if (vl == 0) {
                                    if (camera.isOffByUpdate()) {
                                        camera.setDeviceStatus(1);
                                    }
                                }

                                if (listener != null) {
                                    listener.onDeviceProgress(((CameraDevice) camera.clone()), vl);
                                }
                            }
                        }

                        DeviceListManager.lastUpdateTimes.put(setting.getSessionId(), System.currentTimeMillis());
                    } else if (((RelayRequest) obj).getRequest() == 1816) {
                        XmppSettingsRequest setting = (XmppSettingsRequest) obj;
                        CameraDevice camera = findBySrcId(setting.getSessionId());
                        if (camera != null) {

                            int vl = Integer.parseInt(String.valueOf(setting.getParamValue()));
                            // The status is written and the listener called only when the value
                            // differs from the cached one. A value of 1 goes to onDeviceReady and
                            // any other to onDeviceUpdate. Example: cached 1, reported 1 sends
                            // nothing; cached 0, reported 1 calls onDeviceReady.
                            if (vl != camera.getDeviceStatus()) {
                                camera.setDeviceStatus(vl);
                                if (listener != null) {
                                    if (vl == 1) {
                                        listener.onDeviceReady(((CameraDevice) camera.clone()));
                                    } else {
                                        listener.onDeviceUpdate(((CameraDevice) camera.clone()));
                                    }
                                }
                            }
                            DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                        }
                    } else if (((RelayRequest) obj).getRequest() == 1813) {
                        XmppRequestItem item = ((XmppRequestItem) obj);
                        // The item's name carries the source id. Its value is parsed and sets busy
                        // to true only for 1. When the camera is cached, the listener gets a
                        // clone.
                        int unbindResult = Integer.parseInt(String.valueOf(item.getValue()));
                        CameraDevice camera = findBySrcId(item.getName());
                        if (camera != null) {
                            camera.setBusy(unbindResult == 1);
                            if (listener != null)
                                listener.onDeviceUnbound((CameraDevice) camera.clone());
                        }

                        DeviceListManager.lastUpdateTimes.put(item.getName(), System.currentTimeMillis());
                    }
                }
            } else if (type == RelayCallback.EventType.AddNewCameraError) {
                // obj is cast to JSONObject without a check and passed on as is.
                JSONObject jsonObject = (JSONObject) obj;
                if (listener != null) {
                    listener.onJsonMessage(jsonObject);
                }
            } else if (type == RelayCallback.EventType.AbnormalMovie
                    || type == RelayCallback.EventType.CrossLine
                    || type == RelayCallback.EventType.Remnant
                    || type == RelayCallback.EventType.Intrusion
                    || type == RelayCallback.EventType.Take
                    || type == RelayCallback.EventType.VideoAnomaly
                    || type == RelayCallback.EventType.Linger
                    || type == RelayCallback.EventType.ManualVA
                    || type == RelayCallback.EventType.MaskDetection
                    || type == RelayCallback.EventType.HelmetDetection
                    || type == RelayCallback.EventType.FloatingObjectDetection
                    || type == RelayCallback.EventType.WaterLevelDetection
                    || type == RelayCallback.EventType.personIdentification
                    || type == RelayCallback.EventType.humanoid
                    || type == RelayCallback.EventType.occupationFirePassage
                    || type == RelayCallback.EventType.nonMotorVehicleDetection
                    || type == RelayCallback.EventType.itemsLeftOver2
                    || type == RelayCallback.EventType.occupyRoad
                    || type == RelayCallback.EventType.abnormalParking
                    || type == RelayCallback.EventType.garbageDetection
            ) {
                // All these detection event types share one broadcast. The source id comes from
                // String.valueOf(obj), so a null obj is sent as the text "null". The time, type
                // and message extras are added only when info is present.
                Intent filter = new Intent();
                String cameraId = String.valueOf(obj);
                filter.setAction(AppKeys.websocketBroadcast);
                // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
                filter.addFlags(16777216);
                filter.putExtra(".src", cameraId);
                if (info != null) {
                    filter.putExtra(".starttime", info.get("startTime"));
                    filter.putExtra(".EVENT_TYPE", info.get("eventType"));
                    filter.putExtra(".message", info.get("message"));
                }
                if (contextRef != null && contextRef.get() != null)
                    contextRef.get().sendBroadcast(filter, null);
            } else if (type == RelayCallback.EventType.FaceMessage) {
                Intent intent = new Intent();
                String cameraId = String.valueOf(obj);
                intent.setAction(AppKeys.faceMessageBroadcast);
                intent.addFlags(16777216);
                intent.putExtra(".src", cameraId);
                if (info != null) {
                    intent.putExtra(".starttime", info.get("startTime"));
                    intent.putExtra(".EVENT_TYPE", info.get("eventType"));
                    intent.putExtra(".message", info.get("message"));
                    intent.putExtra(".personname", info.get("name"));
                    intent.putExtra(".devicename", info.get("deviceName"));
                    intent.putExtra(".json_data", info.get("datajson"));
                    intent.putExtra(".library_name", info.get("libraryName"));
                    intent.putExtra(".library_code", info.get("libraryCode"));
                    intent.putExtra(".timezone", info.get("time"));
                }
                if (contextRef != null && contextRef.get() != null) {
                    // setPackage limits delivery of the face broadcast to receivers in this app's
                    // own package.
                    intent.setPackage(contextRef.get().getPackageName());
                    contextRef.get().sendBroadcast(intent, null);
                }
            } else if (type == RelayCallback.EventType.userInfoUpdate) {
                // This branch and the next both send the loginKick action and differ only in the
                // multiType extra, so receivers must read that extra to tell them apart.
                Intent intent = new Intent();
                intent.setAction(AppKeys.loginKick);
                intent.putExtra(AppKeys.multiType, "smbChangePwd");
                intent.addFlags(16777216);
                if (contextRef != null && contextRef.get() != null)
                    contextRef.get().sendBroadcast(intent, null);
            } else if (type == RelayCallback.EventType.multiTerminalLimit) {
                Intent intent = new Intent();
                intent.putExtra(AppKeys.multiType, "multiTerminalLimit");
                intent.setAction(AppKeys.loginKick);
                intent.addFlags(16777216);
                Logger.log(TAG, "type == MessageType.multiTerminalLimit");
                if (contextRef != null && contextRef.get() != null) {
                    contextRef.get().sendBroadcast(intent, null);
                    Logger.log(TAG, "type == MessageType.multiTerminalLimit end");
                }
            } else if (type == RelayCallback.EventType.retailWaitRectification
                    || type == RelayCallback.EventType.retailWaitAccept
                    || type == RelayCallback.EventType.retailVideoTask) {

                // The three retail event types share one broadcast with no extras; neither the
                // event type nor obj is forwarded.
                Intent intent = new Intent();
                intent.setAction(AppKeys.retailMessage);
                intent.addFlags(16777216);
                if (contextRef != null && contextRef.get() != null) {
                    contextRef.get().sendBroadcast(intent, null);
                }

            } else {
                // Any other event type is handed unchanged to the listener through sendRequest.
                if (listener != null) {
                    listener.sendRequest(type, obj, info);
                }
            }

        }

        @Override
        public void onStateChanged(String srcId, String did, Object cameraType) {
            // Comparing the length of srcId with did decides the outcome. When srcId is at least
            // as long, the camera is marked offline and saved, and the same result is passed to
            // setDeviceStatus. Example: srcId "ab12" with did "ab" gives true and marks it
            // offline. A shorter srcId leaves the online flag alone but still notifies the
            // listener with false. The timestamp is recorded only when a listener is set.
            CameraDevice camera = findBySrcId(srcId);
            if (srcId.length() >= did.length() && camera != null) {
                camera.setOnline(false);

                if (contextRef!=null&& contextRef.get()!=null)
                    AsyncCameraDatabase.getInstance().updateCamera(contextRef.get(), camera);
            }

            if (camera != null) {
                if (listener != null) {
                    listener.setDeviceStatus(camera, srcId.length() >= did.length());

                    DeviceListManager.lastUpdateTimes.put(srcId, System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onMessage(String srcId, String did, Object message) {
            // This runs only for a cached camera with a listener set. It clears the timeline
            // region cache, marks the camera online and passes the live entry, not a clone, to
            // onDeviceDeleted. Without a listener nothing here runs, including the database write.
            CameraDevice camera = findBySrcId(srcId);
            if (camera != null && listener != null) {
                CloudTimelineService.clearRegionCache();
                camera.setOnline(true);
                listener.onDeviceDeleted(camera);

                // If UpdateInfoManager reports an install or download in progress for this id, new
                // entries are stored for it: a fresh FirmwareUpdater and a ConnectionStatus
                // created with 0, 100 and -1.
                if (UpdateInfoManager.getInstance().isInstalling(srcId) ||
                        UpdateInfoManager.getInstance().isDownloading(srcId)) {
                    UpdateInfoManager.getInstance().putUpdateProgressInfo(srcId, new FirmwareUpdater(srcId));
                    UpdateInfoManager.getInstance().putDownloadInfo(srcId, ConnectionStatus.create(srcId, 0, 100, -1));
                }

                if (contextRef!=null&& contextRef.get()!=null)
                    AsyncCameraDatabase.getInstance().updateCamera(contextRef.get(), camera);

                DeviceListManager.lastUpdateTimes.put(srcId, System.currentTimeMillis());
            }
        }

    };

    /**
     * storeId receives the first argument of either store fetch (the token in
     * fetchStoreDeviceList) and storeIdCache the second, the store code. AddNewCamera passes them
     * back in that same order.
     */
    private String storeIdCache;
    private String storeId;

    /**
     * Callback for the fetch methods. Depending on the caller it receives the live cache, the
     * caller's own list or mapDeviceList.
     */
    public static interface OnRefreshListener {
        void OnRefreshDeviceList(List<CameraDevice> list);
    }


    /**
     * Registers the relay listener once per instance. release removes it, and the next getInstance
     * call builds a new instance that registers again.
     */
    private DeviceListManager() {
        MessageManager.getInstance().addRelayListener(eventListener);
    }

    /**
     * TYPE_SERVER asks the server for fresh data; TYPE_CHANGED answers from the cache and
     * lastUpdateTimes.
     */
    public enum SyncType {TYPE_SERVER, TYPE_CHANGED}

    /**
     * Creates the instance lazily, rechecking inside a lock on the class. After release sets
     * instance to null, the next call creates a fresh one.
     */
    public static DeviceListManager getInstance() {
        if (instance == null) {
            synchronized (DeviceListManager.class) {
                if (instance == null) {
                    instance = new DeviceListManager();
                }
            }
        }

        return instance;
    }

    private final Object lock = new Object();

    /**
     * Map devices filled by fetchMapDevices and its callback chain. It is package-private so
     * MapDeviceListCallback and SmbDeviceListCallback can read and append to it. findBySrcId and
     * findByChannel search it after cameraList.
     */
    final List<CameraDevice> mapDeviceList = new ArrayList<>();

    /**
     * Sends one grouped request per map entry, passing key and value as the two group arguments,
     * and appends each returned device to mapDeviceList. The callback runs once per response with
     * the whole shared list. With two entries it fires twice, and the second call also contains
     * the first group's devices. A null response still triggers a call.
     */
    final void fetchEsdDevicesByIds(HashMap<String, String> map, final OnRefreshListener OnRefreshListener) {

        for (Map.Entry<String, String> entry : map.entrySet()) {
            PrivarexApiClient.getInstance().getDeviceListByGroup(entry.getKey(), entry.getValue(), new ResponseCallback<GetDeviceListResult>() {
                @Override
                public void onResponse(GetDeviceListResult getDeviceListResult) {
                    if (getDeviceListResult != null && getDeviceListResult.getDevicelist() != null) {
                        List<GetDeviceListResult.EsdDeviceInfo> deviceInfos = getDeviceListResult.getDevicelist();
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            GetDeviceListResult.EsdDeviceInfo esdDeviceInfo = deviceInfos.get(i);
                            String deviceId = esdDeviceInfo.getDeviceid();
                            String channel = esdDeviceInfo.getChannelNo();


                            CameraDevice camera = CameraDevice.fromEsdDeviceInfo(esdDeviceInfo);
                            // The source id is the device id and the channel joined by a fixed
                            // literal, so each channel of one device gets its own srcId in the map
                            // list.
                            camera.setSrcId(deviceId + "xxxqq" + channel);
                            camera.setName(esdDeviceInfo.getDevicename());
                            // If setChannelNo throws NumberFormatException, the entry is kept with
                            // channel "-1", which updateMapOnline treats like an empty channel.
                            try {
                                camera.setChannelNo(channel);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                camera.setChannelNo("-1");
                            }
                            camera.setOnlineStatus(esdDeviceInfo.getOnlineStatus());
                            mapDeviceList.add(camera);
                        }
                    }
                    OnRefreshListener.OnRefreshDeviceList(mapDeviceList);
                }
            });
        }

    }

    /**
     * Loads one store's devices, or a slice of it when channel and parent ids are given. It then
     * fills them through fetchSmbDetails and merges them into cameraList according to which
     * arguments are set. Both store fields are saved before the empty check, so a call with an
     * empty store code still overwrites them.
     */
    private void fetchStoreDevices(final String storeid, final String storeId, final String channelId, final String orgChannelId,
                                   final String keyTag) {
        this.storeId = storeid;
        this.storeIdCache = storeId;
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        PrivarexApiClient.getInstance().getGbDeviceListByArea(storeid, storeId, channelId, "", orgChannelId, new ResponseCallback<GBGetDeviceListResult>() {
            @Override
            public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
                Log.d(TAG, ("gbGetDeviceListResult: [storeId:" + storeId + ",entryId:" + channelId + ",channelParentId:" + "]" + orgChannelId + "result: "
                        + GsonUtils.toJson(gbGetDeviceListResult)));

                // A missing result or missing data ends the request. Codes 45301 and 45048 are
                // reported as ORG_DELETE and PACKAGE_EXPIRED with a null list; any other failure
                // is silent.
                if (gbGetDeviceListResult == null || gbGetDeviceListResult.getData() == null) {
                    if (gbGetDeviceListResult != null && listener != null
                            && gbGetDeviceListResult.getCode() == 45301) {
                        listener.onDevicesLoaded(null, InfoSource.ORG_DELETE);
                        return;
                    }
                    if (gbGetDeviceListResult != null && listener != null
                            && gbGetDeviceListResult.getCode() == 45048) {
                        listener.onDevicesLoaded(null, InfoSource.PACKAGE_EXPIRED);
                        return;
                    }
                    return;
                }
                final List<CameraDevice> cameras = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (GBGetDeviceListResult.GBDeviceInfo deviceInfo : gbGetDeviceListResult.getData()) {
                    CameraDevice camera = CameraDevice.fromGbDeviceInfo(deviceInfo);
                    // keyTag sets the parent: a normal tag becomes parentMac, while the follow tag
                    // marks parentFollowMac instead. For entries with a non-zero type, the later
                    // step overwrites parentMac with the store code.
                    if (!TextUtils.isEmpty(keyTag) && !keyTag.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                        camera.setParentMac(keyTag);
                    } else if (!TextUtils.isEmpty(keyTag) && keyTag.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                        camera.setParentFollowMac(DeviceListManager.FOLLOW_CAMERA_TAG);
                    }

                    cameras.add(camera);

                    // For device types 1 and 3, only entries of type 0 are sent for details; for
                    // other device types every entry is sent. Example: deviceType 3 with type 2
                    // stays in cameras but is not sent to fetchSmbDetails, so it keeps only its GB
                    // fields.
                    if (deviceInfo.getDeviceType() == 1 || deviceInfo.getDeviceType() == 3) {
                        if (deviceInfo.getType() == 0) {
                            ids.add(deviceInfo.getDeviceId());
                        }
                    } else {
                        ids.add(deviceInfo.getDeviceId());
                    }

                    if (deviceInfo.getType() != 0) {
                        camera.setParentMac(storeId);
                    }
                }
                fetchSmbDetails(storeid, ids, cameras, new OnRefreshListener() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDevice> cameraList) {
                        // Only a store code with no channel, parent or tag counts as a full store
                        // load. The cache is emptied, refilled with the fetched cameras, then
                        // saved.
                        if (!TextUtils.isEmpty(storeId) && TextUtils.isEmpty(channelId) && TextUtils.isEmpty(orgChannelId) && TextUtils.isEmpty(keyTag)) {
                            DeviceListManager.cameraList.clear();
                            mergeCamerasKeepTag(cameraList);
                            // the store's list is kept in the local database, as the full list is
                            if (contextRef != null && contextRef.get() != null)
                                AsyncCameraDatabase.getInstance().saveCameraList(contextRef.get(), DeviceListManager.cameraList);
                        }

                        // With all four values set, entries are merged by parent and channel. When
                        // the tag is also the follow tag, mergeFollowed runs next on the same list
                        // object, which mergeCameras may have shortened with removeAll. Other
                        // combinations leave the cache untouched.
                        if (!TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(orgChannelId) && !TextUtils.isEmpty(keyTag)) {
                            mergeCameras(cameraList);
                        }

                        if (!TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(channelId) &&
                                !TextUtils.isEmpty(orgChannelId) &&
                                !TextUtils.isEmpty(keyTag) && DeviceListManager.FOLLOW_CAMERA_TAG.equals(keyTag)) {

                            mergeFollowed(cameraList);
                        }

                        if (listener != null && DeviceListManager.cameraList.size() > 0) {
                            for (ICameraInfo camera : DeviceListManager.cameraList) {
                                DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                            }
                        }

                        // The listener gets a shallow copy of the whole cache, not just the
                        // fetched slice, even when no merge branch ran.
                        if (listener != null)
                            listener.onDevicesLoaded(copyList(DeviceListManager.cameraList), InfoSource.SERVER);
                    }

                });
            }
        });
    }

    /**
     * Replaces the cache with the account's stream devices for a store. The cache is cleared as
     * soon as the response arrives, so a null result reaches the listener as an empty list.
     * Entries with no id, or whose id SessionDef.isStreamName rejects, are dropped. Without a live
     * context or store id nothing is requested.
     */
    private void fetchSmbDevices(String storeId) {

        if (contextRef == null || contextRef.get() == null || TextUtils.isEmpty(storeId)) {
            return;
        }
        PrivarexApiClient.getInstance().getDevicesWithContext(contextRef.get(), storeId, new ResponseCallback<SMBGetDeviceListResult>() {
            @Override
            public void onResponse(SMBGetDeviceListResult result) {
                cameraList.clear();
                if (result != null && result.getDevicelist() != null) {
                    for (SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo : result.getDevicelist()) {
                        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceid()))
                            continue;

                        if (SessionDef.isStreamName(deviceInfo.getDeviceid())) {
                            CameraDevice camera = CameraDevice.fromSmbDeviceInfo(deviceInfo);
                            cameraList.add(camera);
                        }
                    }
                    if (listener != null && cameraList.size() > 0) {
                        for (ICameraInfo camera : cameraList) {
                            DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                        }
                    }
                }

                if (listener != null)
                    listener.onDevicesLoaded(copyList(cameraList), InfoSource.SERVER);
            }
        });
    }

    /**
     * StringBuilder.append writes each item's text, so null items appear as "null", and the
     * separator goes only between items. ["a","b","c"] with ',' gives "a,b,c"; a single item gives
     * no separator; an empty list gives "".
     */
    public static String join(List list, char separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    private void clearCurrentDeviceId() {
        currentProcessDeviceId = "";
    }

    /**
     * Builds a list of the same size filled with nulls, because Collections.copy needs a target at
     * least as long as the source. The list is new, but its elements are the same CameraDevice
     * objects, so changing one through the copy changes the cache.
     */
    private static List<CameraDevice> copyList(List<CameraDevice> cameraList) {
        List<CameraDevice> copyList = new ArrayList<>(Arrays.asList(new CameraDevice[cameraList.size()]));

        Collections.copy(copyList, cameraList);

        return copyList;
    }

    /**
     * Matches the did ignoring case over cameraList only. Cameras with an empty did are skipped,
     * and the first match wins.
     */
    private synchronized CameraDevice findByDid(String did)
    {
        for (CameraDevice camera : cameraList) {
            if (!TextUtils.isEmpty(camera.getDid())) {
                if (camera.getDid().equalsIgnoreCase(did))
                    return camera;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public synchronized List<CameraDevice> getTrackedList() {
        return trackedList;
    }

    /**
     * Sorts cached cameras into three groups and returns one of them by storeId. A real store id
     * returns type-0 cameras whose parentMac equals it. FOLLOW_CAMERA_TAG returns type-0 cameras
     * marked followed. An empty id returns type-0 cameras with no parentMac, plus non-zero-type
     * cameras whose srcId contains '|'. Example: storeId "S1" returns every type-0 camera under
     * S1, followed or not.
     */
    public synchronized List<CameraDevice> getChildCameras(String storeId) {
        List<CameraDevice> list = new ArrayList<>();
        List<CameraDevice> listEsd = new ArrayList<>();
        List<CameraDevice> listEsdCache = new ArrayList<>();

        for (CameraDevice camera : cameraList) {
            if (camera.getType() == 0) {
                if (!TextUtils.isEmpty(storeId) && camera.getParentMac() != null
                        && camera.getParentMac().equals(storeId) && !storeId.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                    list.add(camera);
                } else if (!TextUtils.isEmpty(camera.getParentFollowMac()) && DeviceListManager.FOLLOW_CAMERA_TAG.equals(camera.getParentFollowMac())) {
                    listEsdCache.add(camera);
                    if (TextUtils.isEmpty(camera.getParentMac())) {
                        listEsd.add(camera);
                    }
                } else {
                    if (TextUtils.isEmpty(camera.getParentMac()))
                        listEsd.add(camera);
                }
            } else {
                if (camera.getType() != 0 && camera.getSrcId().contains("|")) {
                    listEsd.add(camera);
                }
            }
        }
        if (!TextUtils.isEmpty(storeId)) {
            if (storeId.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                return listEsdCache;
            }
            return list;
        }

        return listEsd;
    }

    /**
     * Names of cached cameras without the private-share flag, in cache order.
     */
    public List<String> getNonPrivateNames() {
        List<String> names = new ArrayList<String>();
        for (CameraDevice camera : cameraList) {
            if (!camera.isPrivateShare()) {
                names.add(camera.getName());
            }
        }
        return names;
    }

    public List<String> getMapNames() {
        List<String> names = new ArrayList<String>();
        for (CameraDevice camera : mapDeviceList) {
            if (!camera.isPrivateShare()) {
                names.add(camera.getName());
            }
        }
        return names;
    }

    /**
     * Returns null when the map list is empty.
     */
    public synchronized CameraDevice getFirstMapDevice() {
        if (mapDeviceList.size() > 0) {
            return mapDeviceList.get(0);
        }
        return null;
    }

    /**
     * A type-0 camera counts as followed when either the follow mark or star 1 is set.
     */
    public synchronized List<CameraDevice> getFollowedCameras() {
        List<CameraDevice> cameraes = new ArrayList<>();
        for (CameraDevice camera : cameraList) {
            if (camera.getType() == 0) {
                if ((!TextUtils.isEmpty(camera.getParentFollowMac())
                        && DeviceListManager.FOLLOW_CAMERA_TAG.equals(camera.getParentFollowMac()))
                        || camera.getStar() == 1
                ) {
                    cameraes.add(camera);
                }
            }
        }
        return cameraes;
    }

    /**
     * Refreshes a store's cameras. The GB area request runs with empty channel arguments, the ids
     * of type-0 entries go to fetchSmbDetails, and the result is folded into cameraList. The token
     * and store code are saved for AddNewCamera. When the result or its data is null, the callback
     * is never called.
     */
    public synchronized void fetchStoreDeviceList(final String token, final String storeCode, final OnRefreshListener callback) {

        if (TextUtils.isEmpty(storeCode)) {
            return;
        }

        this.storeId = token;
        this.storeIdCache = storeCode;
        PrivarexApiClient.getInstance().getGbDeviceListByArea(token, storeCode, "", "", "", new ResponseCallback<GBGetDeviceListResult>() {
            @Override
            public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
                if (gbGetDeviceListResult == null || gbGetDeviceListResult.getData() == null)
                    return;
                final List<CameraDevice> cameras = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (GBGetDeviceListResult.GBDeviceInfo deviceInfo : gbGetDeviceListResult.getData()) {
                    CameraDevice camera = CameraDevice.fromGbDeviceInfo(deviceInfo);
                    cameras.add(camera);
                    if (deviceInfo.getType() == 0) {
                        ids.add(deviceInfo.getDeviceId());
                    }
                }
                Log.d("ids: ", DeviceListManager.join(ids, ','));

                fetchSmbDetails(token, ids, cameras, new OnRefreshListener() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDevice> list) {
                        // Cached cameras with the same srcId (ignoring case) as a fetched one are
                        // removed and the fetched list is appended. Refreshed entries therefore
                        // move to the end, and cameras from other stores stay. The callback gets
                        // the live cache, not a copy.
                        List<CameraDevice> removeOldList = new ArrayList<>();
                        for (CameraDevice oldCamera : cameraList) {
                            boolean have = false;
                            for (CameraDevice newCamera : list) {
                                if (oldCamera.getSrcId().equalsIgnoreCase(newCamera.getSrcId())) {
                                    have = true;
                                    break;
                                }
                            }
                            if (have) {
                                removeOldList.add(oldCamera);
                            }
                        }
                        cameraList.removeAll(removeOldList);
                        cameraList.addAll(list);
                        if (callback != null)
                            callback.OnRefreshDeviceList(cameraList);
                    }
                });
            }
        });
    }

    public int countOnline() {
        int onlineCount = 0;
        for (CameraDevice camera : cameraList) {
            if (camera.isOnline())
                ++onlineCount;
        }
        return onlineCount;
    }

    /**
     * The parameter shadows the cameraList field, so this counts the given list, not the cache.
     */
    public int countOnlineIn(List<CameraDevice> cameraList) {
        int onlineCount = 0;
        for (CameraDevice camera : cameraList) {
            if (camera.isOnline()) {
                ++onlineCount;
            }
        }
        return onlineCount;
    }

    public List<CameraDevice> getNonPrivateCameras() {
        List<CameraDevice> cameras = new ArrayList<CameraDevice>();
        for (CameraDevice camera : cameraList) {
            if (!camera.isPrivateShare()) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    public List<CameraDevice> getNonPrivateMapCameras() {
        List<CameraDevice> cameras = new ArrayList<CameraDevice>();
        for (CameraDevice camera : mapDeviceList) {
            if (!camera.isPrivateShare()) {
                cameras.add(camera);
            }
        }
        return cameras;
    }


    /**
     * Locks the list object rather than the manager, so it does not wait on the synchronized
     * methods. Returns true as soon as one cached camera is downloading or installing.
     */
    public boolean hasActiveCamera() {
        synchronized (cameraList) {
            for (CameraDevice camera : cameraList) {
                if (camera.isDownloading() || camera.isInstalling()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears the cache, drops the listener, unregisters the relay callback and clears
     * UpdateInfoManager. It then sets instance to null so the next getInstance builds and
     * registers a new one. The static trackedList and lastUpdateTimes are not cleared here.
     */
    public void release() {
        cameraList.clear();
        listener = null;
        MessageManager.getInstance().removeRelayListener(eventListener);

        UpdateInfoManager.getInstance().clear();

        instance = null;
    }

    public void clearCallback() {
        listener = null;
    }

    /**
     * Removes the first cached camera whose srcId matches ignoring case, going through the
     * iterator so the loop stays valid. The database delete for the id runs whether or not a
     * cached entry was found.
     */
    public synchronized void removeCamera(String sId) {
        for (Iterator<CameraDevice> itr = cameraList.iterator(); itr.hasNext(); ) {
            CameraDevice camera = itr.next();
            if (sId.equalsIgnoreCase(camera.getSrcId())) {
                itr.remove();
                break;
            }
        }

        if (contextRef != null && contextRef.get() != null)
            CameraInfoHelper.deleteByResourceId(contextRef.get().getContentResolver(), sId);
    }

    /**
     * Delegates to removeCamera for each entry. Java monitors are re-entrant, so the nested
     * synchronized call does not block.
     */
    public synchronized void removeCameras(List<CameraDevice> cameras) {
        List<CameraDevice> removeList = cameras;
        for (CameraDevice camera : removeList) {
            removeCamera(camera.getSrcId());
        }
    }

    /**
     * For each given camera, removes the first cached new-NVR entry with the same srcId and
     * channel, provided the given camera's parentMac equals keyParent. Cached entries that are not
     * new NVR are never removed here. The database delete by srcId runs for every given camera,
     * matched or not.
     */
    public synchronized void removeChildCameras(List<CameraDevice> cameras, String keyParent) {
        List<CameraDevice> removeList = cameras;
        for (CameraDevice camera : removeList) {
            for (Iterator<CameraDevice> itr = DeviceListManager.cameraList.iterator(); itr.hasNext(); ) {
                CameraDevice child = itr.next();
                if (child.isNewNvrDevice()) {
                    if (camera.getSrcId().equalsIgnoreCase(child.getSrcId()) && camera.getParentMac().equals(keyParent)) {
                        if (camera.getChannelNo().equals(child.getChannelNo())) {
                            itr.remove();
                            break;
                        }
                    }
                }
            }

            if (contextRef != null && contextRef.get() != null)
                CameraInfoHelper.deleteByResourceId(contextRef.get().getContentResolver(), camera.getSrcId());
        }
    }

    /**
     * Stores the passed context as is, unlike setContext, which keeps the application context, and
     * reads it back at once, so context must be non-null. The database list goes to the listener
     * with source DB; cameraList does not change.
     */
    public void loadFromDatabase(Context context) {
        contextRef = new WeakReference<>(context);

        List<CameraDevice> cameraDeviceList = CameraInfoHelper.queryAll(contextRef.get().getContentResolver(), "requestUpdatedDevices");

        if (listener != null)
            listener.onDevicesLoaded(copyList(cameraDeviceList), InfoSource.DB);
    }

    /**
     * TYPE_SERVER fetches all account devices when srcId is empty, or one store's devices when
     * srcId is given; TYPE_CHANGED answers from the cache. Only TYPE_CHANGED uses timeStamp.
     * realToken, entryId, channelParentId and parentMac feed only the store fetch.
     */
    public void syncDevices(SyncType type, final String realToken, final String srcId, final String entryId,
                            final String channelParentId, final String parentMac, long timeStamp) {

        switch (type) {
            case TYPE_SERVER:
                if (TextUtils.isEmpty(srcId)) {
                    // Any pending task is cancelled before the account-wide fetch starts.
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                        pendingTask = null;
                    }
                    fetchDeviceList(new OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> devices) {
                            if (listener != null) {
                                // notify user only single srcId specified
                                if (!TextUtils.isEmpty(srcId)) {
                                    List<CameraDevice> filteredList = new ArrayList<>();
                                    for (ICameraInfo camera : cameraList) {

                                        if (camera.getSrcId().equalsIgnoreCase(srcId)) {
                                            filteredList.add((CameraDevice) camera);
                                            listener.onDevicesLoaded(copyList(filteredList), InfoSource.SERVER);
                                            break;
                                        }
                                    }
                                }
                                else {
                                    if (devices == null)
                                        listener.onDevicesLoaded(null, InfoSource.SERVER);
                                    else {
                                        // On success the listener gets a copy of the whole cache,
                                        // and the cache is saved to the database when a context is
                                        // available.
                                        listener.onDevicesLoaded(copyList(cameraList), InfoSource.SERVER);
                                        if (contextRef!=null&& contextRef.get()!=null)
                                            AsyncCameraDatabase.getInstance().saveCameraList(contextRef.get(), cameraList);
                                    }
                                }
                            }

                            // Every cached camera is stamped after a full fetch, whether or not a
                            // listener is set.
                            for (ICameraInfo camera : cameraList) {
                                DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
                            }
                        }
                    });
                } else {
                    // Store ids beginning with this literal prefix are skipped: no request is sent
                    // and the listener hears nothing.
                    if (!srcId.startsWith("xxxxS_")) {
                        fetchStoreDevices(realToken, srcId, entryId, channelParentId, parentMac);
                    }
                }
                break;
            case TYPE_CHANGED:
                // return all cached devices, or the given device if it changed after timeStamp
                List<CameraDevice> filtedList = new ArrayList<>();
                // An empty srcId returns every cached camera with source CACHE, whatever the
                // timestamp.
                if (TextUtils.isEmpty(srcId)) {
                    filtedList.addAll(cameraList);

                    if (listener != null)
                        listener.onDevicesLoaded(copyList(filtedList), InfoSource.CACHE);
                } else {
                    // If the device is not cached, the listener gets null with NOTEXIST. Otherwise
                    // the list holds the device only if a lastUpdateTimes key equal to srcId
                    // (ignoring case) has a stamp later than timeStamp. Example: stamp 1500 with
                    // timeStamp 1000 gives a one-item list; timeStamp 2000 gives an empty list.
                    CameraDevice currentDevice = DeviceListManager.getInstance().findBySrcId(srcId);

                    if (currentDevice == null) {
                        if (listener != null)
                            listener.onDevicesLoaded(null, InfoSource.NOTEXIST);
                        return;
                    }
                    for (String id : DeviceListManager.lastUpdateTimes.keySet()) {
                        if (id.equalsIgnoreCase(srcId) && DeviceListManager.lastUpdateTimes.get(id) > timeStamp) {
                            filtedList.add(findBySrcId(srcId));
                        }
                    }

                    if (listener != null)
                        listener.onDevicesLoaded(copyList(filtedList), InfoSource.CACHE);
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(DeviceActionCallback callBack) {
        listener = callBack;
    }

    /**
     * Sets the playing flag only on matching map entries and clears it on all others. A match
     * needs the same srcId (case-sensitive) and an entry channel that is empty, "-1", or equal to
     * the given camera's channel. Example: for srcId "A" channel "2", entries A/2 and A with no
     * channel play, and A/3 does not.
     */
    public synchronized void updateMapOnline(CameraDevice camera) {
        if (camera == null)
            return;

        for (CameraDevice cameraInfo : mapDeviceList) {
            cameraInfo.setPlaying(cameraInfo.getSrcId().equals(camera.getSrcId())
                    && (TextUtils.isEmpty(cameraInfo.getChannelNo()) || "-1".equals(cameraInfo.getChannelNo())
                    || cameraInfo.getChannelNo().equals(camera.getChannelNo())));
        }
    }

    /**
     * Keeps the application context, weakly.
     */
    public void setContext(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Marks cached cameras that appear in the followed list. For each cached camera, the inner
     * loop clears its follow mark and star each time an entry does not match. On a match it sets
     * the mark, star 1, token and status and stops. A cached camera with no match therefore ends
     * up unmarked, while an empty list leaves the cache untouched.
     */
    public synchronized void mergeFollowed(List<CameraDevice> cameraDeviceInfos) {
        if (cameraDeviceInfos != null) {
            List<CameraDevice> removeList = new ArrayList<>();
            for (CameraDevice camera : DeviceListManager.this.cameraList) {
                boolean find = false;
                for (CameraDevice camera1 : cameraDeviceInfos) {
                    if (camera.getSrcId().equalsIgnoreCase(camera1.getSrcId())) {
                        camera.setParentFollowMac(DeviceListManager.FOLLOW_CAMERA_TAG);
                        camera.setStar(1);
                        camera.setToken(camera1.getToken());
                        camera.setDeviceStatus(camera1.getDeviceStatus());
                        find = true;
                        break;
                    } else {
                        camera.setParentFollowMac("");
                        camera.setStar(0);
                    }
                }

                if (find) {
                    removeList.add(camera);
                }

            }

            // trackedList is replaced by the full followed list, with every entry marked, before
            // anything is removed from the argument. removeAll then compares entries by
            // CameraDevice.equals against the matched cached objects, and whatever remains is
            // appended to the cache. The caller's list is modified.
            trackedList.clear();
            for (CameraDevice camera1 : cameraDeviceInfos) {
                camera1.setParentFollowMac(DeviceListManager.FOLLOW_CAMERA_TAG);
                camera1.setStar(1);
            }
            trackedList.addAll(cameraDeviceInfos);

            cameraDeviceInfos.removeAll(removeList);
            DeviceListManager.this.cameraList.addAll(cameraDeviceInfos);
        }
    }

    /**
     * A cached camera is replaced in place only when an incoming one shares its non-empty
     * parentMac or follow mark, its srcId ignoring case, and a non-empty, equal channel. Example:
     * cached S1/A channel 2 is replaced by incoming S1/A channel 2, while incoming S1/A channel 3
     * is not a match.
     */
    public synchronized void mergeCameras(List<CameraDevice> cameraDeviceInfos) {
        if (cameraDeviceInfos != null) {
            List<CameraDevice> removeList = new ArrayList<>();
            for (int i = 0; i < DeviceListManager.this.cameraList.size(); i++) {
                CameraDevice camera = DeviceListManager.this.cameraList.get(i);
                boolean find = false;
                for (CameraDevice camera1 : cameraDeviceInfos) {
                    if ((!TextUtils.isEmpty(camera.getParentMac()) && camera.getParentMac().equals(camera1.getParentMac())) ||
                            (!TextUtils.isEmpty(camera.getParentFollowMac()) && camera1.getParentFollowMac().equals(camera.getParentFollowMac()))) {
                        if (camera.getSrcId().equalsIgnoreCase(camera1.getSrcId())) {
                            if (!TextUtils.isEmpty(camera.getChannelNo())) {
                                if (camera.getChannelNo().equals(camera1.getChannelNo())) {
                                    DeviceListManager.this.cameraList.set(i, camera1);
                                    find = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (find) {
                    removeList.add(camera);
                }

            }

            // removeAll modifies the caller's list, comparing by CameraDevice.equals against the
            // replaced cached objects, before the remaining entries are appended.
            cameraDeviceInfos.removeAll(removeList);

            DeviceListManager.this.cameraList.addAll(cameraDeviceInfos);
        }
    }


    /**
     * The fresh entry takes the star, follow mark, parent mac, token, DVR end time and firmware
     * offer from the cached one before it replaces it, so server data does not wipe local tagging.
     */
    public synchronized void mergeCamerasKeepTag(List<CameraDevice> cameraDeviceInfos) {
        if (cameraDeviceInfos != null) {
            List<CameraDevice> removeList = new ArrayList<>();
            for (int i = 0; i < DeviceListManager.this.cameraList.size(); i++) {
                CameraDevice camera = DeviceListManager.this.cameraList.get(i);
                boolean find = false;
                for (CameraDevice camera1 : cameraDeviceInfos) {
                    // Matching uses srcId alone, ignoring case. The fresh entry takes the cached
                    // entry's index, so the cache order is kept.
                    if (camera.getSrcId().equalsIgnoreCase(camera1.getSrcId())) {
                        camera1.setStar(camera.getStar());
                        camera1.setParentFollowMac(camera.getStar() == 1 ? DeviceListManager.FOLLOW_CAMERA_TAG : "");
                        camera1.setParentMac(camera.getParentMac());
                        camera1.setToken(camera.getToken());
                        camera1.setDvrEndTime(camera.getDvrEndTime());
                        if (camera.getCameraUpdateInfo() != null) {
                            camera1.onUpdateChecked(camera.getCameraUpdateInfo());
                        }
                        DeviceListManager.this.cameraList.set(i, camera1);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    removeList.add(camera);
                }

            }

            // The caller's list is modified by removeAll before the remaining entries are appended
            // to the cache.
            cameraDeviceInfos.removeAll(removeList);

            DeviceListManager.this.cameraList.addAll(cameraDeviceInfos);
        }
    }

    /**
     * Sorts the given list in place with case-sensitive String.compareTo on srcId, folds the
     * result to -1, 0 or 1, and returns the same list object.
     */
    public List<CameraDevice> sortBySrcId(List<CameraDevice> camerList) {
        Collections.sort(camerList, new Comparator<CameraDevice>() {

            @Override
            public int compare(CameraDevice lhs, CameraDevice rhs) {
                int res = lhs.getSrcId()
                        .compareTo(rhs.getSrcId());
                if (res > 0)
                    return 1;
                else if (res < 0)
                    return -1;
                return 0;
            }
        });
        return camerList;
    }

    /**
     * Moves one map entry to the front: the first with an equal srcId (case-sensitive) and, when
     * channelNo is given, an equal non-empty channel. The removal inside the for-each is followed
     * at once by break, so the iterator is not used again after the change. Example: [B, A, C]
     * with A gives [A, B, C]; with no match the order stays.
     */
    public synchronized void moveToFront(String sourceId, String channelNo) {
        if (mapDeviceList.size() > 0) {
            List<CameraDevice> items = new ArrayList<>();
            for (CameraDevice camera : mapDeviceList) {
                if (camera.getSrcId().equals(sourceId)) {
                    if (TextUtils.isEmpty(channelNo)) {
                        items.add(camera);
                        mapDeviceList.remove(camera);
                        break;
                    } else {
                        if (!TextUtils.isEmpty(camera.getChannelNo())) {
                            if (channelNo.equals(camera.getChannelNo())) {
                                items.add(camera);
                                mapDeviceList.remove(camera);
                                break;
                            }
                        }
                    }
                }
            }

            items.addAll(mapDeviceList);

            mapDeviceList.clear();
            mapDeviceList.addAll(items);
        }
    }

    /**
     * Compares the text of the flags with the operands reversed. "true" sorts after "false", so
     * reversing them puts online cameras first. Example: lhs offline, rhs online gives
     * "true".compareTo("false") > 0, so lhs moves after rhs. Collections.sort is stable, so the
     * order within each group is kept. Sorts in place and returns the same list.
     */
    public List<CameraDevice> sortByOnline(List<CameraDevice> camerList) {
        Collections.sort(camerList, new Comparator<CameraDevice>() {

            @Override
            public int compare(CameraDevice lhs, CameraDevice rhs) {
                int res = String.valueOf(rhs.isOnline())
                        .compareTo(String.valueOf(lhs.isOnline()));
                if (res > 0)
                    return 1;
                else if (res < 0)
                    return -1;
                return 0;
            }
        });
        return camerList;
    }

    //这里的camera可能存在相同源id，不同渠道的情况(new nvr)
    public synchronized void updateCamera(CameraDevice camera) {
        // The fields that must match depend on the incoming camera. A new-NVR camera needs srcId,
        // parentMac and channel; a device tag of "1" needs srcId and parentMac; anything else
        // needs srcId alone. The loop does not stop at the first match, so every matching entry is
        // replaced. With no match the cache is unchanged, but the database update and timestamp
        // still happen.
        for (int i = 0; i < DeviceListManager.this.cameraList.size(); i++) {
            CameraDevice oldCamera = DeviceListManager.this.cameraList.get(i);
            boolean match = false;
            if (camera.isNewNvrDevice()) {
                if (camera.getSrcId().equalsIgnoreCase(oldCamera.getSrcId())) {
                    if (oldCamera.getParentMac().equals(camera.getParentMac())) {
                        if (oldCamera.getChannelNo().equals(camera.getChannelNo())) {
                            match = true;
                        }
                    }
                }
            } else if ("1".equals(camera.getDeviceTag())) {
                if (camera.getSrcId().equalsIgnoreCase(oldCamera.getSrcId())) {
                    if (oldCamera.getParentMac().equals(camera.getParentMac())) {
                        match = true;
                    }
                }
            } else {
                if (camera.getSrcId().equalsIgnoreCase(oldCamera.getSrcId()))
                    match = true;
            }

            if (match) {
                DeviceListManager.this.cameraList.set(i, camera);
            }
        }

        if (contextRef != null && contextRef.get() != null)
            AsyncCameraDatabase.getInstance().updateCamera(contextRef.get(), camera);

        DeviceListManager.lastUpdateTimes.put(camera.getSrcId(), System.currentTimeMillis());
    }

    /**
     * Fills the given cameras from the detail lookup. A camera takes an entry's fields when its
     * srcId equals the entry's exactly, or, for a new-NVR camera with a channel, when srcId plus
     * '|' plus channel equals it. Example: camera "A" with channel "3" takes entry "A|3". The
     * callback always receives the same cameras list, filled or not.
     */
    public synchronized void fetchSmbDetails(String storeId, final List<String> ids, final List<CameraDevice> cameras, final OnRefreshListener callback) {
        PrivarexApiClient.getInstance().getDevicesByIds(storeId, CloudManager.getInstance().getAccountInfo().getUserId(), ids, new ResponseCallback<SMBGetDeviceListResult>() {
            @Override
            public void onResponse(SMBGetDeviceListResult smbGetDeviceListResult) {
                if (smbGetDeviceListResult != null && smbGetDeviceListResult.getDevicelist() != null && smbGetDeviceListResult.getDevicelist().size() > 0) {
                    // This local list shadows the static cameraList; the cache is not touched
                    // here.
                    List<CameraDevice> cameraList = new ArrayList<>();
                    for (SMBGetDeviceListResult.SMBEsdDeviceInfo bidDeviceInfo : smbGetDeviceListResult.getDevicelist()) {
                        cameraList.add(CameraDevice.fromSmbDeviceInfo(bidDeviceInfo));
                    }

                    for (CameraDevice modelCamera : cameraList) {
                        for (CameraDevice camera : cameras) {
                            if (camera.getSrcId().equals(modelCamera.getSrcId())) {

                                camera.setName(modelCamera.getName());
                                camera.setPtzFeature(modelCamera.getPtzFeature());
                                camera.setCameraModelType(modelCamera.getCameraModelType());
                                camera.setDeviceStatus(modelCamera.getDeviceStatus());
                                camera.setOnlineStatus(modelCamera.getOnlineStatus());
                                camera.setOnline(modelCamera.isOnline());
                                camera.setDvrEndTime(modelCamera.getDvrEndTime());
                                camera.setHasPackage(modelCamera.isHasPackage());
                                camera.setExpired(!modelCamera.isHasPackage());
                                camera.setDeviceTag(modelCamera.getDeviceTag());
                                // A camera of type 2 keeps that type; otherwise the server's type
                                // is used. expired is always the negation of hasPackage.
                                camera.setType((camera.getType() == 2 ? camera.getType() : modelCamera.getType()));
                                camera.setDisabled(modelCamera.isDisabled());
                                camera.setToken(modelCamera.getToken());
                            } else {
                                if (camera.isNewNvrDevice()&&
                                        !TextUtils.isEmpty(camera.getChannelNo()) &&
                                        !TextUtils.isEmpty(camera.getSrcId())&&
                                        !TextUtils.isEmpty(modelCamera.getSrcId())) {
                                    if ((camera.getSrcId() + "|" + camera.getChannelNo()).equals(modelCamera.getSrcId()))
                                    {
                                        camera.setName(modelCamera.getName());
                                        camera.setPtzFeature(modelCamera.getPtzFeature());
                                        camera.setCameraModelType(modelCamera.getCameraModelType());
                                        camera.setDeviceStatus(modelCamera.getDeviceStatus());
                                        camera.setOnlineStatus(modelCamera.getOnlineStatus());
                                        camera.setOnline(modelCamera.isOnline());
                                        camera.setDvrEndTime(modelCamera.getDvrEndTime());
                                        camera.setHasPackage(modelCamera.isHasPackage());
                                        camera.setExpired(!modelCamera.isHasPackage());
                                        camera.setDeviceTag(modelCamera.getDeviceTag());
                                        camera.setType((camera.getType() == 2 ? camera.getType() : modelCamera.getType()));
                                        camera.setDisabled(modelCamera.isDisabled());
                                        camera.setToken(modelCamera.getToken());
                                    }
                                }
                            }
                        }
                    }

                    callback.OnRefreshDeviceList(cameras);
                } else {
                    callback.OnRefreshDeviceList(cameras);
                }
            }
        });
    }

    /**
     * Replaces the first map entry with the same srcId (ignoring case) by the given camera, after
     * copying star, follow mark, parentMac, token and DVR end time across from the old entry.
     * Returns the given camera, or null when it is null or not in the map list.
     */
    public CameraDevice updateMapCamera(CameraDevice cameraInfo) {
        if (cameraInfo != null) {
            for (int i = 0; i < DeviceListManager.this.mapDeviceList.size(); i++) {
                CameraDevice camera = DeviceListManager.this.mapDeviceList.get(i);
                if (camera.getSrcId().equalsIgnoreCase(cameraInfo.getSrcId())) {
                    cameraInfo.setStar(camera.getStar());
                    cameraInfo.setParentFollowMac(camera.getStar() == 1 ? DeviceListManager.FOLLOW_CAMERA_TAG : "");
                    cameraInfo.setParentMac(camera.getParentMac());
                    cameraInfo.setToken(camera.getToken());
                    cameraInfo.setDvrEndTime(camera.getDvrEndTime());
                    DeviceListManager.this.mapDeviceList.set(i, cameraInfo);

                    return cameraInfo;
                }
            }
        }
        return null;
    }

    /**
     * Treats failmsg "0" as success; a missing or empty ip list changes nothing. Each cached
     * camera that supports websocket is set online only if it appears in the list, taking that
     * entry's relay host and port. MessageManager is then told its status, with the srcId passed
     * as both ids. Cameras without websocket support are left alone.
     */
    public void fetchRelayInfo() {
        PrivarexApiClient.getInstance().getRelayIpInfoList(null, null, null, -1, new ResponseCallback<GetRelayIpInfoListResult>() {
            @Override
            public void onResponse(GetRelayIpInfoListResult getRelayIpInfoListResult) {
                if (getRelayIpInfoListResult != null && "0".equalsIgnoreCase(getRelayIpInfoListResult.getFailmsg())) {
                    if (getRelayIpInfoListResult.getIplist() == null || getRelayIpInfoListResult.getIplist().size() <= 0)
                        return;
                    for (CameraDevice cam : DeviceListManager.this.cameraList) {
                        if (!cam.isSupportWebsocket()) {
                            continue;
                        }
                        boolean online = false;
                        for (GetRelayIpInfoListResult.RelayIpInfo relayIpInfo : getRelayIpInfoListResult.getIplist()) {

                            if (cam.getSrcId().equalsIgnoreCase(relayIpInfo.getDeviceid())) {
                                cam.setRelayServerHost(relayIpInfo.getRelayhost());
                                cam.setRelayServerPort(relayIpInfo.getRelayport());
                                online = true;
                                break;
                            }
                        }
                        cam.setOnline(online);
                        MessageManager.getInstance().notifyCameraOnlineStatus(
                                cam.getSrcId(),
                                cam.getSrcId(),
                                null,
                                cam.isOnline(),
                                MessageManager.getInstance().getCameraMap(),
                                MessageManager.getInstance().getRelayListeners());
                    }
                }
            }
        });
    }

    /**
     * Searches cameraList before mapDeviceList, ignoring case, so a cache entry wins when both
     * hold the id. Returns null when neither does.
     */
    public synchronized CameraDevice findBySrcId(String sid) {
        for (CameraDevice camera : cameraList)
            if (camera.getSrcId().equalsIgnoreCase(sid)) {
                return camera;
            }
        for (CameraDevice camera : mapDeviceList) {
            if (camera.getSrcId().equalsIgnoreCase(sid)) {
                return camera;
            }
        }
        return null;
    }


    /**
     * Considers only new-NVR entries, matching srcId ignoring case and channel exactly, in
     * cameraList first and then the map list.
     */
    public synchronized CameraDevice findByChannel(String sid, String channelId) {
        for (CameraDevice camera : cameraList) {
            if (camera.isNewNvrDevice() && camera.getSrcId().equalsIgnoreCase(sid)) {
                if (camera.getChannelNo().equals(channelId)) {
                    return camera;
                }
            }
        }
        for (CameraDevice camera : mapDeviceList) {
            if (camera.isNewNvrDevice()
                    && camera.getSrcId().equalsIgnoreCase(sid)) {
                if (camera.getChannelNo().equals(channelId)) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * Empties mapDeviceList before the request, so readers see an empty map list until the
     * callback chain refills it. This request does not use the token; MapDeviceListCallback
     * carries it, with the callback, to the detail lookup.
     */
    public synchronized void fetchMapDevices(final String token, final String storeId, int type, final OnRefreshListener callback) {
        mapDeviceList.clear();
        PrivarexApiClient.getInstance().getMapDevices(storeId, "1", "1000", type, new MapDeviceListCallback(this, token, callback));

    }

    /**
     * Shallow copy of the cache.
     */
    public List<CameraDevice> copyAll() {
        return copyList(DeviceListManager.cameraList);
    }

    /**
     * Success needs a non-null result, failflag 0 and a device list. Accepted entries are updated
     * or appended, then cached cameras missing from the response are dropped.
     */
    public synchronized void fetchDeviceList(final OnRefreshListener callback) {
        PrivarexApiClient.getInstance().getAllDevices(new ResponseCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(GetDeviceListResult getDeviceListResult) {
                if (getDeviceListResult != null && getDeviceListResult.getFailflag() == 0 && getDeviceListResult.getDevicelist() != null) {
                    if (contextRef != null && contextRef.get() != null)
                        EventTracker.getInstance().trackEventParam(contextRef.get(), "6_ESD_GET_CAMERA_LIST_DATA", "type", "1");

                    for (GetDeviceListResult.EsdDeviceInfo deviceInfo : getDeviceListResult.getDevicelist()) {
                        // Entries are merged only when the device id is empty or the product key
                        // equals CloudConfig.getProductKey(), ignoring case. Known entries are
                        // updated in place through parse.
                        if (TextUtils.isEmpty(deviceInfo.getDeviceid()) ||
                                CloudConfig.getProductKey().equalsIgnoreCase(deviceInfo.getProductkey())) {
                            // findBySrcId also looks in mapDeviceList, so an id held only there
                            // updates that map entry and is not appended to cameraList.
                            CameraInfo cameraInfo = DeviceListManager.this.findBySrcId(deviceInfo.getDeviceid());
                            CameraDevice camera = CameraDevice.fromEsdDeviceInfo(deviceInfo);
                            if (cameraInfo != null) {
                                cameraInfo.parse(camera);
                            } else {
                                DeviceListManager.cameraList.add(camera);
                            }
                        }
                    }

                    // Removal checks against every returned entry, including those rejected by the
                    // product key test, so a cached camera listed under another product key is
                    // kept.
                    List<ICameraInfo> removeList = new ArrayList<>();
                    for (ICameraInfo camera : DeviceListManager.cameraList) {
                        boolean find = false;
                        for (GetDeviceListResult.EsdDeviceInfo info : getDeviceListResult.getDevicelist()) {
                            if (camera.getSrcId().equalsIgnoreCase(info.getDeviceid())) {
                                find = true;
                                break;
                            }
                        }

                        if (!find) {
                            removeList.add(camera);
                        }
                    }
                    DeviceListManager.cameraList.removeAll(removeList);

                    // The callback gets the live cache. On failure only tracking and a log line
                    // happen and the callback is not called, so a caller waiting on it hears
                    // nothing.
                    if (callback != null)
                        callback.OnRefreshDeviceList(DeviceListManager.cameraList);
                } else {
                    // Tracks type "2" first and, when a result arrived, a second event carrying
                    // its failflag.
                    if (contextRef != null && contextRef.get() != null) {
                        EventTracker.getInstance().trackEventParam(contextRef.get(), "6_ESD_GET_CAMERA_LIST_DATA", "type", "2");
                        if (getDeviceListResult != null) {
                            EventTracker.getInstance().trackEventParam(contextRef.get(), "6_ESD_GET_CAMERA_LIST_DATA", "type", String.valueOf(getDeviceListResult.getFailflag()));
                        }
                    }
                    Logger.log(TAG, String.format("getDeviceInfoList return, devices=[%s], ret=[%s]",
                            getDeviceListResult, getDeviceListResult != null ? getDeviceListResult.getDevicelist() : "unknown"));
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CameraDevice> getMapList() {
        return mapDeviceList;
    }

    /**
     * Same grouping as getChildCameras, but over cameras with a non-zero type and a device tag
     * other than "1", and without the '|' group for an empty store id.
     */
    public synchronized List<CameraDevice> getChildrenNoTag(String storeId) {
        List<CameraDevice> list = new ArrayList<>();
        List<CameraDevice> listEsd = new ArrayList<>();
        List<CameraDevice> listEsdCache = new ArrayList<>();

        for (CameraDevice camera : cameraList) {
            if (!"1".equals(camera.getDeviceTag()) && camera.getType() != 0) {
                if (!TextUtils.isEmpty(storeId) && storeId.equals(camera.getParentMac())
                        && !storeId.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                    list.add(camera);
                } else if (!TextUtils.isEmpty(camera.getParentFollowMac())
                        && DeviceListManager.FOLLOW_CAMERA_TAG.equals(camera.getParentFollowMac())) {
                    listEsdCache.add(camera);

                    if (TextUtils.isEmpty(camera.getParentMac())) {
                        listEsd.add(camera);
                    }
                } else {
                    if (TextUtils.isEmpty(camera.getParentMac()))
                        listEsd.add(camera);
                }
            }
        }
        if (!TextUtils.isEmpty(storeId)) {
            if (storeId.equals(DeviceListManager.FOLLOW_CAMERA_TAG)) {
                return listEsdCache;
            }
            return list;
        }

        return listEsd;
    }

    /**
     * Cameras with device tag "1", a non-zero type and no '|' in srcId.
     */
    public synchronized List<CameraDevice> getTaggedCameras() {
        List<CameraDevice> cameras = new ArrayList<>();
        for (CameraDevice camera : cameraList) {
            if ("1".equals(camera.getDeviceTag()) && camera.getType() != 0 && !camera.getSrcId().contains("|")) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

}
