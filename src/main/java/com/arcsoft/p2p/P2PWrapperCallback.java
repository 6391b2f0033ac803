/*
 * Defines the callbacks through which the P2P engine reports events, each call passing the
 * P2PWrapper it concerns. Most events identify the other side by its full peer id;
 * connection-level events identify it by a numeric connect id instead.
 */
package com.arcsoft.p2p;

/**
 * Events the P2P engine reports: users, messages, remote connections and data, connections,
 * friends, rooms, file transfers and local errors.
 */
public interface P2PWrapperCallback {
    void CBHandleUserEvent(P2PWrapper user, String fullPeerId, int eventType);

    void CBHandleMessageEvent(P2PWrapper user, String fullPeerId, String text, boolean isHistory, int encryptLevel);

    void CBHandleRemoteConnect(P2PWrapper user, long connectId);

    void CBHandleRemoteData(P2PWrapper user, long connectId, int streamId);

    void CBHandleConnectionEvent(P2PWrapper user, String fullPeerId, int eventId);

    void CBHandleFriendEvent(P2PWrapper user, String fullPeerId, int eventId, String param);

    void CBHandleMUCEvent(P2PWrapper user, String fullPeerId, String roomName, String param, int eventId);

    /**
     * The only callback that returns a value: its TransSessionEvent is the answer to the
     * file-transfer event.
     */
    TransSessionEvent CBHandleFileEvent(P2PWrapper user, long sessionId, String fullPeerId, long size, int sessionType,
                                        String filePath, boolean remote);

    /**
     * Local events carry a connect id and no peer id.
     */
    void CBHandleLocalEvent(P2PWrapper user, int eventId, long connectId);
}
