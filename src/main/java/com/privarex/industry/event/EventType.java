/*
 * Enumerates event filters, each carrying the numeric event codes it matches, read through
 * getTypes. EventListAdapter compares an event's code with a filter's first code, and with either
 * code for EVENT_TYPE_VISITOR.
 */
package com.privarex.industry.event;

public enum EventType {
    /**
     * Its code 0 is never compared; the adapter shows allEvents unfiltered for this constant.
     */
    EVENT_ALL(0),

    EVENT_MOTION(1),
    EVENT_SOUND(2),

    EVENT_FACE(3),//基础  人脸
    EVENT_PEOPLE_DETECTION(4),//基础  人

    EVENT_TYPE_PIR(13),// 人体检测
    /**
     * The only constant with two codes, and the only one whose second code the adapter reads.
     */
    EVENT_TYPE_VISITOR(18, 19),
    EVENT_TK_RING_LIVING(15),      // 门铃

    EVENT_TRANSACTION_DETECT(1502),//交易识别
    EVENT_INTRUSION_DETECTION(1506), //入侵检测

    EVENT_GB_REMNANT(1503),     // 物品遗留
    EVENT_GB_TAKE(1504),         // 物品拿取
    EVENT_GB_CROSSLINE(1505),    // 越线检测
    EVENT_GB_VIDEOANOMALY(1511),// 视频异常
    EVENT_GB_LINGER(1508),       // 徘徊检测
    EVENT_GB_MANUALVA(1501),     // 人工检测

    EVENT_GB_MASK_DETECTION(66), // 口罩检测
    EVENT_GB_HELMET_DETECTION(67), // 安全帽检测
    EVENT_GB_FLOATING_OBJECT_DETECTION(68), // 河道漂浮物检测
    EVENT_GB_WATER_LEVEL_DETECTION(69), // 水位检测

    EVENT_TYPE_GB_PERSON_IDENTIFICATION(1411),      // 人员身份识别
    EVENT_TYPE_GB_HUMANOID(1414),      // 人形检测

    EVENT_TYPE_GB_OCCUPATION_FIRE_PASSAGE(9000), // 占用消防通道
    EVENT_TYPE_GB_NON_MOTOR_VEHICLE_DETECTION(9001),    // 非机动车检测
    EVENT_TYPE_GB_ITEMS_LEFT_OVER2(9002),    // 物品遗留
    EVENT_TYPE_GB_OCCUPY_ROAD(9003), // 占用道路
    EVENT_TYPE_GB_ABNORMAL_PARKING(9004),   // 车辆异常停放
    EVENT_TYPE_GB_GARBAGE_DETECTION(9005),   // 垃圾检测
    ;

    private int[] types;

    EventType(int... types) {
        this.types = types;
    }

    public int[] getTypes() {
        return types;
    }

    /**
     * Replaces the array on a shared enum constant, so the change is seen by every user of that
     * constant.
     */
    public void setTypes(int[] types) {
        this.types = types;
    }
}
