/*
 * Saves one camera setting on a remote device. A task holds a source id, a request code, a
 * subrequest code and a data payload. execute looks up the camera and turns the codes and payload
 * into a profile path and a typed setting object. It then sends them through the API client
 * singleton. When the camera or its token is not known locally, the task first reloads the device
 * list for the current store and looks for the camera there. Responses from both paths reach one
 * handler, which logs, calls the ResultCallback and the optional TaskListener, and posts a local
 * broadcast.
 */
package com.privarex.industry.error;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.purchase.data.AutoCruise;
import com.privarex.industry.business.purchase.data.MotionTrack;
import com.privarex.industry.business.xmpp.bean.ScheduleInfo;
import com.privarex.industry.session.VirtualUserManager;
import app.callback.ResponseCallback;
import f.o.a.session.SessionDef;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.settings.bean.AcoustoOptic;
import com.v2.settings.bean.AlarmBuzz;
import com.v2.settings.bean.AntiFlicker;
import com.v2.settings.bean.AutoTracking;
import com.v2.settings.bean.CameraImageRotate;
import com.v2.settings.bean.CloudRecord;
import com.v2.settings.bean.EmailNotification;
import com.v2.settings.bean.FaceDetection;
import com.v2.settings.bean.FisheyeInstallPos;
import com.v2.settings.bean.General;
import com.v2.settings.bean.HDVideo;
import com.v2.settings.bean.LightControl;
import com.v2.settings.bean.LightIntensity;
import com.v2.settings.bean.MotionDetection;
import com.v2.settings.bean.MotionSensitivity;
import com.v2.settings.bean.NightVision;
import com.v2.settings.bean.NotificationInterval;
import com.v2.settings.bean.OpticalZoom;
import com.v2.settings.bean.PeopleDetectionNotify;
import com.v2.settings.bean.PersonRegion;
import com.v2.settings.bean.PersonRegionValue;
import com.v2.settings.bean.PersonSchedules;
import com.v2.settings.bean.PersonStatus;
import com.v2.settings.bean.PhoneNotification;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.ScheduleValue;
import com.v2.settings.bean.ScheduleValues;
import com.v2.settings.bean.SoundDetection;
import com.v2.settings.bean.SoundSensitivity;
import com.v2.settings.bean.Status;
import com.v2.settings.bean.StatusLight;
import com.v2.settings.bean.TimeZone;
import com.v2.settings.bean.Title;
import com.v2.settings.bean.VideoQuality;
import com.v2.settings.bean.VolumeMute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pending setting change. matchesRequest and isSameRequest compare only the request and
 * subrequest codes, so two tasks for different cameras or payloads with the same codes count as
 * the same request.
 */
public class SaveSettingTask {
    private static final String TAG = "SaveSettingTask";
    /**
     * Identifies the camera: it is used for the device lookup, for matching entries in the
     * reloaded list, and is passed to the client and to ResultCallback.
     */
    private final String srcId;
    /**
     * request and subrequest pick the branch in buildSettingValue and identify the task in the
     * comparisons and in every callback; they are only assigned in the constructors.
     */
    private int request;
    private int subrequest;
    /**
     * The payload's runtime type must fit the cast in the chosen branch. For example, a Boolean
     * for motionDetection or an Integer for motionSensitivity; any other type throws
     * ClassCastException.
     */
    private Object data;
    private TaskListener listener = null;
    /**
     * Parsed with Integer.parseInt in sendRequest, so it must stay numeric text; "-1" is used
     * unless the second constructor is given a non-empty channel.
     */
    private String channelNo = "-1";
    /**
     * path and settingValue are filled by buildSettingValue and read by sendRequest. They stay
     * null for codes that set nothing, such as request 1824 with subrequest 3.
     */
    private String path;
    private Object settingValue;
    /**
     * Set in execute and possibly replaced during the device list reload; sendRequest reads its
     * token, so it must be non-null by then.
     */
    private CameraDevice cameraInfo;
    /**
     * Only the two time-zone branches write to this profile, creating its General section on first
     * use; nothing in this class sends it.
     */
    private final Profile profile = new Profile();
    /**
     * May be null; the response handler checks it before calling it.
     */
    private final ResultCallback callback;

    /**
     * Leaves channelNo at "-1".
     */
    public SaveSettingTask(final String srcId, final int request, final int subrequest,
                           final Object data, final ResultCallback callback) {
        this.srcId = srcId;
        this.request = request;
        this.subrequest = subrequest;
        this.data = data;
        this.callback = callback;
    }

    public SaveSettingTask(final String srcId, final String channelNo, final int request, final int subrequest,
                           final Object data, final ResultCallback callback) {
        this.srcId = srcId;
        // TextUtils.isEmpty treats null and "" alike, so both keep the default "-1".
        if (!TextUtils.isEmpty(channelNo)) {
            this.channelNo = channelNo;
        }
        this.request = request;
        this.subrequest = subrequest;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Registers the camera token with the client under the key "token", then sends. Any request
     * other than 1829 sends path and settingValue with the device uuid and numeric channel.
     * Request 1829 asks the client by srcId only and ignores path and settingValue. Either way the
     * response is forwarded unchanged to the given callback. cameraInfo must be non-null here, or
     * the first line throws NullPointerException.
     */
    private void sendRequest(final ResponseCallback<EsdRequestResult> responseCallback) {
        PrivarexApiClient.getInstance().checkCredentials("token", cameraInfo.getToken());
        if (request != 1829) {
            // A non-numeric channelNo makes Integer.parseInt throw NumberFormatException before
            // anything is sent.
            PrivarexApiClient.getInstance().sendRequest(srcId, SessionDef.getDeviceUuid(IPCamApplication.getAppContext()),
                    Integer.parseInt(channelNo), path, settingValue, new ResponseCallback<EsdRequestResult>() {
                        @Override
                        public void onResponse(EsdRequestResult result) {
                            responseCallback.onResponse(result);
                        }
                    });
        } else {
            PrivarexApiClient.getInstance().requestResult(srcId, new ResponseCallback<EsdRequestResult>() {
                @Override
                public void onResponse(EsdRequestResult result) {
                    responseCallback.onResponse(result);
                }
            });
        }
    }

    /**
     * Maps the codes to a profile path and a setting object, usually one bean whose value comes
     * from the payload. An unknown top-level request is only logged and leaves path and
     * settingValue unchanged. An unknown subrequest under 1793 throws IllegalArgumentException,
     * which leaves execute before any network call.
     */
    private void buildSettingValue(final int request, final int subrequest, final Object data) {
        switch (request) {
            case 167:
                path = "profile/general/fisheyeInstallPos";
                settingValue = new FisheyeInstallPos();
                ((FisheyeInstallPos) settingValue).setValue((Integer) data);
                break;
            case 1793:
                switch (subrequest) {
                    case -4095:
                        path = "profile/general/phoneNotification";
                        settingValue = new PhoneNotification();
                        ((PhoneNotification) settingValue).setValue((String) data);
                        break;
                    case -4094:
                        path = "profile/general/emailNotification";
                        settingValue = new EmailNotification();
                        ((EmailNotification) settingValue).setValue(((boolean) data) ? "On" : "Off");
                        break;
                    case 1:
                        path = "profile/general/title";
                        settingValue = new Title();
                        ((Title) settingValue).setValue((String) data);
                        break;
                    case 2:
                        path = "profile/general/motionDetection";
                        settingValue = new MotionDetection();
                        ((MotionDetection) settingValue).setValue(((boolean) data) ? "On" : "Off");
                        break;
                    case 57:
                        path = "profile/general/videoQuality";
                        settingValue = new VideoQuality();
                        ((VideoQuality) settingValue).setValue(String.valueOf(data));
                        break;
                    case 64:
                        path = "profile/general/cloudRecord";
                        settingValue = new CloudRecord();
                        ((CloudRecord) settingValue).setValue("On".equalsIgnoreCase(String.valueOf(data)) ? "On" : "Off");
                        break;
                    case 89:
                        path = "profile/general/alarmBuzz";
                        // Only the status comes from the payload; the buzz time is always 30.
                        settingValue = new AlarmBuzz();
                        ((AlarmBuzz) settingValue).setStatus((String) data);
                        ((AlarmBuzz) settingValue).setBuzzTime(30);
                        break;
                    case 161:
                        path = "profile/general/autoCruise";
                        settingValue = new AutoCruise();
                        ((AutoCruise) settingValue).setValue(String.valueOf(data));
                        break;
                    case 10000:
                        path = "profile/general/motionTrack";
                        settingValue = new MotionTrack();
                        ((MotionTrack) settingValue).setValue((String) data);
                        break;
                    // Known subrequests that carry no setting value
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                    case 20:
                    case 22:
                    case 24:
                    case 25:
                    case 27:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        // These codes set neither path nor settingValue, so they keep their
                        // earlier values, which for a fresh task are null.
                        break;
                    case 15:
                        path = "profile/general/motionSensitivity";
                        settingValue = new MotionSensitivity();
                        ((MotionSensitivity) settingValue).setValue((Integer) data);
                        break;
                    case 17:
                        // Only the path is set here; settingValue keeps its earlier value.
                        path = "profile/general/wifiNetWork";
                        break;
                    case 18:
                        path = "profile/general/timeZone";
                        // The General section is created on first use so setTimeZone has a target;
                        // the zone is stored in the profile and again in settingValue.
                        if (profile.getGeneral() == null) {
                            profile.setGeneral(new General());
                        }
                        TimeZone timeZoneSet = new TimeZone();
                        timeZoneSet.setValue(String.valueOf(data));
                        profile.getGeneral().setTimeZone(timeZoneSet);
                        // This branch casts the payload to String for settingValue, so a
                        // non-String payload throws, unlike the 1824 time-zone branch, which
                        // converts with String.valueOf.
                        settingValue = new TimeZone();
                        ((TimeZone) settingValue).setValue((String) data);
                        break;
                    case 19:
                        path = "profile/general/statusLight";
                        settingValue = new TimeZone();
                        settingValue = new StatusLight();
                        ((StatusLight) settingValue).setValue(((boolean) data) ? "On" : "Off");
                        break;
                    case 21:
                        path = "profile/general/nightVision";
                        settingValue = new NightVision();
                        ((NightVision) settingValue).setValue((String) data);
                        break;
                    case 23:
                        path = "profile/general/cameraImageRotate";
                        settingValue = new CameraImageRotate();
                        ((CameraImageRotate) settingValue).setValue((int) data);
                        break;
                    case 28:
                        path = "profile/general/soundDetection";
                        settingValue = new SoundDetection();
                        ((SoundDetection) settingValue).setValue(((boolean) data) ? "On" : "Off");
                        break;
                    case 29:
                        path = "profile/general/soundSensitivity";
                        settingValue = new SoundSensitivity();
                        ((SoundSensitivity) settingValue).setValue((Integer) data);
                        break;
                    case 30:
                        path = "profile/general/HDVideo";
                        settingValue = new HDVideo();
                        // The cast unboxes an Integer payload; 0 gives "Off" and any other number,
                        // including negative ones, gives "On".
                        int value = (int) (data);
                        ((HDVideo) settingValue).setValue(value == 0 ? "Off" : "On");
                        break;
                    case 36:
                        path = "profile/general/antiFlicker";
                        settingValue = new AntiFlicker();
                        ((AntiFlicker) settingValue).setValue(Integer.parseInt(String.valueOf(data)));
                        break;
                    case 37:
                        path = "profile/general/volumeMute";
                        settingValue = new VolumeMute();
                        ((VolumeMute) settingValue).setValue((String) data);
                        break;
                    case 38:
                        path = "profile/general/lightIntensity";
                        settingValue = new LightIntensity();
                        ((LightIntensity) settingValue).setValue((Integer) data);
                        break;
                    case 66:
                        path = "profile/general/faceDetection";
                        settingValue = new FaceDetection();
                        ((FaceDetection) settingValue).setValue(((boolean) data) ? "On" : "Off");
                        break;
                    case 67:
                        path = "profile/general/notificationInterval";
                        settingValue = new NotificationInterval();
                        ((NotificationInterval) settingValue).setValue((int) data);
                        break;
                    case 68:
                        path = "profile/general/magicZoom";
                        // The payload is sent as the value object unchanged, so the caller must
                        // supply an object of the shape the device expects; the same holds for
                        // deviceLensPTZ and sdCard below.
                        settingValue = data;
                        break;
                    case 92:
                        path = "profile/general/personStatus";
                        settingValue = new PersonStatus();
                        ((PersonStatus) settingValue).setValue(String.valueOf(data));
                        break;
                    case 93:
                        path = "profile/general/personSchedules";
                        settingValue = new PersonSchedules();
                        // Unchecked cast. Each ScheduleInfo is converted with toScheduleValue in
                        // list order; an empty list sends an empty schedule and a null list throws
                        // NullPointerException in the loop.
                        ArrayList<ScheduleInfo> list = (ArrayList<ScheduleInfo>) data;
                        ArrayList<ScheduleValue> value2 = new ArrayList<>();
                        for (ScheduleInfo info : list) {
                            value2.add(info.toScheduleValue());
                        }
                        ScheduleValues schedules = new ScheduleValues();
                        schedules.setValues(value2);
                        ((PersonSchedules) settingValue).setSchedules(schedules);
                        break;
                    case 94:
                        path = "profile/general/personRegion";
                        settingValue = new PersonRegion();
                        PersonRegionValue regionValues = new PersonRegionValue();
                        // The raw list is handed to the region value as is, with no check of its
                        // elements.
                        List regionList = (List) data;
                        regionValues.setRegion(regionList);
                        ((PersonRegion) settingValue).setRegions(regionValues);
                        break;
                    case 96:
                        path = "profile/general/deviceLensPTZ";
                        settingValue = data;
                        break;
                    case 97:
                        path = "profile/general/sdCard";
                        settingValue = data;
                        break;
                    case 98:
                        path = "profile/general/opticalZoom";
                        settingValue = new OpticalZoom();
                        ((OpticalZoom) settingValue).setValue((Integer) data);
                        break;
                    case 99:
                        path = "profile/general/light";
                        settingValue = new LightControl();
                        ((LightControl) settingValue).setValue((String) data);
                        break;
                    case 100:
                        path = "profile/general/acoustoOptic";
                        settingValue = new AcoustoOptic();
                        ((AcoustoOptic) settingValue).setValue(String.valueOf(data));
                        break;
                    case 101:
                        path = "profile/general/autoTracking";
                        settingValue = new AutoTracking();
                        ((AutoTracking) settingValue).setValue((String) data);
                        break;
                    case 102:
                        path = "profile/general/peopleDetectionNotify";
                        settingValue = new PeopleDetectionNotify();
                        ((PeopleDetectionNotify) settingValue).setValue((String) data);
                        break;
                    default:
                        throw new IllegalArgumentException(String.format("Can not convert subrequest=[%s]", subrequest));
                }
                break;
            // Request 1815 ignores the subrequest; any payload is converted with String.valueOf.
            case 1815:
                path = "profile/general/status";
                settingValue = new Status();
                ((Status) settingValue).setValue(String.valueOf(data));
                break;
            // Only subrequests 1 and 2 are mapped; any other subrequest silently leaves path and
            // settingValue unchanged instead of throwing.
            case 1824:
                switch (subrequest) {
                    case 1:
                        path = "profile/general/timeZone";
                        if (profile.getGeneral() == null) {
                            profile.setGeneral(new General());
                        }
                        TimeZone timeZone = new TimeZone();
                        timeZone.setValue(String.valueOf(data));
                        profile.getGeneral().setTimeZone(timeZone);
                        settingValue = new TimeZone();
                        ((TimeZone) settingValue).setValue(String.valueOf(data));
                        break;
                    case 2:
                        path = "profile/general/title";
                        settingValue = new Title();
                        ((Title) settingValue).setValue(String.valueOf(data));
                        break;
                    default:
                        break;
                }
                break;
            // Unknown requests are logged but not rejected, so execute still goes on to send
            // whatever path and settingValue hold.
            default:
                Logger.info(String.format("Have not parse params for request: %s", request));
                break;
        }
    }
    /**
     * The extra is true only when the fail flag is 0; for example, the -1 used for failures in
     * execute gives false. LocalBroadcastManager delivers the intent only within this process.
     */
    private void sendResultBroadcast(final int result) {
        final Context context = IPCamApplication.getAppContext();
        final Intent intent = new Intent(".SaveSettingCompleted");
        intent.putExtra(".OperationResult", result == 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The listener is read when the response arrives, so it must be set before then to be
     * notified.
     */
    void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Compares only the two codes; srcId, channel and payload are not considered.
     */
    boolean matchesRequest(final int request, final int subrequest) {
        return this.request == request && this.subrequest == subrequest;
    }

    /**
     * Same rule as matchesRequest, applied to another task; a null task throws
     * NullPointerException.
     */
    boolean isSameRequest(SaveSettingTask task) {
        return request == task.request && subrequest == task.subrequest;
    }

    /**
     * result is the response's fail flag, which sendResultBroadcast treats as success only when it
     * is 0.
     */
    public interface ResultCallback {
        void onResult(final String srcId, int request, int subrequest, Object data, int result);
    }

    /**
     * Called once per response the handler receives, after ResultCallback and before the
     * broadcast.
     */
    public interface TaskListener {
        void onTaskFinished(final SaveSettingTask task, int request, int subrequest);
    }

    /**
     * The setting value is built before the token check. This way an invalid subrequest throws
     * before any lookup request, and the reload path can send as soon as the camera is found.
     */
    public void execute() {

        // Returns null when the camera is not in the local list, which leads to the reload path
        // below.
        cameraInfo = DeviceListManager.getInstance().findBySrcId(srcId);
        final ResponseCallback<EsdRequestResult> resultCallback = new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                // A null result is reported as a synthetic -1 failure.
                if (result == null) {
                    result = new EsdRequestResult();
                    result.setFailflag(-1);
                }
                if (result != null) {
                    // Logs the codes and fail flag for every response, including synthetic
                    // failures.
                    Logger.info(String.format("Do setting , srcId=[%s], request=[%s], subrequest=[%s], result[%s]",
                            srcId, request, subrequest, result.getFailflag()));
                    // The original payload is passed back, not the converted settingValue.
                    if (callback != null) {
                        callback.onResult(srcId, request, subrequest, data, result.getFailflag());
                    }
                    if (listener != null) {
                        listener.onTaskFinished(SaveSettingTask.this, request, subrequest);
                    }
                    // Sent after both callbacks, so listeners of the broadcast see the result only
                    // once callers have been told.
                    sendResultBroadcast(result.getFailflag());
                }
            }
        };
        buildSettingValue(this.request, this.subrequest, this.data);
        // A missing camera and a camera without a token are handled the same way: both trigger a
        // device list reload.
        if (cameraInfo == null || cameraInfo.getToken() == null) {
            Logger.error("SaveSettingTask failed because cameraInfo or cameraInfo.getToken() null");
            // Reload the device list to find the camera and its token
            String tempStoreId = TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId()) ?
                    VirtualUserManager.getInstance().getStoreId() :
                    VirtualUserManager.getInstance().getTemporaryStoreId();
            // Uses the temporary store id when it is non-empty, otherwise the regular store id.
            // The list is requested with the real user token and three empty filter strings.
            PrivarexApiClient.getInstance().getGbDeviceListByArea(VirtualUserManager.getInstance().getRealUserToken(), tempStoreId,
                    "", "", "", new ResponseCallback<GBGetDeviceListResult>() {
                        @Override
                        public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
                            // If the list or its data is null, a failure is reported through the
                            // normal result path.
                            if (gbGetDeviceListResult != null && null != gbGetDeviceListResult.getData()) {
                                // Records whether any entry matched, so a single failure can be
                                // reported after the loop.
                                boolean bFindCamera = false;
                                for (GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo : gbGetDeviceListResult.getData()) {
                                    // Each list entry is converted to a CameraDevice and compared
                                    // with this task's srcId.
                                    CameraDevice cameraInfo = CameraDevice.fromGbDeviceInfo(gbDeviceInfo);
                                    if (cameraInfo.getSrcId().equals(srcId)) {
                                        // The loop does not stop at a match: each matching entry
                                        // replaces the field and calls sendRequest, so its token
                                        // is the one registered for that send.
                                        SaveSettingTask.this.cameraInfo = cameraInfo;
                                        sendRequest(resultCallback);
                                        bFindCamera = true;
                                    }
                                }
                                // With no match, a -1 failure with a message goes through the same
                                // handler, so callback, listener and broadcast still fire.
                                if (!bFindCamera) {
                                    EsdRequestResult esdRequestResult = new EsdRequestResult();
                                    esdRequestResult.setFailflag(-1);
                                    esdRequestResult.setFailmsg("cameraInfo token is null require api");
                                    resultCallback.onResponse(esdRequestResult);
                                }
                            } else {
                                // A null list result or null data is passed as null, which the
                                // handler turns into a -1 failure.
                                resultCallback.onResponse(null);
                            }
                        }
                    });
        } else {
            // Camera and token are known locally, so the request is sent at once.
            sendRequest(resultCallback);
        }
    }
}
