/*
 * Read-only model of a device-list answer: an int code and a list of SMBEsdDeviceInfo records,
 * each carrying identity, status and configuration values plus nested lists of IpInfo relay
 * entries and ThumbnailUrl links. Apart from the two setters on each record, nothing here writes a
 * field, so values keep Java defaults unless filled from outside, for example by a reflective JSON
 * parser. A caller walks getDevicelist(), then each record's getters and nested lists, checking
 * for null at every level.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SMBGetDeviceListResult {
    private int code;
    /**
     * Null when devicelist was never filled; an empty list and a missing one are separate cases
     * for callers.
     */
    private List<SMBEsdDeviceInfo> devicelist;

    public int getCode() {
        return code;
    }

    public List<SMBEsdDeviceInfo> getDevicelist() {
        return devicelist;
    }

    /**
     * One device record of fifty-six fields: fifty-one Strings that read null when absent, three
     * ints (disableStatus, checkedStatus, hasService) that read 0, so a missing one cannot be told
     * from an explicit 0, and two lists.
     */
    public static class SMBEsdDeviceInfo {
        private String deviceid;
        private String devicename;
        private String did;
        private String serialNumber;
        private String unifiedId;
        /**
         * token and cameraToken are two separate strings; nothing in this class ties one to the
         * other.
         */
        private String token;
        private String cameraToken;
        private String channelNo;
        private String deviceType;
        private String modelId;
        private String deviceTag;
        private String deviceAddSource;
        private String deviceStatus;
        private String onlineStatus;
        private String aliveStatus;
        private int disableStatus;
        private int checkedStatus;
        private String storeId;
        private String region;
        private String timeZone;
        private String comment;
        private String star;
        private String status;
        private int hasService;
        private String HDVideo;
        private String autopayment;
        private String billingamount;
        private String paymenttype;
        /**
         * createtime, starttime, endtime and sysdate are held as plain Strings exactly as
         * received; this class neither parses nor compares them.
         */
        private String createtime;
        private String starttime;
        private String endtime;
        private String sysdate;
        /**
         * Spelled iDVRDays, so its getter is getiDVRDays with a lower-case i rather than
         * getIDVRDays.
         */
        private String iDVRDays;
        private String limit;
        private String orderStatus;
        private String purchaseStatus;
        private String serviceStatus;
        private String serviceStatusNew;
        private String serviceid;
        private String servicename;
        private String remainingDaysToBeExpire;
        private String expireAllowPlayback;
        private String expireRecordingWhiteList;
        private String standby;
        private String standbyServiceid;
        private String standbyStarttime;
        private String standbyEndtime;
        private String shareStatus;
        private String shareToOtherCount;
        private String shareid;
        private String privView;
        private String settingValues;
        private String supportValues;
        private String whiteListConfig;
        /**
         * Null when no relay entries were filled; otherwise getIplist hands back this same list.
         */
        private List<IpInfo> iplist;
        private List<ThumbnailUrl> thumbnailUrlList;

        public String getAliveStatus() {
            return aliveStatus;
        }

        public String getAutopayment() {
            return autopayment;
        }

        public String getBillingamount() {
            return billingamount;
        }

        public String getCameraToken() {
            return cameraToken;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public int getCheckedStatus() {
            return checkedStatus;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getDeviceAddSource() {
            return deviceAddSource;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getDeviceTag() {
            return deviceTag;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getDid() {
            return did;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExpireAllowPlayback() {
            return expireAllowPlayback;
        }

        public String getExpireRecordingWhiteList() {
            return expireRecordingWhiteList;
        }

        public String getHDVideo() {
            return HDVideo;
        }

        public int getHasService() {
            return hasService;
        }

        /**
         * Returns the held list itself, so changes made through it show up in this record.
         */
        public List<IpInfo> getIplist() {
            return iplist;
        }

        public String getLimit() {
            return limit;
        }

        public String getModelId() {
            return modelId;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getPaymenttype() {
            return paymenttype;
        }

        public String getPrivView() {
            return privView;
        }

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public String getRegion() {
            return region;
        }

        public String getRemainingDaysToBeExpire() {
            return remainingDaysToBeExpire;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getServiceStatusNew() {
            return serviceStatusNew;
        }

        public String getServiceid() {
            return serviceid;
        }

        public String getServicename() {
            return servicename;
        }

        public String getSettingValues() {
            return settingValues;
        }

        public String getShareStatus() {
            return shareStatus;
        }

        public String getShareToOtherCount() {
            return shareToOtherCount;
        }

        public String getShareid() {
            return shareid;
        }

        public String getStandby() {
            return standby;
        }

        public String getStandbyEndtime() {
            return standbyEndtime;
        }

        public String getStandbyServiceid() {
            return standbyServiceid;
        }

        public String getStandbyStarttime() {
            return standbyStarttime;
        }

        public String getStar() {
            return star;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getSupportValues() {
            return supportValues;
        }

        public String getSysdate() {
            return sysdate;
        }

        /**
         * Same reference as the field: null if no thumbnails were filled, otherwise the stored
         * list, not a copy.
         */
        public List<ThumbnailUrl> getThumbnailUrlList() {
            return thumbnailUrlList;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getToken() {
            return token;
        }

        public String getUnifiedId() {
            return unifiedId;
        }

        public String getWhiteListConfig() {
            return whiteListConfig;
        }

        public String getiDVRDays() {
            return iDVRDays;
        }

        /**
         * One of the two setters in this record, so onlineStatus can be overwritten in place after
         * the record is filled; every field other than star stays as first set.
         */
        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        /**
         * The other setter; star, a String like most fields here, is replaced outright, and
         * passing null clears it.
         */
        public void setStar(String star) {
            this.star = star;
        }

        /**
         * One relay endpoint as three strings; relayport is a String, so any numeric use needs a
         * parse and a non-numeric value fails there, not here.
         */
        public static class IpInfo {
            private String channelname;
            private String relayhost;
            private String relayport;

            public String getChannelname() {
                return channelname;
            }

            public String getRelayhost() {
                return relayhost;
            }

            public String getRelayport() {
                return relayport;
            }
        }

        /**
         * Wraps a single url string with no validation.
         */
        public static class ThumbnailUrl {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
