/*
 * Presents one CameraDevice to the live page as a CameraStatus, answering nearly every query by
 * reading the device object at call time, so answers follow whatever that object currently holds.
 * A few answers combine several device flags: upgrade eligibility, pan-tilt, renewal and the
 * fisheye-like layout. getLiveChannel asks the CameraInfoAdapter session instead, and
 * isGatewayDefended scans the gateway list of the DeviceRepository singleton. The only state kept
 * here is the follow flag; setPaused writes through to the device.
 */
package com.privarex.industry.ui.live;

import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.devices.DeviceRepository;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.iot.model.IOTGateWayInfo;

import java.util.Iterator;

/**
 * 直播页面的摄像机状态适配器实现。
 * <p>
 * 将 {@link CameraDevice} 与 {@link CameraInfoAdapter}
 * 适配为 {@link LiveContracts.CameraStatus} 接口。
 */
public class CameraLiveAdapter implements LiveContracts.CameraStatus {
    /**
     * Image type that isPtzCamera requires, in addition to passing the bit check on the PTZ
     * feature value.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    /**
     * Player session adapter; within this class only getLiveChannel reads it.
     */
    protected CameraInfoAdapter session;
    private CameraDevice cameraInfo;
    /**
     * Stays null until setFollow is called.
     */
    private Boolean follow;

    /**
     * Both references are stored without checks; every status method dereferences camera, so it
     * must be non-null.
     */
    public CameraLiveAdapter(CameraDevice camera, CameraInfoAdapter adapter) {
        this.session = adapter;
        this.cameraInfo = camera;
    }

    @Override
    public boolean supportsOpticalZoom() {
        return this.cameraInfo.isSupportOpticalZoom();
    }

    @Override
    public String getSourceId() {
        return this.cameraInfo.getSrcId();
    }

    @Override
    public boolean canUpgrade() {
        // Upgrade is offered only when the device is reachable (online or a GB device, see
        // isAvailable), reports an update, is neither downloading nor installing, and is not
        // switched off by an update; isReadOnlyAccess is true in exactly the downloading or
        // installing case that this excludes.
        return this.isAvailable() && this.cameraInfo.isHaveUpdate() &&
                !this.cameraInfo.isDownloading() && !this.cameraInfo.isInstalling()
                && !this.isFirmwareLocked();
    }

    @Override
    public int getPrivatePtz() {
        return this.cameraInfo.getPrivPTZ();
    }

    @Override
    public boolean isRestricted() {
        return this.cameraInfo.isHighResolutionDevice();
    }

    @Override
    public boolean isPtzCamera() {
        // Narrower than hasPtz: the same bit check on the PTZ feature value must pass and the
        // image type must equal MODE_PRIMARY, so a device with the bit set but another image type
        // gets false here and true from hasPtz.
        return FeatureFlags.isBit11Set(this.cameraInfo.getPtzFeature()) && MODE_PRIMARY == this.cameraInfo.getImageType();
    }

    @Override
    public boolean isApMode() {
        return this.cameraInfo.isApMode();
    }

    @Override
    public boolean isReadOnly() {
        return this.cameraInfo.isNewNvrDevice();
    }

    @Override
    public boolean isLocked() {
        return this.cameraInfo.isNoUsePackagePlayBack();
    }

    @Override
    public boolean supportsLightControl() {
        return this.cameraInfo.isSupportLightControl();
    }

    @Override
    public boolean supportsLightIntensity() {
        return this.cameraInfo.isSupportLightIntensity();
    }

    @Override
    public boolean hasPanTilt() {
        // Any GB device gets true regardless of feature bits; otherwise either the bit-4 check on
        // the PTZ feature value or the device's own PTZ support flag is enough.
        return this.cameraInfo.isGBDevice() || (FeatureFlags.isBit4SetChecked(this.cameraInfo.getPtzFeature())
                || this.cameraInfo.isSupportPtz());
    }

    @Override
    public boolean allowsFullRelay() {
        return this.cameraInfo.allowFullRelay();
    }

    @Override
    public boolean supportsAcoustoOptic() {
        return this.cameraInfo.isSupportAcoustoOptic();
    }

    @Override
    public boolean isThirdParty() {
        return this.cameraInfo.isThirdParty();
    }

    @Override
    public boolean isPrivateShare() {
        return this.cameraInfo.isPrivateShare();
    }

    @Override
    public int getServiceStatus() {
        return this.cameraInfo.getServiceStatus();
    }

    @Override
    public int getAcoustoOpticValue() {
        return this.cameraInfo.getAcoustoOpticValue();
    }

    @Override
    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    @Override
    public int getLightIntensity() {
        return this.cameraInfo.getLightIntensity();
    }

    @Override
    public boolean hasMicrophone() {
        return this.cameraInfo.hasMicrophone();
    }

    @Override
    public int getStreamProfile() {
        // Picks one of three fixed profile codes; a PTZ camera (see isPtzCamera) gets 103 before
        // the install position is looked at.
        if (this.isPtzCamera()) {
            return 103;
        } else {
            // Compares the install position with the string "2", ignoring case; equalsIgnoreCase
            // returns false for null, so position "2" gives 100 while "1" or null gives 101.
            return String.valueOf(2).equalsIgnoreCase(this.cameraInfo.getFisheyeInstallPos()) ? 100 : 101;
        }
    }

    @Override
    public boolean isTrial() {
        return this.cameraInfo.isTrial();
    }

    @Override
    public boolean supportsPtzPano() {
        return this.cameraInfo.isSupportPtzPano();
    }

    @Override
    public int getPrivateView() {
        return this.cameraInfo.getPrivView();
    }

    @Override
    public int getAcoustoOpticFeature() {
        return this.cameraInfo.getAcoustoOpticFeature();
    }

    @Override
    public String getToken() {
        return this.cameraInfo.getToken();
    }

    @Override
    public boolean isVisDevice() {
        return this.cameraInfo.isVISDevice();
    }

    @Override
    public int getPlayRecordMode() {
        return this.cameraInfo.getPlayRecordMode();
    }

    @Override
    public boolean isGatewayDefended() {
        // Walks the repository's gateway list with a raw iterator and stops at the first gateway
        // that passes both tests in the loop condition; an empty list, or no gateway passing both,
        // returns false.
        Iterator iterator = DeviceRepository.getInstance().getGatewayList().iterator();

        IOTGateWayInfo gateWayInfo;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            gateWayInfo = (IOTGateWayInfo)iterator.next();
        } while(!this.getSourceId().endsWith(gateWayInfo.getGwMac()) || gateWayInfo.getDefense() != 0);

        return true;
    }

    @Override
    public boolean isOnvifSource() {
        // The literal is the receiver, so a null add source gives false instead of throwing.
        return "onvif".equals(this.cameraInfo.getDeviceAddSource());
    }

    @Override
    public boolean isHdVideoOn() {
        // Case-insensitive, so "on" and "ON" count too; null gives false.
        return "On".equalsIgnoreCase(this.cameraInfo.getHDVideo());
    }

    @Override
    public boolean isExpired() {
        return this.cameraInfo.isExpired();
    }

    @Override
    public boolean needsFisheyeMode() {
        return this.cameraInfo.isBatteryCameraOffline();
    }

    @Override
    public boolean isGateway() {
        // Plain substring match on the model name, case-sensitive.
        return this.cameraInfo.getModel().contains("Gateway");
    }

    @Override
    public boolean supportsSdcard() {
        return this.cameraInfo.isSupportSdcard();
    }

    @Override
    public void setPaused(Boolean isPause) {
        // Writes through to the device object instead of keeping a local field as setFollow does.
        this.cameraInfo.setPlayPauseControl(isPause);
    }

    @Override
    public boolean isRecordingAllowed() {
        return this.cameraInfo.isHasPackage();
    }

    @Override
    public int getServiceDays() {
        // GB devices always report 30 here; other devices return their own count.
        return this.cameraInfo.isGBDevice() ? 30 : this.cameraInfo.getServiceDays();
    }

    @Override
    public boolean isExpireAllowPlayback() {
        return this.cameraInfo.isExpireAllowPlayback();
    }

    @Override
    public String getTimeZone() {
        return this.cameraInfo.getTimeZone();
    }

    @Override
    public int getLightControlFeature() {
        return this.cameraInfo.getLightControlFeature();
    }

    @Override
    public int getOpticalZoomValue() {
        return this.cameraInfo.getOpticalZoomValue();
    }

    @Override
    public String getChannelNo() {
        return this.cameraInfo.getChannelNo();
    }

    @Override
    public int getLiveChannel() {
        // The only query answered by the session rather than the device; it passes false.
        return this.session.getLiveChannel(false);
    }

    @Override
    public String getShareId() {
        return this.cameraInfo.getShareId();
    }

    @Override
    public boolean getFollow() {
        // Unboxes the Boolean field, so setFollow must first have been called with a non-null
        // value or this throws NullPointerException.
        return this.follow;
    }

    @Override
    public int getLightControlValue() {
        return this.cameraInfo.getLightControlValue();
    }

    @Override
    public boolean isFirmwareLocked() {
        return this.cameraInfo.isOffByUpdate();
    }

    @Override
    public boolean supportsTimeOsd() {
        return this.cameraInfo.isSupportTimeOSD();
    }

    @Override
    public boolean supportsLocalRecording() {
        return this.cameraInfo.isSupportLocalRecording();
    }

    @Override
    public boolean isReadOnlyAccess() {
        // True when either of the two flags that canUpgrade requires to be false is set.
        return this.cameraInfo.isDownloading() || this.cameraInfo.isInstalling();
    }

    @Override
    public boolean isShareable() {
        // Exact negation of isPrivateShare.
        return !this.cameraInfo.isPrivateShare();
    }

    @Override
    public boolean hasPtz() {
        // Only the bit check on the PTZ feature value, with no image-type condition; compare
        // isPtzCamera.
        return FeatureFlags.isBit11Set(this.cameraInfo.getPtzFeature());
    }

    @Override
    public boolean isDoorbell() {
        return this.cameraInfo.isBatteryCamera();
    }

    @Override
    public boolean getTimeOsdFeature() {
        return this.cameraInfo.getTimeOSDFeature();
    }

    @Override
    public String getName() {
        return this.cameraInfo.getName();
    }

    @Override
    public boolean isFisheyeLike() {
        // A gateway counts only when it is not privately shared; a non-fisheye gateway with
        // isPrivateShare true returns false.
        return this.cameraInfo.isFishEyeCamera() || (this.isGateway() && !this.isPrivateShare());
    }

    @Override
    public boolean isHighQuality() {
        return this.cameraInfo.isDeviceStatusOn();
    }

    @Override
    public boolean isForceUpdate() {
        return this.cameraInfo.isForceUpdate();
    }

    @Override
    public boolean isServiceInactive() {
        // Only statuses 1, 2 and 3 count as active; 0, 4 or any other value returns true.
        return this.cameraInfo.getServiceStatus() != 3 && this.cameraInfo.getServiceStatus() != 1 && this.cameraInfo.getServiceStatus() != 2;
    }

    @Override
    public boolean isAvailable() {
        // GB devices count as available even when not online; canUpgrade builds on this.
        return this.cameraInfo.isOnline() || this.cameraInfo.isGBDevice();
    }

    @Override
    public boolean isBatteryLow() {
        return this.cameraInfo.isUpdatable();
    }

    @Override
    public boolean hasAudioIO() {
        // Needs both a microphone and a speaker, unlike hasMicrophone.
        return this.cameraInfo.hasMicrophone() && this.cameraInfo.hasSpeaker();
    }

    @Override
    public boolean isGBDevice() {
        return this.cameraInfo.isGBDevice();
    }

    @Override
    public boolean needsRenewal() {
        // The cloud case applies only in play-record mode 0, to non-GB devices that are expired.
        boolean cloudExpired = this.cameraInfo.getPlayRecordMode() == 0 && !this.cameraInfo.isGBDevice() && this.cameraInfo.isExpired();
        // Mode 2 always needs renewal; mode 0, non-GB and expired also gives true, mode 0 with a
        // GB device gives false, and mode 1 always gives false.
        return this.cameraInfo.getPlayRecordMode() == 2 || cloudExpired;
    }

    @Override
    public int getVolumeIndex() {
        return this.cameraInfo.getRemainingDaysToBeExpire();
    }

    @Override
    public boolean isSubscribed() {
        return this.cameraInfo.isBatteryCamera();
    }

    @Override
    public boolean supportsFullDuplex() {
        return this.cameraInfo.isSupportFullDuplexTalk();
    }

    @Override
    public String getFisheyeInstallPos() {
        return this.cameraInfo.getFisheyeInstallPos();
    }

    @Override
    public boolean isNewP2P() {
        return this.cameraInfo.isSupportNewP2P();
    }
}
