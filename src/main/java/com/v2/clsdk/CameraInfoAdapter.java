/*
 * Adapts a CameraInfo to the SessionConsole interface. Each override reads one CameraInfo
 * accessor, often under a different name: getUserName returns the relay server host, getStreamType
 * the relay port and getSessionCount the DVR status. Nothing is stored besides the wrapped object,
 * and each call goes straight to it.
 */
package com.v2.clsdk;

import android.text.TextUtils;

import app.session.console.SessionConsole;
import com.v2.clsdk.model.CameraInfo;

public class CameraInfoAdapter extends SessionConsole
{
	CameraInfo cameraInfo;
	
	public CameraInfoAdapter(CameraInfo cameraInfo)
	{
		this.cameraInfo = cameraInfo;
	}

    @Override
    public boolean isApMode() {
        return cameraInfo.isApMode();
    }

    @Override
    public boolean isHighQualityEnabled() {
        // True when the camera is either an NVR or a GB device.
        return cameraInfo.isNVRDevice() || cameraInfo.isGBDevice();
    }

    @Override
	public boolean isRelayDisabled()
	{
		return cameraInfo.isSupportG4Card();
	}
	
	@Override
	public boolean isDeviceOnline()
	{
		return cameraInfo.isSupportLiveCtrl();
	}
	
	@Override
	public boolean isSupportNewP2P()
	{
	    return cameraInfo.isSupportNewP2P();
	}
	
    @Override
    public boolean isPlaybackEnabled()
    {
        return cameraInfo.isSupportWebsocket();
    }
		
	@Override
	public boolean isConnectedSession()
	{
		String source=cameraInfo.getDeviceAddSource();
		// Only a non-empty source starting with "third", such as "third_app", counts; null or
		// empty gives false.
		return !TextUtils.isEmpty(source)&&source.startsWith("third");
	}
	
	@Override
	public int getDeviceType()
	{
		return cameraInfo.getCameraModel();
	}
	
	@Override
	public int getChannelNumber()
	{
		// A null or empty channel number gives -1. Otherwise "2" parses to 2, and a non-numeric
		// string throws NumberFormatException.
		return TextUtils.isEmpty(cameraInfo.getChannelNo())?-1:Integer.valueOf(cameraInfo.getChannelNo());
	}
	
	@Override
	public long getSessionTimestamp()
	{
		return cameraInfo.getCreateTimeValue();
	}
	
	@Override
	public String getDeviceId()
	{
		return cameraInfo.getSrcId();
	}
	
	@Override
	public String getServerHost()
	{
		return cameraInfo.getApIv2();
	}
	
	@Override
	public String getServerAccount()
	{
		return cameraInfo.getApKey2();
	}
	
	@Override
	public String getServerPassword()
	{
		return cameraInfo.getApKey3();
	}
	
	@Override
	public String getUserName()
	{
		return cameraInfo.getRelayServerHost();
	}
	
	@Override
	public int getStreamType()
	{
		return cameraInfo.getRelayServerPort();
	}
	
	@Override
	public String getProductKey()
	{
		return cameraInfo.getRelaySrcId();
	}
	
	@Override
	public String getStreamUrl()
	{
		return cameraInfo.getShareId();
	}
	
	@Override
	public int getSessionCount()
	{
		return cameraInfo.getDvrStatus();
	}
}
