/*
 * Receives callbacks from the P2P wrapper and routes them to the relay message manager. User
 * events become online or offline notifications, text messages go to the common message processor,
 * and remote connections are handed to a RemoteConnectTask that reads a command on its own thread.
 * Local event 1 is forwarded to listeners as a P2P error, while the remaining callbacks only log
 * or do nothing.
 */
package com.v2.clsdk.p2p;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.arcsoft.p2p.TransSessionEvent;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.message.MessageProcessor;

import app.relay.MessageManager;
import relay.client.protocol.RelayCallback;
import app.tcpbuffer.LogonSessionLocator;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * 处理p2p的事件,包含上下线回调,p2p消息回调等.
 */
public class P2PCallbackHandler implements P2PWrapperCallback {
    private static final String TAG = "P2PCALLBACK";

    @Override
    public void CBHandleUserEvent(P2PWrapper user, String fullPeerId, int eventType) {
        Logger.debug(TAG, String.format("CBHandleUserEvent, full=[%s], status=[%s]", fullPeerId, eventType));
        // CAMLS_ peers are handled before the readiness check, so their status is reported even
        // when the logon session does not know them.
        if (fullPeerId.startsWith("CAMLS_")) {
            Logger.debug(TAG, String.format("CBHandleUserEventFirstPart, full=[%s], status=[%s]",
                    fullPeerId, eventType));
            handleCamlsEvent(user, fullPeerId, eventType);
            return;
        }
        // Events from any other peer that the session does not report ready are dropped without
        // logging.
        if (!LogonSessionLocator.getSession().isReady(fullPeerId)) {
            return;
        }
        Logger.debug(TAG, String.format("CBHandleUserEventSecondPart, full=[%s], status=[%s]",
                fullPeerId, eventType));
        handleSecondPartEvent(user, fullPeerId, eventType);
    }

    private void handleCamlsEvent(P2PWrapper user, String fullPeerId, int eventType) {
        // Blocked ids and relay listeners are fetched once and handed to the notifier; event 17
        // reports the camera online, 16 reports it offline, and any other type is ignored.
        List<String> msgBlockedId = MessageManager.getInstance().getBlockedIds();
        List<RelayCallback> msgListeners = MessageManager.getInstance().getRelayListeners();
        if (eventType == 17) {
            MessageManager.getInstance().notifyLanCameraOnlineStatus(fullPeerId, true, msgBlockedId, msgListeners);
        } else if (eventType == 16) {
            MessageManager.getInstance().notifyLanCameraOnlineStatus(fullPeerId, false, msgBlockedId, msgListeners);
        }
    }

    private void handleSecondPartEvent(P2PWrapper user, String fullPeerId, int eventType) {
        // The logon state picks the target: logged-on peers update the LAN status map and notify
        // message listeners, while other peers update the camera map and notify relay listeners.
        boolean isFriendEvent = LogonSessionLocator.getSession().isLoggedOn(fullPeerId);
        String resourceId = LogonSessionLocator.getSession().getRelayInfo(fullPeerId);
        ConcurrentMap<String, String> map;
        List<RelayCallback> listeners;
        if (isFriendEvent) {
            map = MessageManager.getInstance().getLanStatusMap();
            listeners = MessageManager.getInstance().getMessageListeners();
        } else {
            map = MessageManager.getInstance().getCameraMap();
            listeners = MessageManager.getInstance().getRelayListeners();
        }
        Logger.debug(TAG, String.format("CBHandleUserEventSecondPart, isFriendEvent=[%b], " +
                        "resourceId=[%s], status=[%s]", isFriendEvent, resourceId, eventType));
        // Only event type 1 counts as online; every other value, including unknown ones, is
        // reported as offline.
        boolean online = (eventType == 1);
        MessageManager.getInstance().notifyCameraOnlineStatus(resourceId, fullPeerId, null, online,
                map, listeners);
    }

    @Override
    public void CBHandleMessageEvent(P2PWrapper user, String fullPeerId, String text, boolean isHistory, int encryptLevel) {
        Logger.debug(TAG, String.format("CBHandleMessageEvent: %s, %s", fullPeerId, text));
        // Null or empty text is dropped before any parsing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        MessageProcessor.processCommonMessage(text, fullPeerId, "CBHandleMessageEvent");
    }

    @Override
    public void CBHandleRemoteConnect(P2PWrapper user, long connectId) {
        try {
            String fullPeerId = user.GetPeerId(connectId);
            // RemoteConnectTask takes the last 18 characters as its short id, so shorter ids are
            // rejected here to keep that substring in range.
            if (fullPeerId == null || fullPeerId.length() < 18) {
                Logger.debug(TAG, "CBHandleRemoteConnect: fullPeerId=" + fullPeerId);
                return;
            }
            Logger.debug(TAG, "ProcessRemoteConnectTask: fullPeerId=" + fullPeerId);
            // start() does the blocking reads on a new thread, so this callback returns without
            // waiting on the connection.
            RemoteConnectTask runnable = new RemoteConnectTask(fullPeerId, connectId);
            runnable.start();
        } catch (Exception e) {
            Logger.error(TAG, e, "CBHandleRemoteConnect occur unexpected error");
        }
    }

    @Override
    public void CBHandleRemoteData(P2PWrapper user, long connectId, int streamId) {
        Logger.debug(TAG, String.format("CBHandleRemoteData: %s, %s", connectId, streamId));
    }

    @Override
    public void CBHandleConnectionEvent(P2PWrapper user, String fullPeerId, int eventId) {

    }

    @Override
    public void CBHandleFriendEvent(P2PWrapper user, String fullPeerId, int eventId, String param) {
    }

    @Override
    public void CBHandleMUCEvent(P2PWrapper user, String fullPeerId, String pszRoomName,
                                 String pszParam, int eventId) {

    }

    @Override
    public TransSessionEvent CBHandleFileEvent(P2PWrapper user, long sessionId,
                                               String fullPeerId, long cbSize, int nSessionType,
                                               String szFilePath, boolean bRemote) {
        return null;
    }

    @Override
    public void CBHandleLocalEvent(P2PWrapper user, int eventId, long connectId) {
        Logger.debug(TAG, String.format("CBHandleLocalEvent: code is %s", eventId));
        // Only local event 1 is escalated; other event ids are logged and then ignored.
        if (eventId == 1) {
            processP2pError(eventId);
        }
    }

    /**
     * 处理P2P Error.
     */
    private void processP2pError(int code) {
        Logger.debug(TAG, "processP2pError code: " + code);
        // The event code is the listener payload; given the check in the caller, it is always 1.
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.P2PError, code, null);
    }
}
