/*
 * Describes one effect by id, weight and name, room and scene ids, play mode and interval,
 * placement (x, y, width, height), volume, file id, type, subtitle and font styling. Every numeric
 * field is boxed, so any of them is null until set, and unboxing an unset one throws
 * NullPointerException. Only id, weight, name, roomId and sceneId have setters; the rest can only
 * be read.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class LiveEffectInfo {
    private Long id;
    private Integer weight;
    private String name;
    private Long roomId;
    private Long sceneId;
    private Integer playMode;
    private Integer playInterval;
    private Integer width;
    private Integer height;
    /**
     * Placement values are stored as given, and no bounds or units are checked here.
     */
    private Integer x;
    private Integer y;
    private Integer volume;
    private String fileId;
    private String type;
    private String subtitle;
    private Integer fontFamily;
    /**
     * The font color is kept as a string and not as a number, and no format is checked here.
     */
    private String fontColor;
    private Integer fontSize;
    private Integer fontStyle;

    public Long getId() {
        return id;
    }

    /**
     * This setter and the other four store the value as given, including null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getSceneId() {
        return sceneId;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public Integer getPlayMode() {
        return playMode;
    }

    public Integer getPlayInterval() {
        return playInterval;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getVolume() {
        return volume;
    }

    public String getFileId() {
        return fileId;
    }

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getFontFamily() {
        return fontFamily;
    }

    public String getFontColor() {
        return fontColor;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public Integer getFontStyle() {
        return fontStyle;
    }
}
