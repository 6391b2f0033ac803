package com.v2.clsdk.elk;

import java.util.UUID;

/**
 * Full-link log manager: gives each request a fresh id that its log events are reported under, and
 * queues the events for the relay session's statistics channel.
 */
public class ProtoLogManager {
    private static final ProtoLogManager instance = new ProtoLogManager();

    public static ProtoLogManager getInstance() {
        return instance;
    }

    /**
     * Queues the action, tagged with the request it belongs to, for the statistics channel.
     */
    public void onEvent(RelayServerMessage.DeviceAction action, String requestId) {
        ProtoLogQueue.getInstance().add(action.toBuilder().setRequestId(requestId).build().toByteArray());
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
