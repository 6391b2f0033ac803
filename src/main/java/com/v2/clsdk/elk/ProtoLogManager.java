package com.v2.clsdk.elk;

import java.util.UUID;

/**
 * Full-link log manager: gives each request a fresh id that its log events are reported under.
 */
public class ProtoLogManager {
    private static final ProtoLogManager instance = new ProtoLogManager();

    public static ProtoLogManager getInstance() {
        return instance;
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
