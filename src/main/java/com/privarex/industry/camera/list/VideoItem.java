package com.privarex.industry.camera.list;

/**
 * A playable entry: its display name and the source id the player opens.
 */
public class VideoItem {
    private String name;
    private String source;

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
