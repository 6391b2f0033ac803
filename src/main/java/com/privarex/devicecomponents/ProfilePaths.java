/*
 * Collects the string paths of device profile settings as compile-time constants, most under
 * profile/general and the alert switches under profile/alerts. The class holds no state and no
 * methods; callers use these names instead of repeating the literals. Several constants ending in
 * _2 carry exactly the same string as an unsuffixed one, so either name selects the same setting.
 */
package com.privarex.devicecomponents;

public class ProfilePaths {
	
	/**
	 * Because these are public static final String literals, Java copies the values into each
	 * class that uses them at compile time; changing a path here takes effect in those classes
	 * only after they are recompiled.
	 */
	public static final String LIVE_CTRL = "profile/general/liveCtrl";
	public static final String FULL_DUPLEX_TALK = "profile/general/fullDuplexTalk";
	public static final String LOCAL_RECORDING = "profile/general/localRecording";
	/**
	 * Same string as LIVE_CTRL; equal literals are interned, so LIVE_CTRL == LIVE_CTRL_2 is true
	 * as well as equals.
	 */
	public static final String LIVE_CTRL_2 = "profile/general/liveCtrl";
	public static final String LOG = "profile/general/log";
	/**
	 * The segment wifiNetWork keeps a capital N, and WIFI_NETWORK_2 holds the identical string.
	 */
	public static final String WIFI_NETWORK = "profile/general/wifiNetWork";
	public static final String MAC_ADDRESS = "profile/general/macAddress";
	public static final String P2P_THUMB = "profile/general/p2pthumb";
	public static final String MAGIC_ZOOM = "profile/general/magicZoom";
	public static final String PERSON_STATUS = "profile/general/personStatus";
	/**
	 * The segment is spelled mechicalShutter in the value, and MECHANICAL_SHUTTER_2 holds exactly
	 * the same text, so code comparing paths should use one of these constants rather than
	 * retyping the segment.
	 */
	public static final String MECHANICAL_SHUTTER = "profile/general/mechicalShutter";
	public static final String MECHANICAL_SHUTTER_2 = "profile/general/mechicalShutter";
	public static final String MODEL = "profile/general/model";
	public static final String LIGHT = "profile/general/light";
	public static final String MOTION_DETECTION = "profile/general/motionDetection";
	public static final String ACOUSTO_OPTIC = "profile/general/acoustoOptic";
	public static final String MOTION_REGIONS = "profile/general/motionRegions";
	public static final String LIGHT_FEATURE = "profile/general/lightFeature";
	public static final String MOTION_SENSITIVITY = "profile/general/motionSensitivity";
	public static final String ACOUSTO_OPTIC_FEATURE = "profile/general/acoustoOpticFeature";
	public static final String MOTION_TRACK_BACK_TIME = "profile/general/motionTrackBackTime";
	public static final String NEW_P2P = "profile/general/newp2p";
	public static final String NETWORK_QUALITY = "profile/general/networkQuality";
	/**
	 * AUTO_TRACKING_2 repeats this value, so both names refer to the one path.
	 */
	public static final String AUTO_TRACKING = "profile/general/autoTracking";
	public static final String NIGHT_VISION = "profile/general/nightVision";
	/**
	 * Duplicates NEW_P2P, just as P2P_THUMB and P2P_THUMB_2 form another identical pair.
	 */
	public static final String NEW_P2P_2 = "profile/general/newp2p";
	public static final String NIGHT_VISION_SENSITIVITY = "profile/general/nightVisionSensitivity";
	public static final String RICH_TEXT = "profile/general/richText";
	public static final String NOTIFICATION_INTERVAL = "profile/general/notificationInterval";
	/**
	 * The segment g4NetWork keeps a capital N; String.equals is case-sensitive, so g4Network would
	 * not match it.
	 */
	public static final String G4_NETWORK = "profile/general/g4NetWork";
	public static final String OFFLINE_CONFIG = "profile/general/offlineConfig";
	public static final String AUDIO_VIDEO = "profile/general/audioVideo";
	public static final String P2P_THUMB_2 = "profile/general/p2pthumb";
	/**
	 * PIRSensitivity and PIRStatus begin with uppercase letters, unlike most segments here, and
	 * must be written that way for an exact match.
	 */
	public static final String PIR_SENSITIVITY = "profile/general/PIRSensitivity";
	public static final String PHONE_NOTIFICATION = "profile/general/phoneNotification";
	public static final String BELL_RING = "profile/general/bellRing";
	public static final String REBOOT = "profile/general/reboot";
	public static final String PIR_STATUS = "profile/general/PIRStatus";
	public static final String RECORD_TO = "profile/general/recordTo";
	public static final String PEOPLE_DETECTION_NOTIFY = "profile/general/peopleDetectionNotify";
	public static final String SCHEDULE_CLOUD_RECORD = "profile/general/scheduleCloudRecord";
	public static final String PEOPLE_DETECTION = "profile/general/peopleDetection";
	public static final String SCHEDULE_MUTE = "profile/general/scheduleMute";
	/**
	 * RECORD_TIME and VIDEO_RECORD_TIME are distinct paths, recordTime and videoRecordTime.
	 */
	public static final String RECORD_TIME = "profile/general/recordTime";
	/**
	 * First of the paths under profile/alerts rather than profile/general; a prefix test on
	 * profile/general/ would skip it and the other alert paths.
	 */
	public static final String SCHEDULE_NOT_SEND_ALERTS = "profile/alerts/scheduleNotSendAlerts";
	public static final String TALK_VOLUME = "profile/general/talkVolume";
	public static final String SCHEDULE_TURN_OFF = "profile/general/scheduleTurnOff";
	public static final String MOTION_TRACK = "profile/general/motionTrack";
	public static final String IMAGE = "profile/general/image";
	public static final String MOTION_TRACK_SENSITIVITY = "profile/general/motionTrackSensitivity";
	public static final String SCREENSHOT_WATERMARK = "profile/general/screenshotWatermark";
	/**
	 * soundIDLoc, soundIDLocDuration and soundIDLocVolume share a prefix, so a startsWith test on
	 * the shorter path also matches the two longer ones.
	 */
	public static final String SOUND_ID_LOC_DURATION = "profile/general/soundIDLocDuration";
	public static final String FISHEYE_INSTALL_POS = "profile/general/fisheyeInstallPos";
	public static final String SD_CARD = "profile/general/sdCard";
	public static final String SOUND_ID_LOC_VOLUME = "profile/general/soundIDLocVolume";
	public static final String ALARM_BUZZ = "profile/general/alarmBuzz";
	public static final String SD_CARD_FEATURE = "profile/general/sdCardFeature";
	public static final String ID_LOC_BACK_TIME = "profile/general/idLocBackTime";
	public static final String ANTI_FLICKER = "profile/general/antiFlicker";
	/**
	 * SDKVersion, like DVRPlan and HDVideo, keeps leading capitals in its segment.
	 */
	public static final String SDK_VERSION = "profile/general/SDKVersion";
	public static final String ANDLINK = "profile/general/andlink";
	public static final String BOOT_SOUND = "profile/general/bootSound";
	public static final String SELF_DEFINE = "profile/general/selfDefine";
	public static final String AUTO_TRACKING_2 = "profile/general/autoTracking";
	public static final String CAMERA_IMAGE_ROTATE = "profile/general/cameraImageRotate";
	public static final String SELF_UNREG = "profile/general/selfUnreg";
	/**
	 * Holds the same path as LOCAL_RECORDING.
	 */
	public static final String LOCAL_RECORDING_2 = "profile/general/localRecording";
	public static final String CAMERA_SOUND = "profile/general/cameraSound";
	public static final String SEND_ALERTS = "profile/alerts/sendAlerts";
	public static final String TIME_OSD = "profile/general/timeOSD";
	public static final String CLOUD_RECORD = "profile/general/cloudRecord";
	public static final String SEND_MOTION_ALERTS = "profile/alerts/sendMotionAlerts";
	public static final String LIGHT_INTENSITY = "profile/general/lightIntensity";
	public static final String DESCRIPTION = "profile/general/description";
	public static final String SEND_OFFLINE_ALERTS = "profile/alerts/sendOfflineAlerts";
	public static final String PERSON_REGION = "profile/general/personRegion";
	public static final String DEVICE_ID = "profile/general/deviceId";
	public static final String SEND_SOUND_ALERTS = "profile/alerts/sendSoundAlerts";
	public static final String AUTO_CRUISE = "profile/general/autoCruise";
	public static final String DEVICE_TYPE = "profile/general/deviceType";
	public static final String SOUND_DETECTION = "profile/general/soundDetection";
	/**
	 * The segment ends in uppercase PTZ.
	 */
	public static final String DEVICE_LENS_PTZ = "profile/general/deviceLensPTZ";
	public static final String DVR_PLAN = "profile/general/DVRPlan";
	public static final String SOUND_ID_LOC = "profile/general/soundIDLoc";
	public static final String PERSON_SCHEDULES = "profile/general/personSchedules";
	public static final String EMAIL_NOTIFICATION = "profile/general/emailNotification";
	public static final String SOUND_SENSITIVITY = "profile/general/soundSensitivity";
	public static final String EXT_OSD = "profile/general/extOSD";
	public static final String STATUS = "profile/general/status";
	public static final String FACE_DETECTION = "profile/general/faceDetection";
	public static final String STATUS_LIGHT = "profile/general/statusLight";
	/**
	 * Holds the same path as FULL_DUPLEX_TALK.
	 */
	public static final String FULL_DUPLEX_TALK_2 = "profile/general/fullDuplexTalk";
	public static final String TAMPER_DETECTION = "profile/general/tamperDetection";
	/**
	 * Holds the same path as FISHEYE_INSTALL_POS.
	 */
	public static final String FISHEYE_INSTALL_POS_2 = "profile/general/fisheyeInstallPos";
	/**
	 * Holds the same path as TIME_OSD.
	 */
	public static final String TIME_OSD_2 = "profile/general/timeOSD";
	public static final String HD_VIDEO = "profile/general/HDVideo";
	public static final String TIME_ZONE = "profile/general/timeZone";
	public static final String HL_FREQUENCY = "profile/general/hlFrequency";
	public static final String TITLE = "profile/general/title";
	/**
	 * The value spells the segment hlPeroid; HL_FREQUENCY and HL_STATUS share the hl prefix.
	 */
	public static final String HL_PEROID = "profile/general/hlPeroid";
	public static final String VIDEO_QUALITY = "profile/general/videoQuality";
	public static final String HL_STATUS = "profile/general/hlStatus";
	public static final String VIDEO_RECORD_TIME = "profile/general/videoRecordTime";
	public static final String IMAGE_TIMING_LEVEL = "profile/general/imageTimingLevel";
	public static final String VOLUME_MUTE = "profile/general/volumeMute";
	/**
	 * IMAGE_TIMING_LEVEL and IMAGE_TIMING_LEVELS differ only by a trailing s, so they name two
	 * distinct paths.
	 */
	public static final String IMAGE_TIMING_LEVELS = "profile/general/imageTimingLevels";
	public static final String WEB_SOCKET = "profile/general/webSocket";
	public static final String IMAGE_TIMING_SCHEDULE = "profile/general/imageTimingSchedule";
	/**
	 * Holds the same path as WIFI_NETWORK.
	 */
	public static final String WIFI_NETWORK_2 = "profile/general/wifiNetWork";
	public static final String IMAGE_TYPE = "profile/general/imageType";
	public static final String WIFI_QUALITY = "profile/general/wifiQuality";
	public static final String INFRARED_LIGHT = "profile/general/infraredLight";
	public static final String VIEW_TIMELINE = "profile/general/viewTimeline";
	/**
	 * Holds the same path as LIGHT.
	 */
	public static final String LIGHT_2 = "profile/general/light";
	public static final String OPTICAL_ZOOM = "profile/general/opticalZoom";

}
