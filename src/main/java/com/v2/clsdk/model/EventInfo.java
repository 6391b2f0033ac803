/*
 * Maps a numeric event type code, received as a string, to an EventType value once at
 * construction, and keeps it alongside a download server and a channel id. Subclasses supply the
 * event's ids, times, name, tag, person ids and thumbnail count through the abstract getters. This
 * base class answers only the type, the server and the channel. The type string is read only in
 * the constructor, so the enum stays fixed unless subclass code writes the protected field.
 */
package com.v2.clsdk.model;

public abstract class EventInfo {
    /**
     * TimelineEventInfo sends Channel_720p as the channel_id of its signed thumbnail URL, and the
     * channelid field default below has the same value.
     */
    public static final long Channel_720p = 2;
    public static final long Channel_Qvga = 1;
    public static final String EVENT_SUFFIX = ".mp4";
    /**
     * Some branches in parseEventType test a literal code rather than the constant, for example
     * "1", "100" and "66", so editing a constant here does not change those branches.
     */
    private static final String EVENT_TK_RING_CALLING = "18";
    private static final String EVENT_TK_RING_LIVING = "15";
    private static final String EVENT_TK_RING_MISSED = "19";
    private static final String EVENT_TYPE_BATTERY_MODE = "103";
    private static final String EVENT_TYPE_DELETED = "120";
    private static final String EVENT_TYPE_FACE = "3";
    private static final String EVENT_TYPE_GB_ABNORMAL_PARKING = "9004";
    private static final String EVENT_TYPE_GB_CROSSLINE = "1505";
    private static final String EVENT_TYPE_GB_FLOATING_OBJECT_DETECTION = "68";
    private static final String EVENT_TYPE_GB_GARBAGE_DETECTION = "9005";
    private static final String EVENT_TYPE_GB_HELMET_DETECTION = "67";
    private static final String EVENT_TYPE_GB_HUMANOID = "1414";
    private static final String EVENT_TYPE_GB_INTRUSION_DETECTION = "1506";
    private static final String EVENT_TYPE_GB_ITEMS_LEFT_OVER2 = "9002";
    private static final String EVENT_TYPE_GB_LINGER = "1508";
    private static final String EVENT_TYPE_GB_MANUALVA = "1501";
    private static final String EVENT_TYPE_GB_MASK_DETECTION = "66";
    private static final String EVENT_TYPE_GB_MOTION = "1502";
    private static final String EVENT_TYPE_GB_NON_MOTOR_VEHICLE_DETECTION = "9001";
    private static final String EVENT_TYPE_GB_OCCUPATION_FIRE_PASSAGE = "9000";
    private static final String EVENT_TYPE_GB_OCCUPY_ROAD = "9003";
    private static final String EVENT_TYPE_GB_PERSON_IDENTIFICATION = "1411";
    private static final String EVENT_TYPE_GB_REMNANT = "1503";
    private static final String EVENT_TYPE_GB_TAKE = "1504";
    private static final String EVENT_TYPE_GB_VIDEOANOMALY = "1511";
    private static final String EVENT_TYPE_GB_WATER_LEVEL_DETECTION = "69";
    private static final String EVENT_TYPE_MOTION = "1";
    private static final String EVENT_TYPE_MQ_MANUAL_RECORD = "17";
    private static final String EVENT_TYPE_MQ_PIR = "22";
    private static final String EVENT_TYPE_MQ_RING = "16";
    private static final String EVENT_TYPE_NORMAL_SOUND = "14";
    private static final String EVENT_TYPE_OFF_BY_FR = "6";
    private static final String EVENT_TYPE_OFF_BY_MANUAL = "7";
    private static final String EVENT_TYPE_OFF_BY_SCHEDULE = "8";
    private static final String EVENT_TYPE_PEOPLE = "4";
    private static final String EVENT_TYPE_PIR = "13";
    private static final String EVENT_TYPE_PIR_MOTION = "131";
    private static final String EVENT_TYPE_POWER_MODE = "102";
    private static final String EVENT_TYPE_SHUTTER_CLOSED = "101";
    private static final String EVENT_TYPE_SHUTTER_OPENED = "100";
    private static final String EVENT_TYPE_SOUND = "2";
    private static final String EVENT_TYPE_TAMPER = "11";
    private static final String EVENT_TYPE_UPDATING = "121";
    /**
     * The single constructor always overwrites this default with the channel its caller passes.
     */
    protected long channelid = 2;
    protected String downloadServer;
    /**
     * Set once by parseEventType during construction. It is never null after that, because the
     * final else assigns Unknown.
     */
    protected EventType eventType;

    /**
     * There is one member for each recognised code plus Unknown. No separate member exists for
     * code "1502", which maps to Motion together with "1".
     */
    public enum EventType {
        BatteryMode,
        Deleted,
        Face,
        PEOPLE,
        Motion,
        NormalSound,
        OffByFR,
        OffByManaul,
        OffBySchedule,
        PIR,
        PIRMotion,
        PowerMode,
        ShutterClosed,
        ShutterOpened,
        Sound,
        Tamper,
        Updating,
        MQRing,
        MQManualRecord,
        MQPIR,
        TK_RING_LIVING,
        TK_RING_CALLING,
        TK_RING_MISSED,
        INTRUSION_DETECTION,
        Remnant,
        Take,
        CrossLine,
        VideoAnomaly,
        Linger,
        ManualVA,
        MaskDetection,
        HelmetDetection,
        FloatingObjectDetection,
        WaterLevelDetection,
        PersonIdentification,
        Humanoid,
        OccupationFirePassage,
        NonMotorVehicleDetection,
        ItemsLeftOver2,
        OccupyRoad,
        AbnormalParking,
        GarbageDetection,
        Unknown
    }

    /**
     * In TimelineEventInfo these getters read straight from the wrapped API event, except
     * getThumbnailCount, which returns 0.
     */
    public abstract String getC_Key();

    public abstract long getEndTime();

    public abstract String getEventId();

    public abstract String getName();

    public abstract String getPersonIds();

    public abstract long getStartTime();

    public abstract String getTag();

    public abstract int getThumbnailCount();

    /**
     * Server and channel are stored first, and then the type is mapped. parseEventType uses only
     * its argument, so it works before a subclass has assigned its own fields; TimelineEventInfo
     * relies on this, since it sets its wrapped event after super returns.
     */
    public EventInfo(String type, String downloadServer, long channelid) {
        this.downloadServer = downloadServer;
        this.channelid = channelid;
        parseEventType(type);
    }

    /**
     * Tests the codes in turn and takes the first exact match. A null, empty or unlisted code such
     * as "5" falls through to Unknown. Matching is on the whole string, so "15" gives
     * TK_RING_LIVING while "1505" gives CrossLine, and "13" gives PIR while "131" gives PIRMotion.
     * The codes are digits only, so equals and equalsIgnoreCase behave the same here. The constant
     * or literal is the receiver in every branch, so a null type returns false rather than
     * throwing.
     */
    private void parseEventType(String type) {
        // Both "1" and "1502" end in Motion, so callers cannot tell these two codes apart from the
        // enum.
        if ("1".equalsIgnoreCase(type) || EVENT_TYPE_GB_MOTION.equalsIgnoreCase(type)) {
            this.eventType = EventType.Motion;
        } else if ("2".equalsIgnoreCase(type)) {
            this.eventType = EventType.Sound;
        } else if ("3".equalsIgnoreCase(type)) {
            this.eventType = EventType.Face;
        } else if ("4".equalsIgnoreCase(type)) {
            this.eventType = EventType.PEOPLE;
        } else if ("100".equalsIgnoreCase(type)) {
            this.eventType = EventType.ShutterOpened;
        } else if (EVENT_TYPE_SHUTTER_CLOSED.equalsIgnoreCase(type)) {
            this.eventType = EventType.ShutterClosed;
        } else if (EVENT_TYPE_POWER_MODE.equalsIgnoreCase(type)) {
            this.eventType = EventType.PowerMode;
        } else if (EVENT_TYPE_BATTERY_MODE.equalsIgnoreCase(type)) {
            this.eventType = EventType.BatteryMode;
        } else if (EVENT_TYPE_TAMPER.equalsIgnoreCase(type)) {
            this.eventType = EventType.Tamper;
        } else if (EVENT_TYPE_PIR.equalsIgnoreCase(type)) {
            this.eventType = EventType.PIR;
        } else if (EVENT_TYPE_DELETED.equalsIgnoreCase(type)) {
            this.eventType = EventType.Deleted;
        } else if (EVENT_TYPE_UPDATING.equalsIgnoreCase(type)) {
            this.eventType = EventType.Updating;
        } else if (EVENT_TYPE_PIR_MOTION.equalsIgnoreCase(type)) {
            this.eventType = EventType.PIRMotion;
        } else if (EVENT_TYPE_OFF_BY_FR.equals(type)) {
            this.eventType = EventType.OffByFR;
        } else if (EVENT_TYPE_OFF_BY_MANUAL.equalsIgnoreCase(type)) {
            this.eventType = EventType.OffByManaul;
        } else if (EVENT_TYPE_OFF_BY_SCHEDULE.equalsIgnoreCase(type)) {
            this.eventType = EventType.OffBySchedule;
        } else if (EVENT_TYPE_NORMAL_SOUND.equalsIgnoreCase(type)) {
            this.eventType = EventType.NormalSound;
        } else if (EVENT_TYPE_MQ_RING.equalsIgnoreCase(type)) {
            this.eventType = EventType.MQRing;
        } else if (EVENT_TYPE_MQ_MANUAL_RECORD.equalsIgnoreCase(type)) {
            this.eventType = EventType.MQManualRecord;
        } else if (EVENT_TYPE_MQ_PIR.equalsIgnoreCase(type)) {
            this.eventType = EventType.MQPIR;
        } else if (EVENT_TK_RING_LIVING.equalsIgnoreCase(type)) {
            this.eventType = EventType.TK_RING_LIVING;
        } else if (EVENT_TK_RING_CALLING.equalsIgnoreCase(type)) {
            this.eventType = EventType.TK_RING_CALLING;
        } else if (EVENT_TK_RING_MISSED.equalsIgnoreCase(type)) {
            this.eventType = EventType.TK_RING_MISSED;
        } else if (EVENT_TYPE_GB_INTRUSION_DETECTION.equals(type)) {
            this.eventType = EventType.INTRUSION_DETECTION;
        } else if (EVENT_TYPE_GB_CROSSLINE.equals(type)) {
            this.eventType = EventType.CrossLine;
        } else if (EVENT_TYPE_GB_REMNANT.equals(type)) {
            this.eventType = EventType.Remnant;
        } else if (EVENT_TYPE_GB_TAKE.equals(type)) {
            this.eventType = EventType.Take;
        } else if (EVENT_TYPE_GB_LINGER.equals(type)) {
            this.eventType = EventType.Linger;
        } else if (EVENT_TYPE_GB_MANUALVA.equals(type)) {
            this.eventType = EventType.ManualVA;
        } else if (EVENT_TYPE_GB_VIDEOANOMALY.equals(type)) {
            this.eventType = EventType.VideoAnomaly;
        } else if ("66".equals(type)) {
            this.eventType = EventType.MaskDetection;
        } else if ("67".equals(type)) {
            this.eventType = EventType.HelmetDetection;
        } else if ("68".equals(type)) {
            this.eventType = EventType.FloatingObjectDetection;
        } else if ("69".equals(type)) {
            this.eventType = EventType.WaterLevelDetection;
        } else if ("1411".equals(type)) {
            this.eventType = EventType.PersonIdentification;
        } else if ("1414".equals(type)) {
            this.eventType = EventType.Humanoid;
        } else if ("9000".equals(type)) {
            this.eventType = EventType.OccupationFirePassage;
        } else if ("9001".equals(type)) {
            this.eventType = EventType.NonMotorVehicleDetection;
        } else if ("9002".equals(type)) {
            this.eventType = EventType.ItemsLeftOver2;
        } else if ("9003".equals(type)) {
            this.eventType = EventType.OccupyRoad;
        } else if ("9004".equals(type)) {
            this.eventType = EventType.AbnormalParking;
        } else if ("9005".equals(type)) {
            this.eventType = EventType.GarbageDetection;
        } else {
            this.eventType = EventType.Unknown;
        }
    }

    /**
     * Returns the channel given to the constructor; TimelineEventInfo always passes 2.
     */
    public long getChannleId() {
        return this.channelid;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    /**
     * Returns the base URL given at construction; TimelineEventInfo puts it in front of the
     * thumbnail paths it builds.
     */
    public String getServer() {
        return this.downloadServer;
    }
}
