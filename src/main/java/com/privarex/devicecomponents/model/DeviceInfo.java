/*
 * Plain holder with only public fields and no methods: code reads and writes each value directly,
 * and nothing here checks or converts a value. Ret_GetDeviceList carries an array of these, and
 * each one may hold LECAM_RelayIPInfo relay entries.
 */
package com.privarex.devicecomponents.model;

/**
 * One device of the account with its service and purchase state, as DeviceManager copies it from the
 * device list.
 */
public class DeviceInfo {
    /**
     * Int fields are never set in this class, so they start at 0 and an unset status cannot be
     * told apart from a zero one.
     */
    public int iStatus;
    public int iServiceID;
    public int iAutoPayment;
    public int iDeviceStatus;
    /**
     * The create, start, end and system times are held as unparsed strings, so any comparison must
     * parse them first.
     */
    public String sCreateTime;
    public String sStartTime;
    public String sEndTime;
    public String sSysTime;
    public String sDeviceTitle;
    public String sDeviceID;
    public String sDid;
    public String sServiceName;
    /**
     * Prices and billing amounts are strings as well, so no arithmetic can be done on them here.
     */
    public String sCurrentPrice;
    public int iStandby;
    public String sProductKey;
    public String sModelId;
    public String sComment;
    public String sDownloadServer;
    public String sDeviceName;
    public String sThumbnailFileIdList;
    public String sThumbnailUrlList;
    public int iRelayIPListNum;
    /**
     * May be null, and this class never sets iRelayIPListNum from this array's length.
     */
    public LECAM_RelayIPInfo[] cRelayIPList;
    public String sTimeZone;
    public int iDVRDays;
    public int iShareStatus;
    public String sDeviceSource;
    public String sOnlineStatus;
    public String sHDVideo;
    public String sOrderStatus;
    public String sShareId;
    public String sUnifiedId;
    public String sVideoQuality;
    public String sRealMac;
    public String sBillingAmount;
    public String sSettingValues;
    public String sSupportValues;
    public String sRegion;
    public int iPaymentType;
    public int iLimit;
    public int iRateStatus;
    public String sRateURL;
    public String sDevicePrice;
    public int iStandbyServiceid;
    public String sStandbyStarttime;
    public String sStandbyEndtime;
    public int iPurchaseStatus;
    public int iDeviceTag;
    public int iChannelNo;
    public int iPurchaseMethod;
    public int iServiceStatus;
    public int iRemainingDaysToBeExpire;
    public int iExpireAllowPlayback;
    public int iExpireRecordingWhiteList;
    public int iPrivView;
    public int iShareToOtherCount;
    public String sWhiteListConfig;
    public String sDeviceAddSource;
}
