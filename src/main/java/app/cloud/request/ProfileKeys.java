/*
 * String constants. Most are slash-separated setting paths under profile/general/, five are under
 * profile/alerts/, and two are bare numeric codes. The class has no behaviour. Because Java
 * compares strings by content, what matters when matching is each field's literal value, not its
 * name. Several fields hold identical values, so they are interchangeable at run time.
 */
package app.cloud.request;

/**
 * All fields are static final Strings initialised with literals, which makes them compile-time
 * constants. The compiler copies their values into any class that uses them, so changing a value
 * means recompiling those users.
 */
public class ProfileKeys {

    /**
     * Keys in this block are the profile/general/ prefix plus a setting name. The field name and
     * the suffix usually match but not always, so check the literal rather than the identifier.
     */
    public static final String title = "profile/general/title";
    public static final String description = "profile/general/description";
    public static final String deviceId = "profile/general/deviceId";
    public static final String model = "profile/general/model";
    public static final String macAddress = "profile/general/macAddress";
    public static final String webSocket = "profile/general/webSocket";
    /**
     * The suffix is upper-case SDKVersion while the field is sdkVersion. String equality is
     * case-sensitive, so the literal must be kept exactly as written.
     */
    public static final String sdkVersion = "profile/general/SDKVersion";
    public static final String localRecording = "profile/general/localRecording";
    public static final String deviceType = "profile/general/deviceType";
    public static final String videoQuality = "profile/general/videoQuality";
    public static final String cloudRecord = "profile/general/cloudRecord";
    public static final String DVRPlan = "profile/general/DVRPlan";
    public static final String videoRecordTime = "profile/general/videoRecordTime";
    public static final String recordTime = "profile/general/recordTime";
    public static final String volumeMute = "profile/general/volumeMute";
    public static final String noPtzPreset = "profile/general/noPtzPreset";
    public static final String bootSound = "profile/general/bootSound";
    public static final String statusLight = "profile/general/statusLight";
    public static final String opticalZoom = "profile/general/opticalZoom";
    public static final String zoomRatio = "profile/general/zoomRatio";
    public static final String magicZoom = "profile/general/magicZoom";
    public static final String imageType = "profile/general/imageType";
    public static final String screenshotWatermark = "profile/general/screenshotWatermark";
    public static final String notificationInterval = "profile/general/notificationInterval";
    public static final String imageTimingLevel = "profile/general/imageTimingLevel";
    public static final String imageTimingSchedule = "profile/general/imageTimingSchedule";
    public static final String imageTimingLevels = "profile/general/imageTimingLevels";
    public static final String infraredLight = "profile/general/infraredLight";
    /**
     * Same value as mechicalShutterAlt further down. Both names resolve to one key, and any
     * comparison depends on the literal's exact spelling.
     */
    public static final String mechicalShutter = "profile/general/mechicalShutter";
    public static final String antiFlicker = "profile/general/antiFlicker";
    public static final String audioVideo = "profile/general/audioVideo";
    /**
     * The field img maps to the suffix image, one of the places where the identifier and the value
     * differ.
     */
    public static final String img = "profile/general/image";
    public static final String recordTo = "profile/general/recordTo";
    public static final String cameraImageRotate = "profile/general/cameraImageRotate";
    public static final String cameraSound = "profile/general/cameraSound";
    public static final String scheduleTurnOff = "profile/general/scheduleTurnOff";
    public static final String fisheyeInstallPos = "profile/general/fisheyeInstallPos";
    public static final String faceDetection = "profile/general/faceDetection";
    public static final String sdcardFeature = "profile/general/sdcardFeature";
    public static final String motionDetection = "profile/general/motionDetection";
    public static final String motionDetectionSchedules = "profile/general/motionDetectionSchedules";
    public static final String motionSensitivity = "profile/general/motionSensitivity";
    public static final String motionTrackBackTime = "profile/general/motionTrackBackTime";
    public static final String motionRegions = "profile/general/motionRegions";
    public static final String soundDetection = "profile/general/soundDetection";
    public static final String soundSensitivity = "profile/general/soundSensitivity";
    public static final String wifiQuality = "profile/general/wifiQuality";
    /**
     * The suffix is wifiNetWork, not wifiNetWorkConfig, and equals the value of the wifiNetWork
     * field below, so the two constants are the same key.
     */
    public static final String wifiNetWorkConfig = "profile/general/wifiNetWork";
    public static final String emailNotification = "profile/general/emailNotification";
    public static final String phoneNotification = "profile/general/phoneNotification";
    public static final String scheduleMute = "profile/general/scheduleMute";
    public static final String tamperDetection = "profile/general/tamperDetection";
    public static final String reboot = "profile/general/reboot";
    public static final String log = "profile/general/log";
    public static final String ptzPano = "profile/general/ptzPano";
    public static final String ptz = "profile/general/ptz";
    public static final String alarmBuzz = "profile/general/alarmBuzz";
    public static final String autoCruise = "profile/general/autoCruise";
    public static final String cruiseMode = "profile/general/cruiseMode";
    public static final String cruiseSpeed = "profile/general/cruiseSpeed";
    public static final String cruiseSchedules = "profile/general/cruiseSchedules";
    public static final String cruisePoint = "profile/general/cruisePoint";
    public static final String cruiseInterval = "profile/general/cruiseInterval";
    public static final String autoTracking = "profile/general/autoTracking";
    public static final String deviceAngle = "profile/general/deviceAngle";
    /**
     * The value keeps an upper-case HDVideo suffix, while the field name starts with lower-case
     * hd.
     */
    public static final String hdVideo = "profile/general/HDVideo";
    public static final String offlineSpeechRecongize = "profile/general/offlineSpeechRecongize";
    public static final String cameraFocus = "profile/general/cameraFocus";
    public static final String networkQuality = "profile/general/networkQuality";
    public static final String binoParam = "profile/general/binoParam";
    public static final String extOSD = "profile/general/extOSD";
    public static final String binoCam = "profile/general/binoCam";
    public static final String sdCardRecordDuration = "profile/general/sdCardRecordDuration";
    /**
     * liveCtrl and fullDuplexTalk each have an Alt twin further down holding the identical string.
     * Equal constants are duplicate case labels, so one switch statement can use only one name
     * from each pair.
     */
    public static final String liveCtrl = "profile/general/liveCtrl";
    public static final String fullDuplexTalk = "profile/general/fullDuplexTalk";
    public static final String talkVolume = "profile/general/talkVolume";
    public static final String mic = "profile/general/mic";
    public static final String speaker = "profile/general/speaker";
    public static final String videoRecord = "profile/general/videoRecord";
    public static final String videoAdjust = "profile/general/videoAdjust";
    public static final String videoAdjustData = "profile/general/videoAdjustData";
    /**
     * The value is all lower-case p2pthumb and equals p2pThumbAlt. newP2p below is likewise
     * lower-case newp2p and equals newP2pAlt.
     */
    public static final String p2pThumb = "profile/general/p2pthumb";
    public static final String richText = "profile/general/richText";
    public static final String privacyRegion = "profile/general/privacyRegion";
    public static final String motionTrack = "profile/general/motionTrack";
    public static final String motionTrackSensitivity = "profile/general/motionTrackSensitivity";
    public static final String newP2p = "profile/general/newp2p";
    public static final String bellRing = "profile/general/bellRing";
    public static final String offlineConfig = "profile/general/offlineConfig";
    public static final String personStatus = "profile/general/personStatus";
    public static final String personRegion = "profile/general/personRegion";
    public static final String personSchedules = "profile/general/personSchedules";
    public static final String nightVision = "profile/general/nightVision";
    public static final String nightVisionSensitivity = "profile/general/nightVisionSensitivity";
    public static final String soundIDLoc = "profile/general/soundIDLoc";
    public static final String hlPeroid = "profile/general/hlPeroid";
    public static final String hlStatus = "profile/general/hlStatus";
    public static final String hlFrequency = "profile/general/hlFrequency";
    public static final String lightFeature = "profile/general/lightFeature";
    public static final String light = "profile/general/light";
    public static final String acoustoOptic = "profile/general/acoustoOptic";
    public static final String acoustoOpticFeature = "profile/general/acoustoOpticFeature";
    public static final String acoustoOpticAlarmDur = "profile/general/acoustoOpticAlarmDur";
    public static final String acoustoOpticAlarmFeature = "profile/general/acoustoOpticAlarmFeature";
    /**
     * The Alt fields in this run repeat values declared earlier for liveCtrl, fullDuplexTalk,
     * newP2p and p2pThumb, so they add names but not new keys.
     */
    public static final String liveCtrlAlt = "profile/general/liveCtrl";
    public static final String fullDuplexTalkAlt = "profile/general/fullDuplexTalk";
    public static final String newP2pAlt = "profile/general/newp2p";
    public static final String soundIDLocDuration = "profile/general/soundIDLocDuration";
    public static final String soundIDLocVolume = "profile/general/soundIDLocVolume";
    public static final String idLocBackTime = "profile/general/idLocBackTime";
    public static final String p2pThumbAlt = "profile/general/p2pthumb";
    /**
     * Not a path but a bare numeric string kept among the keys. resultCode999 further down is the
     * only other such value.
     */
    public static final String resultCode1000 = "1000";
    public static final String g4NetWork = "profile/general/g4NetWork";
    public static final String andlink = "profile/general/andlink";
    public static final String lightIntensity = "profile/general/lightIntensity";
    /**
     * These three values use an upper-case PIR suffix, while their field names begin with
     * lower-case pir.
     */
    public static final String pirDetection = "profile/general/PIRDetection";
    public static final String pirSensitivity = "profile/general/PIRSensitivity";
    public static final String pirStatus = "profile/general/PIRStatus";
    public static final String peopleDetection = "profile/general/peopleDetection";
    public static final String peopleDetectionNotify = "profile/general/peopleDetectionNotify";
    public static final String directionalDomain = "profile/general/directionalDomain";
    public static final String deviceLensPTZ = "profile/general/deviceLensPTZ";
    public static final String directStorage = "profile/general/directStorage";
    public static final String localPlaybackMode = "profile/general/localPlaybackMode";
    public static final String viewTimeline = "profile/general/viewTimeline";

    /**
     * More keys under the same profile/general/ prefix. mechicalShutterAlt in this group repeats
     * an earlier value, and wifiNetWork in the next group repeats wifiNetWorkConfig.
     */
    public static final String resolution = "profile/general/resolution";
    public static final String status = "profile/general/status";
    public static final String mechicalShutterAlt = "profile/general/mechicalShutter";
    public static final String timeZone = "profile/general/timeZone";
    public static final String timeOSD = "profile/general/timeOSD";
    public static final String titleOSD = "profile/general/titleOSD";

    public static final String scheduleCloudRecord = "profile/general/scheduleCloudRecord";
    public static final String sdCard = "profile/general/sdCard";
    public static final String wifiNetWork = "profile/general/wifiNetWork";
    public static final String personDirection = "profile/general/personDirection";
    public static final String faceRecognitionArgs = "profile/general/faceRecognitionArgs";
    /**
     * The value suffix HDR is upper-case while the field is hdr.
     */
    public static final String hdr = "profile/general/HDR";
    //alert
    public static final String sendAlerts = "profile/alerts/sendAlerts";
    /**
     * Together with sendAlerts just above, these five keys use profile/alerts/ instead of
     * profile/general/, so a prefix test for profile/general/ excludes them.
     */
    public static final String scheduleNotSendAlerts = "profile/alerts/scheduleNotSendAlerts";
    public static final String sendMotionAlerts = "profile/alerts/sendMotionAlerts";
    public static final String sendSoundAlerts = "profile/alerts/sendSoundAlerts";
    public static final String sendOfflineAlerts = "profile/alerts/sendOfflineAlerts";

    /**
     * Although it follows the alert keys, forceDestroyAlert sits under profile/general/, as does
     * every other path in this final group.
     */
    public static final String forceDestroyAlert = "profile/general/forceDestroyAlert";
    public static final String lowPowerMode = "profile/general/lowPowerMode";
    public static final String subStatusLight = "profile/general/subStatusLight";
    /**
     * The second bare numeric string. It is compared by content like the others, but it is not a
     * profile path.
     */
    public static final String resultCode999 = "999";
    public static final String selfUnreg = "profile/general/selfUnreg";
    public static final String selfDefine = "profile/general/selfDefine";



}
