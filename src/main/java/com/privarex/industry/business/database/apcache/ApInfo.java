/*
 * Holds the connection and settings data for one camera reached over its own access point, and
 * implements DeviceItem. fromDeviceInfo builds a new instance from a device-info result.
 * applyDeviceInfo reuses that builder to refresh only the hd, rotate and light values of an
 * existing object. The fields match the columns of the cache table, except secondaryKey and light,
 * which are kept only in memory.
 */
package com.privarex.industry.business.database.apcache;

import android.text.TextUtils;

import com.privarex.industry.business.data.DeviceItem;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;

import java.util.List;

public class ApInfo implements DeviceItem {

    /**
     * The fields are package-private, so other classes in this package can read them without the
     * accessors.
     */
    String ssid;
    String mac;
    String ip;
    int port;
    String iv;
    String key;
    String secondaryKey;
    String name;
    String feature;
    String hd;
    int light;

    String rotate;
    String account;
    String pwd;

    /**
     * Builds a temporary instance from the result and copies only three fields from it, so the IP,
     * keys, MAC and name stay unchanged. If the result has no setting block, the temporary
     * instance holds null, null and 0, and those values overwrite hd, rotate and light.
     */
    public static void applyDeviceInfo(ApInfo camera, CLXApGetDeviceInfoResult deviceInfo) {
        if (camera != null && deviceInfo != null) {
            ApInfo fromScratch = ApInfo.fromDeviceInfo(camera.getSsid(), camera.getName(), deviceInfo);
            camera.setHd(fromScratch.getHd());
            camera.setRotate(fromScratch.getRotate());
            camera.setLight(fromScratch.getLight());
        }
    }

    /**
     * A null deviceInfo gives an empty instance whose fields are all null or 0. The name defaults
     * to "Camera" when deviceName is null or empty. The supported features are joined with commas,
     * for example [a, b, c] becomes "a,b,c", and an empty or null list leaves feature null.
     */
    public static ApInfo fromDeviceInfo(String ssid, String deviceName, CLXApGetDeviceInfoResult deviceInfo) {
        ApInfo camera = new ApInfo();
        if (deviceInfo != null) {
            camera.setIv(deviceInfo.getIv());
            camera.setKey(deviceInfo.getKey());
            camera.setSsid(ssid);

            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "Camera";
            }

            camera.setName(deviceName);
            if (deviceInfo.getSetting() != null) {
                camera.setHd(deviceInfo.getSetting().getHD());
                camera.setRotate(deviceInfo.getSetting().getROTATE());
                camera.setLight(deviceInfo.getSetting().getLIGHT());
            }
            List<String> featureList = deviceInfo.getSurport();
            if (featureList != null && !featureList.isEmpty()) {
                StringBuilder feature = new StringBuilder();
                final int size = featureList.size();
                for (int i = 0; i < size; i++) {
                    feature.append(featureList.get(i));
                    if (i != size - 1) {
                        feature.append(",");
                    }
                }
                camera.setFeature(feature.toString());
            }

            // The IP, port and MAC come from a nested object and stay unset when it is absent. An
            // instance without a MAC then saves to the cache with a null key.
            if (deviceInfo.getDeviceInfo() != null) {
                camera.setIp(deviceInfo.getDeviceInfo().getIp());
                camera.setPort(deviceInfo.getDeviceInfo().getPort());
                camera.setMac(deviceInfo.getDeviceInfo().getMac());
            }
        }
        return camera;
    }

    public void setPwd(String mPwd) {
        pwd = mPwd;
    }

    /**
     * Returns the same field as getMac.
     */
    @Override
    public String getMac3() {
        return mac;
    }

    public void setRotate(String mRotate) {
        rotate = mRotate;
    }

    public void setSsid(String mSsid) {
        ssid = mSsid;
    }

    @Override
    public void setFreeCloudSupported(boolean freeCloudSupported) {

    }

    public String getAccount() {
        return account;
    }

    public String getFeature() {
        return feature;
    }

    public String getHd() {
        return hd;
    }

    public String getIp() {
        return ip;
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public int getLight() {
        return light;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRotate() {
        return rotate;
    }

    public String getSsid() {
        return ssid;
    }

    public void setAccount(String mAcount) {
        account = mAcount;
    }

    public void setFeature(String mFeature) {
        feature = mFeature;
    }

    public void setHd(String mHd) {
        hd = mHd;
    }

    public void setIp(String mIp) {
        ip = mIp;
    }

    public void setIv(String mIv) {
        iv = mIv;
    }

    public void setKey(String mKey) {
        key = mKey;
    }

    public void setSecondaryKey(String mSecondaryKey) {
        secondaryKey = mSecondaryKey;
    }

    public void setLight(int mLight) {
        light = mLight;
    }

    public void setMac(String mMac) {
        mac = mMac;
    }

    public void setName(String mName) {
        name = mName;
    }

    public void setPort(int mPort) {
        port = mPort;
    }

    @Override
    public int getDeviceType() {
        return 3;
    }

    @Override
    public boolean isLocalOnly() {
        return false;
    }

    @Override
    public boolean isShared() {
        return false;
    }
}
