/*
 * Lists the camera setting keys as an enum, each constant carrying a fixed label that getLabel
 * returns.
 */
package com.v2.clsdk.setting;

/**
 * 云相机参数
 */
public class CameraSettingParams {
    private static final String tag = "CameraSettingParams";

    /**
     * Labels are mostly Chinese descriptions, but several equal the constant's own name, such as
     * SelfDef, TamperDetection and HDR, and the label of CloudRecordSchedule is just "1".
     * PirDetection and PIRDetection are separate constants differing only in case, one for
     * detection and one for its push switch.
     */
    public enum CameraSettingKey {
        /**
         * 通知计划
         */
        AlertSchedule("通知计划"),
        /**
         * 摄像头闪烁频率
         */
        AntiFlickerFrequency("闪烁"),

        /**
         * 电池模式
         */
        BatteryMode("电池模式"),
        /**
         * 麦克风
         */
        CameraMicrophone("麦克风"),
        /**
         * 设备名
         */
        CameraName("摄像头名称"),
        /**
         * 设备当前状态
         */
        CameraStatus("摄像头开关状态"),
        /**
         * 时区
         */
        CameraTimezone("时区"),
        /**
         * 云录像状态
         */
        CloudRecord("云录像开关"),
        /**
         * 云录像计划
         */
        CloudRecordSchedule("1"),
        /**
         * 邮箱推送
         */
        EmailNotification("email推送"),
        /**
         * 人脸检测
         */
        FaceDetection("人脸检测"),

        /**
         * Label describes switching between HD and SD streams.
         */
        HdVideoStreaming("高标清切换"),
        /**
         * 指示灯
         */
        LED("LED指示灯"),
        /**
         * 机械快门
         */
        MechanicalShutter("机械快门"),
        /**
         * 动作检测
         */
        MotionDetection("动作检测开关"),
        /**
         * 检测区域
         */
        MotionRegion("动作检测区域设置"),
        /**
         * 灵敏度
         */
        MotionSensitivity("动作检测灵敏度"),

        /**
         * 麦克风静音计划
         */
        MuteSchedule("麦克风静音计划"),
        /**
         * 夜视状态
         */
        NightMode("夜视开关"),
        /**
         * 推送周期
         */
        NotificationInterval("通知周期"),
        /**
         * pir探测功能
         */
        PirDetection("PIR检测"),
        /**
         * 旋转
         */
        RotateVideo("视频画面旋转"),

        SelfDef("SelfDef"),

        GeneralSelfDef("GeneralSelfDef"),

        /**
         * 声音检测
         */
        SoundDetection("声音检测"),
        /**
         * 声音检测灵敏度
         */
        SoundSensitivity("声音检测灵敏度"),
        /**
         * 拆卸告警状态
         */
        TamperDetection("TamperDetection"),
        /**
         * 摄像头开关计划
         */
        TurnOffCameraSchedule("开关计划"),

        /**
         * 蜂鸣器开关
         */
        CameraBuzzer("蜂鸣器"),

        /**
         * 客流统计开关
         */
        PersonCountStatus("客流统计开关"),

        /**
         * Region and schedule for passenger-flow counting, alongside PersonCountStatus.
         */
        PersonCountRegion("客流统计区域"),

        PersonCountSchedules("客流统计计划"),


        /**
         * Label names rich-text push notifications.
         */
        RichText("富文本推送"),

        /**
         * 云卡录像查询播放
         */
        ViewTimeline("云卡录像播放"),


        /**
         * 定时截图开关
         */
        AutoCapture("定时截图开关"),
        /**
         * 定时截图当前设置的频率
         */
        AutoCaptureFreqLevel("定时截图当前设置的频率"),
        /**
         * 定时截图频率列表
         */
        SupportedAutoCaptureFreqLevels("定时截图频率列表"),
        /**
         * pir检测推送开关
         */
        PIRDetection("PIR检测推送开关"),

        SpeechRecognition("SpeechRecognition"),
        /**
         * tf卡录制时间设置
         */
        SDCardRecordDuration("TF录制时间设置"),
        /**
         * 智能跟踪开关
         */
        MotionTrack("MotionTrack"),

        /**
         * Companion value to MotionTrack, labelled with its own name.
         */
        MotionTrackBackTime("MotionTrackBackTime"),
        /**
         * 客流方向
         */
        PersonDirection("客流方向"),

        /**
         * Label names face recognition parameters.
         */
        FaceRecognitionArgs("人脸识别参数"),

        HDR("HDR"),
        /**
         * The lone semicolon ends the constant list before the field and constructor.
         */
        ;

        /**
         * Set once by the constructor; no member changes it afterwards.
         */
        private String label;

        /**
         * Enum constructors are implicitly private, so labels come only from the constants above.
         */
        CameraSettingKey(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
