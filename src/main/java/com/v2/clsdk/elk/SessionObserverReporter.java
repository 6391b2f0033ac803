package com.v2.clsdk.elk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reports how much stream data a device session received over a span, on the statistics channel.
 */
public class SessionObserverReporter {
    private static final SessionObserverReporter instance = new SessionObserverReporter();

    public static SessionObserverReporter getInstance() {
        return instance;
    }

    public int report(String event, Map<String, String> item) {
        JSONObject log = new JSONObject(item);
        try {
            log.put("event", event);
        } catch (Exception e) {
            return -1;
        }
        return CLStatistic.sendLog(log.toString().getBytes(StandardCharsets.UTF_8));
    }
}
