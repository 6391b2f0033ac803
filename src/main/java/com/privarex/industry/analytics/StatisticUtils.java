/*
 * Times multi-step user operations, such as logins, previews and camera management, by storing the
 * wall-clock milliseconds of each reported step and logging the time elapsed since the step before
 * it. Callers report a (StatisticType, StatisticStep) pair through recordStep,
 * recordStepWithComment or recordStepWithTag; the first two forward to the last with a null
 * comment and a shared default tag. recordStepWithTag fetches or lazily creates one instance per
 * tag from a static map, writes the timestamp into that instance's field for the step, and on a
 * type's final step also logs a tab-separated summary built by buildLogMessage. Nothing is stored
 * or logged until setLogEnabled(true) has been called. Steps of one type must be reported in order
 * on the same tag, because each cost subtracts the field written by the preceding step.
 */
package com.privarex.industry.analytics;

import com.v2.clsdk.common.Logger;

import java.util.HashMap;

/**
 * Records timestamps of the steps of user-facing operations and logs the cost of each step.
 */
public class StatisticUtils {
    /**
     * Each constant selects one case of the outer switch in recordStepWithTag. ChangeEmail has no
     * case and reaches the "Nonsupported type" branch. The cases for P2pLogin and UpnsRegister
     * store and log nothing. Reporting any of these three types therefore never records a
     * timestamp.
     */
    public enum StatisticType {
        CloudLogin, GetCameraList, UpdateCameraThumbnail, LivePreview, TimeLinePreview, ShowDvrInfo,
        Rename, P2pLogin, P2pLogout, UpnsRegister, UpnsSubscription, ShowRecordedVideo, PlayRecordedVideo,
        AddNewCamera, DeleteCamera, Register, ChangePassword, ChangeEmail, ForgetPassword,
        GetSectionThumbnail, GetEventThumbnail, CameraTurnOnOff, GetCameraInfo, GetEventsList, GetTimeLine, CheckDvr, CreateP2pConnection, GetFirstThumbnail};

    /**
     * A step's meaning depends on the type it is reported with: Step1 opens the operation and the
     * highest step a type handles closes it. Most types use only Step1 and Step2. CloudLogin and
     * LivePreview go to Step4, PlayRecordedVideo and GetEventsList to Step3, DeleteCamera to Step5
     * and AddNewCamera to Step6. A step beyond a type's range either logs an "Unknown step" line
     * or is dropped without output, depending on the type.
     */
    public enum StatisticStep {
        Step1, Step2, Step3, Step4, Step5, Step6};

    /**
     * Joins the tag and the arguments into one line: the tag, then a colon, then each argument
     * prefixed by a tab and converted by string concatenation, so a null argument prints as
     * "null". For example, buildLogMessage("LivePreviewTotal", 150L, 150L, 600L) yields
     * "LivePreviewTotal:\t150\t150\t600", where the numbers are per-segment costs in milliseconds.
     */
    private static String buildLogMessage(final String eventTag, final Object... args) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(eventTag + ":");

        // args is null only when a caller passes an explicit null array; with no arguments it is
        // empty. Both cases leave just the tag and colon, e.g. "CheckDvrTotal:".
        if (args != null && args.length > 0) {
            for (Object obj : args) {
                strBuilder.append("\t" + obj);
            }
        }

        return strBuilder.toString();
    }

    /**
     * Each field below holds a System.currentTimeMillis() value for one step of one operation, and
     * only recordStepWithTag writes it, on the instance bound to a tag. All start at 0. A cost
     * computed before its earlier step was reported on the same tag therefore equals the later
     * timestamp itself rather than a duration.
     */
    public long registerStartTime;
    public long registerEndTime;

    public long changePasswordStartTime;
    public long changePasswordEndTime;

    public long forgetPasswordStartTime;
    public long forgetPasswordEndTime;

    /**
     * CloudLogin keeps four marks: click (Step1), start (Step2), end (Step3) and arrival at the
     * camera list (Step4). The Step4 summary reports the three gaps between them.
     */
    public long cloudLoginClickTime;
    public long cloudLoginStartTime;
    public long cloudLoginEndTime;
    public long enterCameraListTime;

    public long getCameraListStartTime;
    public long getCameraListEndTime;

    public long updateThumbnailStartTime;
    public long updateThumbnailEndTime;

    /**
     * LivePreview keeps four marks in step order; each cost is measured from the mark just before
     * it.
     */
    public long livePreviewClickTime;
    public long livePreviewEnterTime;
    public long livePreviewSetUrlTime;
    public long livePreviewRenderingTime;

    public long timeLinePreviewStartTime;
    public long timeLinePreviewEndTime;

    public long showDvrInfoStartTime;
    public long showDvrInfoEndTime;

    public long renameStartTime;
    public long renameEndTime;

    public long p2pLoginStartTime;
    public long p2pLoginEndTime;

    public long p2pLogoutStartTime;
    public long p2pLogoutEndTime;

    public long upnsSubscriptionStartTime;
    public long upnsSubscriptionEndTime;

    public long showRecordedVideoStartTime;
    public long showRecordedVideoEndTime;

    /**
     * PlayRecordedVideo has no start field: Step1 records the click, and the first cost is
     * measured from it.
     */
    public long playRecordedVideoClickTime;
    public long playRecordedVideoSetUrlTime;
    public long playRecordedVideoRenderingTime;

    /**
     * Step1 of AddNewCamera clears RecvOnline and RecvXmpp to 0. Step6 then uses whichever of them
     * is non-zero, preferring RecvOnline, as the mark before the end.
     */
    public long addNewCameraClickTime;
    public long addNewCameraLoginStartTime;
    public long addNewCameraLoginEndTime;
    public long addNewCameraRecvOnlineTime;
    public long addNewCameraRecvXmppTime;
    public long addNewCameraEndTime;

    /**
     * Step1 of DeleteCamera clears SendCmd and RecvCmd to 0. Step5 reports four segments when
     * RecvCmd is set, and otherwise two segments measured from the start.
     */
    public long deleteCameraClickTime;
    public long deleteCameraStartTime;
    public long deleteCameraSendCmdTime;
    public long deleteCameraRecvCmdTime;
    public long deleteCameraEndTime;

    public long getSectionThumbnailStartTime;
    public long getSectionThumbnailEndTime;

    public long getEventThumbnailStartTime;
    public long getEventThumbnailEndTime;

    public long cameraTurnOnOffStartTime;
    public long cameraTurnOnOffEndTime;

    public long getCameraInfoStartTime;
    public long getCameraInfoEndTime;

    public long getEventsListStartTime;
    /**
     * Holds the time of the most recent GetEventsList Step2, or 0 when none has been reported
     * since the last Step3. Step1 does not reset it; only Step3 does.
     */
    public long getEventsListLastRecurrenceTime = 0;
    public long getEventsListEndTime;

    public long getTimeLineStartTime;
    public long getTimeLineEndTime;

    public long checkDvrStartTime;
    public long checkDvrEndTime;

    public long createP2pConnectionStartTime;
    public long createP2pConnectionEndTime;

    public long getFirstThumbnailStartTime;
    public long getFirstThumbnailEndTime;

    /**
     * Toggles recording for every tag at once, since the flag is static. Disabling does not
     * discard the instances already in the map, so their timestamps are still present when
     * recording is enabled again.
     */
    public static void setLogEnabled(final boolean enableLog) {
        logEnabled = enableLog;
        Logger.log(logTag, "set log level: " + enableLog);
    }

    /**
     * Passes a null comment. Types that print a comment then show "comment=[null]", because
     * String.format renders a null %s argument as "null".
     */
    public static void recordStep(final StatisticType type, final StatisticStep step) {
        recordStepWithComment(type, step, null);
    }

    /**
     * All calls without an explicit tag share the single instance stored under defaultLogTag. Two
     * overlapping operations of the same type reported this way therefore overwrite each other's
     * timestamps.
     */
    public static void recordStepWithComment(final StatisticType type, final StatisticStep step,
                                             final String comment) {
        recordStepWithTag(defaultLogTag, type, step, comment);
    }

    /**
     * The tag chooses the instance whose fields receive the timestamp, and the type and step
     * choose the field. The comment is only printed, and only by the types whose messages include
     * it. type and step must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static void recordStepWithTag(final String tag, final StatisticType type,
                                         final StatisticStep step, final String comment) {
        // Checked before the map is touched, so while disabled no instance is created and no
        // timestamp is kept; each call logs one "disabled" line instead.
        if (!logEnabled) {
            Logger.log("StatisticUtils is disabled");
            return;
        }

        // The map is created on the first enabled call, not when the class loads.
        if (instancesByTag == null) {
            instancesByTag = new HashMap<>();
        }

        // There is one instance per distinct tag. Entries are never removed, so later calls with
        // the same tag keep reusing that instance's earlier timestamps.
        if (!instancesByTag.containsKey(tag)) {
            instancesByTag.put(tag, new StatisticUtils());
        }

        StatisticUtils instance = instancesByTag.get(tag);
        if (instance == null) {
            return;
        }

        // One clock reading serves both the stored field and the logged values, so the printed
        // timestamp and the cost come from the same instant.
        long timeStamp = System.currentTimeMillis();

        switch (type) {
            case CloudLogin:
                switch (step) {
                    case Step1:
                        instance.cloudLoginClickTime = timeStamp;
                        Logger.log(String.format("CloudLoginClick: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.cloudLoginStartTime = timeStamp;
                        Logger.log(String.format("CloudLoginStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step3:
                        instance.cloudLoginEndTime = timeStamp;
                        // The Step3 cost runs from Step2, not from the click, so it covers only
                        // the login itself.
                        Logger.log(String.format("CloudLoginEnd: timestamp=[%s], cost=[%s]", timeStamp, instance.cloudLoginEndTime - instance.cloudLoginStartTime));
                        Logger.log(buildLogMessage("CloudLoginTotal",
                                instance.cloudLoginEndTime - instance.cloudLoginStartTime));
                        break;
                    case Step4:
                        instance.enterCameraListTime = timeStamp;
                        Logger.log(String.format("EnterCameraList: timestamp=[%s], cost=[%s]", timeStamp, instance.enterCameraListTime - instance.cloudLoginEndTime));
                        // Example: click at 1000, start at 1200, end at 2000 and camera list at
                        // 2300 log "CloudLoginTotal:\t200\t800\t300". The Step3 line above has
                        // already logged the same tag with only the 800.
                        Logger.log(buildLogMessage("CloudLoginTotal",
                                instance.cloudLoginStartTime - instance.cloudLoginClickTime,
                                instance.cloudLoginEndTime - instance.cloudLoginStartTime,
                                instance.enterCameraListTime - instance.cloudLoginEndTime));
                        break;
                    // An unhandled step for this type still produces a log line, and no field
                    // changes.
                    default:
                        Logger.log(String.format("Unknown step %s for CloudLogin.", step));
                        break;
                }
                break;

            case GetCameraList:
                switch (step) {
                    case Step1:
                        instance.getCameraListStartTime = timeStamp;
                        Logger.log(String.format("GetCameraListStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Example: start at 5000 and end at 5420 log cost 420 and then
                        // "GetCameraListTotal:\t420".
                        instance.getCameraListEndTime = timeStamp;
                        Logger.log(String.format("GetCameraListEnd: timestamp=[%s], cost=[%s]", timeStamp, instance.getCameraListEndTime - instance.getCameraListStartTime));
                        Logger.log(buildLogMessage("GetCameraListTotal",
                                instance.getCameraListEndTime - instance.getCameraListStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for GetCameraList.", step));
                        break;
                }
                break;

            case ShowRecordedVideo:
                switch (step) {
                    case Step1:
                        // Only the start is stored here; the cost appears when Step2 arrives on
                        // the same tag.
                        instance.showRecordedVideoStartTime = timeStamp;
                        Logger.log(String.format("ShowRecordedVideoStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.showRecordedVideoEndTime = timeStamp;
                        Logger.log(String.format("ShowRecordedVideoEnd: timestamp=[%s], " +
                                " cost=[%s]", timeStamp, instance.showRecordedVideoEndTime - instance.showRecordedVideoStartTime));
                        Logger.log(buildLogMessage("ShowRecordedVideoTotal",
                                instance.showRecordedVideoEndTime - instance.showRecordedVideoStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for ShowRecordedVideo.", step));
                        break;
                }
                break;

            case PlayRecordedVideo:
                switch (step) {
                    case Step1:
                        // The click is the only reference point for PlayRecordedVideo; no separate
                        // start is recorded.
                        instance.playRecordedVideoClickTime = timeStamp;
                        Logger.log(String.format("PlayRecordedVideoClick: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.playRecordedVideoSetUrlTime = timeStamp;
                        Logger.log(String.format("PlayRecordedVideoSetUrl: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.playRecordedVideoSetUrlTime - instance.playRecordedVideoClickTime));
                        break;
                    case Step3:
                        instance.playRecordedVideoRenderingTime = timeStamp;
                        Logger.log(String.format("PlayRecordedVideoRendering: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.playRecordedVideoRenderingTime - instance.playRecordedVideoSetUrlTime));
                        // Example: click at 1000, set URL at 1150 and rendering at 1900 log costs
                        // 150 and 750, then "PlayRecordedVideoTotal:\t150\t750".
                        Logger.log(buildLogMessage("PlayRecordedVideoTotal",
                                instance.playRecordedVideoSetUrlTime - instance.playRecordedVideoClickTime,
                                instance.playRecordedVideoRenderingTime - instance.playRecordedVideoSetUrlTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for PlayRecordedVideo.", step));
                        break;
                }
                break;

            case ShowDvrInfo:
                switch (step) {
                    case Step1:
                        instance.showDvrInfoStartTime = timeStamp;
                        Logger.log(String.format("ShowDvrInfoStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.showDvrInfoEndTime = timeStamp;
                        // The cost is end minus the start held by this tag's instance. If Step1
                        // was never reported on this tag, the start is 0 and the cost equals the
                        // timestamp.
                        Logger.log(String.format("ShowDvrInfoEnd: timestamp=[%s], cost=[%s]", timeStamp, instance.showDvrInfoEndTime - instance.showDvrInfoStartTime));
                        Logger.log(buildLogMessage("ShowDvrInfoTotal",
                                instance.showDvrInfoEndTime - instance.showDvrInfoStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for ShowDvrInfo.", step));
                        break;
                }
                break;

            case LivePreview:
                switch (step) {
                    case Step1:
                        instance.livePreviewClickTime = timeStamp;
                        Logger.log(String.format("LivePreviewClick: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Measured from the click in Step1.
                        instance.livePreviewEnterTime = timeStamp;
                        Logger.log(String.format("LivePreviewEnter: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.livePreviewEnterTime - instance.livePreviewClickTime));
                        break;
                    case Step3:
                        instance.livePreviewSetUrlTime = timeStamp;
                        // Only Step3 of LivePreview prints the comment; comments passed with its
                        // other steps are dropped.
                        Logger.log(String.format("LivePreviewSetUrl: timestamp=[%s], cost=[%s], comment=[%s]",
                                timeStamp, instance.livePreviewSetUrlTime - instance.livePreviewEnterTime, comment));
                        break;
                    case Step4:
                        instance.livePreviewRenderingTime = timeStamp;
                        Logger.log(String.format("LivePreviewRendering: timestamp=[%s], cost=[%s]",
                                timeStamp, instance.livePreviewRenderingTime - instance.livePreviewSetUrlTime));
                        // Example: click at 100, enter at 250, set URL at 400 and rendering at
                        // 1000 log "LivePreviewTotal:\t150\t150\t600".
                        Logger.log(buildLogMessage("LivePreviewTotal",
                                instance.livePreviewEnterTime - instance.livePreviewClickTime,
                                instance.livePreviewSetUrlTime - instance.livePreviewEnterTime,
                                instance.livePreviewRenderingTime - instance.livePreviewSetUrlTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for LivePreview.", step));
                        break;
                }
                break;

            case AddNewCamera:
                switch (step) {
                    case Step1:
                        instance.addNewCameraClickTime = timeStamp;
                        // Clearing both arrival marks here lets Step6 tell which one arrived
                        // during this attempt. Without it, a mark left on the same tag by an
                        // earlier attempt would be used.
                        instance.addNewCameraRecvOnlineTime = 0;
                        instance.addNewCameraRecvXmppTime = 0;
                        Logger.log(String.format("AddNewCameraClickDone: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Measured from the click in Step1.
                        instance.addNewCameraLoginStartTime = timeStamp;
                        Logger.log(String.format("AddNewCameraLoginStart: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime));
                        break;
                    case Step3:
                        instance.addNewCameraLoginEndTime = timeStamp;
                        Logger.log(String.format("AddNewCameraLoginEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime));
                        break;
                    case Step4:
                        // Measured from login end.
                        instance.addNewCameraRecvOnlineTime = timeStamp;
                        Logger.log(String.format("AddNewCameraRecvOnline: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.addNewCameraRecvOnlineTime - instance.addNewCameraLoginEndTime));
                        break;
                    case Step5:
                        instance.addNewCameraRecvXmppTime = timeStamp;
                        Logger.log(String.format("AddNewCameraRecvXmpp: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.addNewCameraRecvXmppTime - instance.addNewCameraLoginEndTime));
                        break;
                    case Step6:
                        instance.addNewCameraEndTime = timeStamp;
                        // The camera reports either an "online" notification or an XMPP message before the end
                        if (instance.addNewCameraRecvOnlineTime > 0) {
                            // Example: click at 1000, login start at 1300, login end at 2300,
                            // online at 4300 and end at 4500 log
                            // "AddNewCameraTotal:\t300\t1000\t2000\t200". When both arrivals were
                            // reported, this branch wins and the XMPP time is ignored.
                            Logger.log(String.format("AddNewCameraEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                    instance.addNewCameraEndTime - instance.addNewCameraRecvOnlineTime));
                            Logger.log(buildLogMessage("AddNewCameraTotal",
                                    instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime,
                                    instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime,
                                    instance.addNewCameraRecvOnlineTime - instance.addNewCameraLoginEndTime,
                                    instance.addNewCameraEndTime - instance.addNewCameraRecvOnlineTime));
                        } else {
                            // Reached when no online mark was set since Step1. If no XMPP mark was
                            // set either, RecvXmpp is still 0, so both the third and fourth values
                            // are computed from 0.
                            Logger.log(String.format("AddNewCameraEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                    instance.addNewCameraEndTime - instance.addNewCameraRecvXmppTime));
                            Logger.log(buildLogMessage("AddNewCameraTotal",
                                    instance.addNewCameraLoginStartTime - instance.addNewCameraClickTime,
                                    instance.addNewCameraLoginEndTime - instance.addNewCameraLoginStartTime,
                                    instance.addNewCameraRecvXmppTime - instance.addNewCameraLoginEndTime,
                                    instance.addNewCameraEndTime - instance.addNewCameraRecvXmppTime));
                        }
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for AddNewCamera.", step));
                        break;
                }
                break;

            case DeleteCamera:
                switch (step) {
                    case Step1:
                        instance.deleteCameraClickTime = timeStamp;
                        // Clearing these makes Step5 depend only on the command marks of the
                        // current attempt.
                        instance.deleteCameraSendCmdTime = 0;
                        instance.deleteCameraRecvCmdTime = 0;
                        Logger.log(String.format("DeleteCameraClick: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Measured from the click in Step1.
                        instance.deleteCameraStartTime = timeStamp;
                        Logger.log(String.format("DeleteCameraStart: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.deleteCameraStartTime - instance.deleteCameraClickTime));
                        break;
                    case Step3:
                        instance.deleteCameraSendCmdTime = timeStamp;
                        Logger.log(String.format("DeleteCameraSendCmd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.deleteCameraSendCmdTime - instance.deleteCameraStartTime));
                        break;
                    case Step4:
                        // The command round trip is the time from Step3 to Step4.
                        instance.deleteCameraRecvCmdTime = timeStamp;
                        Logger.log(String.format("DeleteCameraRecvCmd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.deleteCameraRecvCmdTime - instance.deleteCameraSendCmdTime));
                        break;
                    case Step5:
                        instance.deleteCameraEndTime = timeStamp;
                        // RecvCmd greater than 0 means Step4 arrived after the latest Step1.
                        // Example: click at 1000, start at 1100, send at 1200, receive at 1700 and
                        // end at 1800 log "DeleteCameraTotal:\t100\t100\t500\t100". Without Step4,
                        // with the end still at 1800, it logs "DeleteCameraTotal:\t100\t700".
                        if (instance.deleteCameraRecvCmdTime > 0) {
                            Logger.log(String.format("DeleteCameraEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                    instance.deleteCameraEndTime - instance.deleteCameraRecvCmdTime));
                            Logger.log(buildLogMessage("DeleteCameraTotal",
                                    instance.deleteCameraStartTime - instance.deleteCameraClickTime,
                                    instance.deleteCameraSendCmdTime - instance.deleteCameraStartTime,
                                    instance.deleteCameraRecvCmdTime - instance.deleteCameraSendCmdTime,
                                    instance.deleteCameraEndTime - instance.deleteCameraRecvCmdTime));
                        } else {
                            // Here the command exchange is folded into one start-to-end cost.
                            Logger.log(String.format("DeleteCameraEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                    instance.deleteCameraEndTime - instance.deleteCameraStartTime));
                            Logger.log(buildLogMessage("DeleteCameraTotal",
                                    instance.deleteCameraStartTime - instance.deleteCameraClickTime,
                                    instance.deleteCameraEndTime - instance.deleteCameraStartTime));
                        }
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for DeleteCamera.", step));
                        break;
                }
                break;

            case GetSectionThumbnail:
                switch (step) {
                    case Step1:
                        instance.getSectionThumbnailStartTime = timeStamp;
                        // End is reset to 0 on each start, so between Step1 and Step2 the instance
                        // holds no end left from an earlier request on this tag.
                        instance.getSectionThumbnailEndTime = 0;
                        Logger.log(String.format("GetSectionThumbnailStart: timestamp=[%s], comment=[%s]", timeStamp,
                                comment));
                        break;
                    case Step2:
                        instance.getSectionThumbnailEndTime = timeStamp;
                        Logger.log(String.format("GetSectionThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]",
                                timeStamp, instance.getSectionThumbnailEndTime - instance.getSectionThumbnailStartTime, comment));
                        // The comment is embedded in the summary tag. With comment "abc" and a 320
                        // ms cost, the line reads "GetSectionThumbnailTotal: comment=[abc]:\t320".
                        Logger.log(buildLogMessage(String.format("GetSectionThumbnailTotal: comment=[%s]", comment),
                                instance.getSectionThumbnailEndTime - instance.getSectionThumbnailStartTime));
                        break;
                    // Steps other than Step1 and Step2 are dropped without a log line for this
                    // type.
                    default:
                        break;
                }
                break;

            case GetEventThumbnail:
                switch (step) {
                    case Step1:
                        instance.getEventThumbnailStartTime = timeStamp;
                        // Start and end share one field pair per tag. Overlapping requests on one
                        // tag therefore each measure their end against the latest start.
                        instance.getEventThumbnailEndTime = 0;
                        Logger.log(String.format("GetEventThumbnailStart: timestamp=[%s], comment=[%s]", timeStamp,
                                comment));
                        break;
                    case Step2:
                        instance.getEventThumbnailEndTime = timeStamp;
                        Logger.log(String.format("GetEventThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]",
                                timeStamp, instance.getEventThumbnailEndTime - instance.getEventThumbnailStartTime, comment));
                        Logger.log(buildLogMessage(String.format("GetEventThumbnailTotal: comment=[%s]", comment),
                                instance.getEventThumbnailEndTime - instance.getEventThumbnailStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case UpdateCameraThumbnail:
                switch (step) {
                    case Step1:
                        // UpdateCameraThumbnail keeps no reset of its end field, unlike the two
                        // thumbnail types above.
                        instance.updateThumbnailStartTime = timeStamp;
                        Logger.log(String.format("UpdateThumbnailStart: timestamp=[%s], comment=[%s]", timeStamp,
                                comment));
                        break;
                    case Step2:
                        instance.updateThumbnailEndTime = timeStamp;
                        Logger.log(String.format("UpdateThumbnailEnd: timestamp=[%s], cost=[%s], comment=[%s]",
                                timeStamp, instance.updateThumbnailEndTime - instance.updateThumbnailStartTime, comment));
                        // The summary tag uses a comma before the comment, giving e.g.
                        // "UpdateCameraThumbnailTotal, comment=[abc]:\t320".
                        Logger.log(buildLogMessage(String.format("UpdateCameraThumbnailTotal, comment=[%s]", comment),
                                instance.updateThumbnailEndTime - instance.updateThumbnailStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for UpdateCameraThumbnail.", step));
                        break;
                }
                break;

            case Register:
                switch (step) {
                    case Step1:
                        instance.registerStartTime = timeStamp;
                        // As with the other account operations below, the end is cleared at each
                        // start.
                        instance.registerEndTime = 0;
                        Logger.log(String.format("RegisterStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.registerEndTime = timeStamp;
                        Logger.log(String.format("RegisterEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.registerEndTime - instance.registerStartTime));
                        Logger.log(buildLogMessage("RegisgerTotal",
                                instance.registerEndTime - instance.registerStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case ChangePassword:
                switch (step) {
                    case Step1:
                        // Same start/end pattern as Register, with the end reset on each start.
                        instance.changePasswordStartTime = timeStamp;
                        instance.changePasswordEndTime = 0;
                        Logger.log(String.format("ChangePasswordStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.changePasswordEndTime = timeStamp;
                        Logger.log(String.format("ChangePasswordEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.changePasswordEndTime - instance.changePasswordStartTime));
                        Logger.log(buildLogMessage("ChangePasswordTotal",
                                instance.changePasswordEndTime - instance.changePasswordStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case ForgetPassword:
                switch (step) {
                    case Step1:
                        // Same start/end pattern as Register.
                        instance.forgetPasswordStartTime = timeStamp;
                        instance.forgetPasswordEndTime = 0;
                        Logger.log(String.format("ForgetPasswordStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.forgetPasswordEndTime = timeStamp;
                        Logger.log(String.format("ForgetPasswordEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.forgetPasswordEndTime - instance.forgetPasswordStartTime));
                        Logger.log(buildLogMessage("ForgetPasswordTotal",
                                instance.forgetPasswordEndTime - instance.forgetPasswordStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case CameraTurnOnOff:
                switch (step) {
                    case Step1:
                        // The start is overwritten by every Step1, so only the latest toggle on
                        // this tag is timed.
                        instance.cameraTurnOnOffStartTime = timeStamp;
                        Logger.log(String.format("CameraTurnOnOffStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.cameraTurnOnOffEndTime = timeStamp;
                        Logger.log(String.format("CameraTurnOnOffEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.cameraTurnOnOffEndTime - instance.cameraTurnOnOffStartTime));
                        Logger.log(buildLogMessage("CameraTurnOnOffTotal",
                                instance.cameraTurnOnOffEndTime - instance.cameraTurnOnOffStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case GetCameraInfo:
                switch (step) {
                    case Step1:
                        // Steps beyond Step2 for GetCameraInfo produce no output.
                        instance.getCameraInfoStartTime = timeStamp;
                        Logger.log(String.format("GetCameraInfoStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.getCameraInfoEndTime = timeStamp;
                        Logger.log(String.format("GetCameraInfoEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                instance.getCameraInfoEndTime - instance.getCameraInfoStartTime));
                        Logger.log(buildLogMessage("GetCameraInfoTotal",
                                instance.getCameraInfoEndTime - instance.getCameraInfoStartTime));
                    default:
                        break;
                }
                break;

            case GetEventsList:
                switch (step) {
                    case Step1:
                        // Only the start is set; the recurrence mark keeps whatever Step3 last
                        // left in it.
                        instance.getEventsListStartTime = timeStamp;
                        Logger.log(String.format("GetEventsListStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Cost is measured from the previous recurrence, or from the start for the first one
                        if (instance.getEventsListLastRecurrenceTime != 0) {
                            // Example: start at 1000 with recurrences at 1300 and 1800 logs costs
                            // 300 and 500.
                            Logger.log(String.format("GetEventsListRecurrence: timestamp=[%s], cost=[%s]", timeStamp,
                                    timeStamp - instance.getEventsListLastRecurrenceTime));
                        } else {
                            Logger.log(String.format("GetEventsListRecurrence: timestamp=[%s], cost=[%s]", timeStamp,
                                    timeStamp - instance.getEventsListStartTime));
                        }
                        // Stored after logging, so the next recurrence is measured from this one.
                        instance.getEventsListLastRecurrenceTime = timeStamp;
                        break;
                    case Step3:
                        instance.getEventsListEndTime = timeStamp;
                        // Cleared so that the first recurrence of the next listing is measured
                        // from that listing's own start.
                        instance.getEventsListLastRecurrenceTime = 0;
                        // The total runs from Step1 to Step3 and includes every recurrence in
                        // between. Example: start at 1000 and end at 2400 log
                        // "GetEventsListTotal:\t1400".
                        Logger.log(buildLogMessage("GetEventsListTotal",
                                timeStamp - instance.getEventsListStartTime));
                        break;
                    default:
                        break;
                }
                break;

            case GetTimeLine:
                switch (step) {
                    case Step1:
                        // The cost on Step2 is computed from the local timestamp minus this start.
                        instance.getTimeLineStartTime = timeStamp;
                        Logger.log(String.format("GetTimeLineStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.getTimeLineEndTime = timeStamp;
                        Logger.log(String.format("GetTimeLineEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                timeStamp - instance.getTimeLineStartTime));
                        Logger.log(buildLogMessage("GetTimeLineTotal",
                                timeStamp - instance.getTimeLineStartTime));
                    default:
                        break;
                }
                break;

            case CheckDvr:
                switch (step) {
                    case Step1:
                        // The cost on Step2 is computed from the local timestamp minus this start.
                        instance.checkDvrStartTime = timeStamp;
                        Logger.log(String.format("CheckDvrStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.checkDvrEndTime = timeStamp;
                        Logger.log(String.format("CheckDvrEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                timeStamp - instance.checkDvrStartTime));
                        Logger.log(buildLogMessage("CheckDvrTotal",
                                timeStamp - instance.checkDvrStartTime));
                    default:
                        break;
                }
                break;

            case CreateP2pConnection:
                switch (step) {
                    case Step1:
                        // The comment is printed on both steps and embedded in the summary tag.
                        instance.createP2pConnectionStartTime = timeStamp;
                        Logger.log(String.format("CreateP2pConnectionStart: timestamp=[%s], comment=[%s]", timeStamp, comment));
                        break;
                    case Step2:
                        instance.createP2pConnectionEndTime = timeStamp;
                        Logger.log(String.format("CreateP2pConnectionEnd: timestamp=[%s], cost=[%s], comment=[%s]", timeStamp, instance.createP2pConnectionEndTime - instance.createP2pConnectionStartTime, comment));
                        Logger.log(buildLogMessage(String.format("CreateP2pConnectionTotal, comment=[%s]", comment),
                                instance.createP2pConnectionEndTime - instance.createP2pConnectionStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for CreateP2pConnection.", step));
                        break;
                }
                break;

            case GetFirstThumbnail:
                switch (step) {
                    case Step1:
                        // The flag is static, so Step1 on any tag re-arms it for all tags. A Step2
                        // on one tag then suppresses Step2 on every other tag until the next
                        // Step1.
                        firstThumbnailRecorded = false;
                        instance.getFirstThumbnailStartTime = timeStamp;
                        Logger.log(String.format("GetFirstThumbnailStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // Only the first thumbnail after a start is measured
                        if (!firstThumbnailRecorded) {
                            // Set before logging, so later Step2 calls for further thumbnails are
                            // ignored until the next Step1.
                            firstThumbnailRecorded = true;
                            instance.getFirstThumbnailEndTime = timeStamp;
                            // Example: start at 2000 and first thumbnail at 2600 log cost 600. A
                            // second thumbnail at 2700 logs nothing.
                            Logger.log(String.format("GetFirstThumbnailEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                    instance.getFirstThumbnailEndTime - instance.getFirstThumbnailStartTime));
                            Logger.log(buildLogMessage("GetFirstThumbnailTotal",
                                    instance.getFirstThumbnailEndTime - instance.getFirstThumbnailStartTime));
                        }
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for GetFirstThumbnail.", step));
                        break;
                }
                break;

            case TimeLinePreview:
                switch (step) {
                    case Step1:
                        // Step1 logs and stores the start. Step2 reads and then clears it.
                        instance.timeLinePreviewStartTime = timeStamp;
                        Logger.log(String.format("TimeLinePreviewStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // A start of 0 means no Step1 since the last completed measurement, so a
                        // Step2 without a fresh Step1 logs nothing. Example: start at 3000 and
                        // Step2 at 3400 log "TimeLinePreviewTotal: [400]"; a second Step2 at 3500
                        // is ignored.
                        if (instance.timeLinePreviewStartTime != 0) {
                            instance.timeLinePreviewEndTime = timeStamp;
                            Logger.log(String.format("TimeLinePreviewTotal: [%s]", instance.timeLinePreviewEndTime - instance.timeLinePreviewStartTime));
                            // Clearing the start is what makes only the first Step2 after each
                            // Step1 count.
                            instance.timeLinePreviewStartTime = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // No field is written and nothing is logged for P2pLogin, whatever the step;
            // UpnsRegister below behaves the same.
            case P2pLogin:
                break;

            case P2pLogout:
                switch (step) {
                    case Step1:
                        instance.p2pLogoutStartTime = timeStamp;
                        Logger.log(String.format("P2pLogoutStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        // The cost is end minus start on this tag's instance.
                        instance.p2pLogoutEndTime = timeStamp;
                        Logger.log(String.format("P2pLogoutend: timestamp=[%s], cost=[%s]", timeStamp,
                                (instance.p2pLogoutEndTime - instance.p2pLogoutStartTime)));
                        Logger.log(buildLogMessage("P2pLogoutTotal",
                                instance.p2pLogoutEndTime - instance.p2pLogoutStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for P2pLogout.", step));
                        break;
                }
                break;

            case UpnsRegister:
                break;

            case UpnsSubscription:
                switch (step) {
                    case Step1:
                        // UpnsSubscription follows the plain two-step start/end pattern and logs
                        // unknown steps.
                        instance.upnsSubscriptionStartTime = timeStamp;
                        Logger.log(String.format("UpnsSubscriptionStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.upnsSubscriptionEndTime = timeStamp;
                        Logger.log(String.format("UpnsSubscriptionEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                (instance.upnsSubscriptionEndTime - instance.upnsSubscriptionStartTime)));
                        Logger.log(buildLogMessage("UpnsSunscriptionTotal",
                                instance.upnsSubscriptionEndTime - instance.upnsSubscriptionStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for UpnsSubscription.", step));
                        break;
                }
                break;

            case Rename:
                switch (step) {
                    case Step1:
                        // Rename follows the plain two-step start/end pattern and logs unknown
                        // steps.
                        instance.renameStartTime = timeStamp;
                        Logger.log(String.format("RenameStart: timestamp=[%s]", timeStamp));
                        break;
                    case Step2:
                        instance.renameEndTime = timeStamp;
                        Logger.log(String.format("RenameEnd: timestamp=[%s], cost=[%s]", timeStamp,
                                (instance.renameEndTime - instance.renameStartTime)));
                        Logger.log(buildLogMessage("RenameTotal",
                                instance.renameEndTime - instance.renameStartTime));
                        break;
                    default:
                        Logger.log(String.format("Unknown step %s for Rename.", step));
                        break;
                }
                break;

            // Reached only by ChangeEmail, the one StatisticType constant without its own case.
            default:
                Logger.log(String.format("Nonsupported type: %s", type));
                break;
        }
    }

    /**
     * Passed to the logger only by setLogEnabled; the step messages are logged through the
     * single-argument call.
     */
    private static final String logTag = "StatisticUtils";
    /**
     * Key under which recordStep and recordStepWithComment store their shared instance.
     */
    private static final String defaultLogTag = "StatisticUtilsDefaultTag";
    /**
     * Null until the first enabled recordStepWithTag call. It then maps each tag to the instance
     * whose fields hold that tag's timestamps.
     */
    private static HashMap<String, StatisticUtils> instancesByTag;
    /**
     * Starts false, so every record call does nothing but log the "disabled" line until
     * setLogEnabled(true).
     */
    private static boolean logEnabled = false;
    // Shared by all tags: set once the first thumbnail after GetFirstThumbnail/Step1 has been logged
    private static boolean firstThumbnailRecorded = false;
}
