/*
 * Collects per-event telemetry messages and uploads them through ProtoLogManager. getEventMsg
 * creates one message object per event ID, stamps it with the current action ID, creation time and
 * device UUID, and caches it in msgMap so that separate steps of a flow can fill in the same
 * object. onEvent serializes a message to JSON, wraps it as the single key/value property of an
 * APP_OPEN DeviceAction, hands it to ProtoLogManager and then drops the cache entry. Nothing is
 * sent while ProductInfoManager reports the full-link flag as 0.
 */
package com.privarex.industry.business.fulllink;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;
import com.privarex.industry.business.fulllink.model.CLGPDSetupMessage;
import com.privarex.industry.business.fulllink.model.CLGPDUpdateMessage;
import com.privarex.industry.business.fulllink.model.CLGPInfoMessage;
import com.privarex.industry.business.fulllink.model.CLGPOperation;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.elk.RelayServerMessage;
import com.v2.clsdk.model.CLGPNetworkMessage;
import com.v2.clsdk.model.CLGPPTZMessage;
import com.v2.clsdk.model.CLGPSessionCmdMessage;

import f.o.a.session.SessionDef;

import java.util.HashMap;
import java.util.Map;

public class CLGPManager {

    private static final String TAG = "CLGPManager";

    public static final String REQUEST_ID = null;

    private static CLGPManager INSTANCE = null;

    /**
     * Pending messages keyed by event ID; every read and write of the map happens inside a block
     * synchronized on it.
     */
    private Map<String, CLGPBaseMessage> msgMap;

    /**
     * Generated by init and copied into each message created afterwards; messages created earlier
     * keep whatever value they were stamped with, which is null before the first init.
     */
    private String actionId;

    /**
     * Each event ID is both the msgMap key and the property key of the uploaded entry.
     */
    public static final String EVENT_ID_START_UP            = "70000";
    public static final String EVENT_ID_LIB                 = "70001";
    public static final String EVENT_ID_REGIST              = "70002";
    public static final String EVENT_ID_PUSH                = "70003";
    public static final String EVENT_ID_AV_FLUENCY          = "70004";
    public static final String EVENT_ID_DSETUP             = "70005";
    public static final String EVENT_ID_DUPDATE           = "70006";
    public static final String EVENT_ID_LOGIN              = "70007";
    public static final String EVENT_ID_INFO        = "70008";
    public static final String EVENT_ID_WIFI_MESSAGE        = "70009";
    public static final String EVENT_ID_API_REQUEST   = "70010";
    public static final String EVENT_ID_DNOTIFY             = "70011";
    public static final String EVENT_ID_LCONNECTION_STATE     = "70012";
    public static final String EVENT_ID_FORGET_PASSWORD       = "70013";
    /** TimeLine */
    public static final String EVENT_ID_TIMELINE              = "70014";
    public static final String EVENT_ID_CAPTURE_FRAME       = "70015";
    public static final String EVENT_ID_CHANGE_HSD            = "70016";
    public static final String EVENT_ID_SET_MUTE              = "70017";
    public static final String EVENT_ID_CLOUD_ALBUM           = "70018";
    public static final String EVENT_ID_AUDIOTALK           = "70019";

    public static final String EVENT_ID_NOTIFICATION        = "70020";

    public static final String EVENT_ID_PURCHASE            = "70021";
    public static final String EVENT_ID_TURNONOFF            = "70022";
    public static final String EVENT_ID_CHANGE_WIFI         = "70023";
    public static final String EVENT_ID_RECORD      = "70024";
    public static final String EVENT_ID_PTZ     = "70025";
    public static final String EVENT_ID_APP_UPDATE  = "70026";

    public static final int    ERROR_NULL_RESPONE          = -1;

    public CLGPManager() {
        msgMap = new HashMap<>();
    }

    /**
     * Removes a cached message after it is sent, with two exceptions: a setup or update message
     * whose operation is still at CLGPOperation_STEP_START stays cached. The next getEventMsg for
     * that ID then returns the same object so the flow can be finished. An ID that is not cached
     * is a no-op.
     */
    private void clearEventMsg(String eventId) {
        synchronized (msgMap) {
            boolean toBeRemove = true;
            if (msgMap.containsKey(eventId)) {
                if (msgMap.get(eventId) instanceof CLGPDSetupMessage &&
                        ((CLGPDSetupMessage)msgMap.get(eventId)).getOperation().getStep() == CLGPOperation.CLGPOperation_STEP_START) {
                    toBeRemove = false;

                }else if (msgMap.get(eventId) instanceof CLGPDUpdateMessage &&
                        ((CLGPDUpdateMessage)msgMap.get(eventId)).getOperation().getStep() == CLGPOperation.CLGPOperation_STEP_START) {
                    toBeRemove = false;
                }
                if(toBeRemove){
                    msgMap.remove(eventId);
                }
            }
        }
    }

    public static CLGPManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CLGPManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CLGPManager();
                }
            }
        }
        return INSTANCE;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     Returns the pending message for the event ID, creating and caching
     a new instance of the given class if none exists.
     */
    public <T extends CLGPBaseMessage> T getEventMsg(String eventId, Class<T> cls) {

        // If a message is already cached under eventId, it is returned as is and cls is ignored.
        // Otherwise cls needs an accessible no-arg constructor; if it has none, null is returned
        // and nothing is cached.
        synchronized (msgMap) {
            T baseMessage;
             baseMessage = (T) msgMap.get(eventId);
            if (baseMessage == null) {
                try {
                    baseMessage = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
                // The cache key is stored in the message so that send() can find its event ID
                // later; the action ID, creation time and device UUID are fixed at this point.
                baseMessage.setTempEventId(eventId);
                baseMessage.setActionId(actionId);
                baseMessage.setClackTime(System.currentTimeMillis());
                baseMessage.setPhoneType(SessionDef.getDeviceUuid(IPCamApplication.getAppContext()));
                msgMap.put(eventId, baseMessage);
            }
            return baseMessage;
        }
    }

    /**
     * The SDK's form of getEventMsg: the message class follows from the event ID.
     */
    public CLGPBaseMessage newEventMsg(String eventId) {
        // Chooses the class from the event ID: "71001" yields a CLGPNetworkMessage and
        // EVENT_ID_PTZ ("70025") a CLGPPTZMessage. An unlisted ID such as "70008" falls back to
        // CLGPBaseMessage. An entry that is already cached still wins over this choice.
        Class<? extends CLGPBaseMessage> cls = CLGPBaseMessage.class;
        if ("71000".equals(eventId)) {
            cls = CLGPSessionCmdMessage.class;
        } else if ("71001".equals(eventId)) {
            cls = CLGPNetworkMessage.class;
        } else if (EVENT_ID_PTZ.equals(eventId)) {
            cls = CLGPPTZMessage.class;
        }
        return getEventMsg(eventId, cls);
    }

    public <T extends CLGPBaseMessage> void onEvent(String tempId, T event, String RequestID) {
        onEvent(IPCamApplication.getAppContext(), tempId, event, RequestID);
    }

    /**
     * The action ID is generated before the info message is created so that the message carries
     * it; the info message is then sent at once.
     */
    public void init(Context appContext){
        actionId = ProtoLogManager.generateRequestId();
        onEvent(appContext, EVENT_ID_INFO, getEventMsg(EVENT_ID_INFO, CLGPInfoMessage.class));
    }

    public <T extends CLGPBaseMessage> void onEvent(Context appContext, String tempId, T event) {
        onEvent(appContext,tempId,event,"");
    }

    public <T extends CLGPBaseMessage> void onEvent(Context appContext, String tempId, T event, String RequestID) {
        // An empty event ID, a null message or a null context drops the event silently.
        if(TextUtils.isEmpty(tempId)||event==null||appContext==null){
            return;
        }

        // Upload stays off while ProductInfoManager holds 0 here; 0 is its value until product
        // info with a nonzero appTrackLog has been parsed.
        if(ProductInfoManager.getInstance().getSupportUploadFullLinkLog()==0){
            return ;
        }
        // The cache key is cleared before serialization, because the event ID travels as the entry
        // key instead.
        event.setTempEventId(null);

        // A zero end time means none was set, so the send time is used.
        if(0==event.getEndTime()){
            event.setEndTime(System.currentTimeMillis());
        }
        String value = GsonUtils2.toJson(event);
        Logger.log(String.format("on event, key = [%s], value=[%s]", tempId, value));
        RelayServerMessage.MapFieldEntry properties = RelayServerMessage.MapFieldEntry.newBuilder()
                .setKey(tempId).setValue(value).build();
        RelayServerMessage.DeviceAction.Builder actionBuilder = RelayServerMessage.DeviceAction.newBuilder().setActiontype(RelayServerMessage.DeviceAction.ACTIONTYPE.APP_OPEN);
        actionBuilder.addProperties(properties);
        RelayServerMessage.DeviceAction action = actionBuilder.build();
        ProtoLogManager.getInstance().onEvent(action, RequestID);
        // After this, the next getEventMsg for the ID builds a fresh message, unless clearEventMsg
        // kept a start-step setup or update message.
        clearEventMsg(tempId);
    }
}
