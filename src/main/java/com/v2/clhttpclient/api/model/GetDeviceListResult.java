/*
 * Models a device-list response as plain data: a failure flag and message plus a list of device
 * records. Each record in turn holds relay address entries, thumbnail URL entries and thumbnail
 * file-id entries as nested inner classes. No method validates or computes anything: setters store
 * what they receive and getters return the same references. The exception is the four Gson
 * JsonElement fields, which can only be read as serialized JSON text and whose String setters
 * discard their input. The toString methods cascade from the result to each device to each nested
 * list element.
 */
package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Top-level holder for the device records. They nest inside it as a non-static inner class, so an
 * EsdDeviceInfo instance cannot exist without one of these as its enclosing object.
 */
public class GetDeviceListResult {
    /**
     * Null until set. The list is stored and returned by reference, so edits made through
     * getDevicelist show up here and in toString.
     */
    ArrayList<EsdDeviceInfo> devicelist;
    /**
     * A primitive int, so it reads 0 when never set, and an unset flag cannot be told apart from
     * an explicit 0.
     */
    int failflag;
    /**
     * Null when absent; toString then prints it as the text null.
     */
    String failmsg;

    /**
     * Returns null if no list was set, so callers iterating over it must check for that first.
     */
    public ArrayList<EsdDeviceInfo> getDevicelist() {
        return devicelist;
    }

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    /**
     * Stores the reference as given without copying, so later changes to the passed list show
     * through here.
     */
    public void setDevicelist(ArrayList<EsdDeviceInfo> devicelist) {
        this.devicelist = devicelist;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    @Override
    public String toString() {
        // Locale.CHINA fixes how %d is rendered whatever the default locale is. A null list prints
        // as null; otherwise ArrayList.toString calls each device's toString. For example,
        // failflag 1, failmsg null and an empty list give [failflag=1, failmsg=null,
        // devicelist=[]].
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, devicelist=%s]", failflag, failmsg, devicelist != null ? devicelist.toString() : null);
    }

    /**
     * Non-static inner class: code outside must create it as result.new EsdDeviceInfo(), and each
     * instance holds a reference to its enclosing result, though no method here reads the outer
     * fields. Every scalar field is a String, including counts, prices and times. Any arithmetic
     * or date handling therefore needs the caller to parse them and to treat null as absent.
     */
    public class EsdDeviceInfo {
        String HDVideo;
        String aliveStatus;
        String autopayment;
        String billingamount;
        String channelNo;
        String comment;  //设备说明
        String createtime;    //创建时间
        String currentprice;
        /**
         * One of four fields kept as an untyped Gson JsonElement tree, along with settingValues,
         * supportValues and whiteListConfig. Each is read only as JSON text through its getter and
         * has no working setter.
         */
        JsonElement deviceAbilities;
        String deviceAddSource;
        String devicePrice;
        String deviceSource;
        String deviceStatus;    //设备状态
        String deviceTag;
        String deviceid;    //设备唯一标识
        String devicename;    //设备名称
        String devicetitle;
        String did; //did编号
        String downloadserver;
        String endtime;    //结束时间
        String expireAllowPlayback;
        String expireRecordingWhiteList;
        String hadAddSubRelays;
        /**
         * Entries are IpInfo objects, an inner class of this device class, so each needs a device
         * instance as its enclosing object.
         */
        ArrayList<IpInfo> iplist;
        String iDVRDays;
        String limit;
        String modelId;
        String nvrChannelCount;
        String onlineStatus;
        String orderStatus;
        String paymenttype;
        String privPTZ;
        String privView;
        String productkey;
        String purchaseMethod;
        String purchaseStatus;
        String rateStatus;
        String rateURL;
        String realmac;
        String region;
        String relayNumbs;
        String remainingDaysToBeExpire;
        String serialNumber; // 设备序列号
        String serviceRelayNumbs;
        String serviceStatus;
        String serviceStatusNew;
        String serviceid;
        String servicename;    //设备服务名称
        /**
         * The only private field in this class. The others are package-private, so code in the
         * same package can read or write them directly, bypassing the accessors.
         */
        private String settingExtends;
        JsonElement settingValues;
        String shareStatus;
        String shareToOtherCount;
        String shareid;
        String standby;
        String standbyEndtime;    //备用服务结束时间
        String standbyServiceid;
        String standbyStarttime;    //备用服务开始时间
        String starttime;    //开始时间
        String status;
        JsonElement supportValues;
        String sysdate;    //系统时间
        /**
         * This list and thumbnailUrlList are stored independently; nothing here keeps their
         * lengths or order in step.
         */
        ArrayList<ThumbnailFileId> thumbnailFileIdList;
        ArrayList<ThumbnailUrl> thumbnailUrlList;
        String timeZone;    //时区
        String unifiedId;
        String videoQuality;
        JsonElement whiteListConfig;

        public String getAliveStatus() {
            return aliveStatus;
        }

        public String getAutopayment() {
            return autopayment;
        }

        public String getBillingamount() {
            return billingamount;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCurrentprice() {
            return currentprice;
        }

        /**
         * Returns the empty string when the field is null, otherwise the element's compact JSON
         * text; for example, an object with key a set to 1 gives {"a":1}. A JsonNull element is
         * not a Java null, so it yields the text null instead of the empty string.
         */
        public String getDeviceAbilities() {
            return deviceAbilities == null ? "" : deviceAbilities.toString();
        }

        // The JSON-backed field is not set from a string; the value is ignored.
        public void setDeviceAbilities(String deviceAddSource) {

        }

        public String getDeviceAddSource() {
            return deviceAddSource;
        }

        public String getDevicePrice() {
            return devicePrice;
        }

        public String getDeviceSource() {
            return deviceSource;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getDeviceTag() {
            return deviceTag;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getDevicetitle() {
            return devicetitle;
        }

        public String getDid() {
            return did;
        }

        public String getDownloadserver() {
            return downloadserver;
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

        public String getHadAddSubRelays() {
            return hadAddSubRelays;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * device and what toString prints.
         */
        public ArrayList<IpInfo> getIplist() {
            return iplist;
        }

        public String getLimit() {
            return limit;
        }

        public String getModelId() {
            return modelId;
        }

        public String getNvrChannelCount() {
            return nvrChannelCount;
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

        public String getPrivPTZ() {
            return privPTZ;
        }

        public String getPrivView() {
            return privView;
        }

        public String getProductkey() {
            return productkey;
        }

        public String getPurchaseMethod() {
            return purchaseMethod;
        }

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public String getRateStatus() {
            return rateStatus;
        }

        public String getRateURL() {
            return rateURL;
        }

        public String getRealmac() {
            return realmac;
        }

        public String getRegion() {
            return region;
        }

        public String getRelayNumbs() {
            return relayNumbs;
        }

        public String getRemainingDaysToBeExpire() {
            return remainingDaysToBeExpire;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getServiceRelayNumbs() {
            return serviceRelayNumbs;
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

        /**
         * Unlike the four JsonElement fields, settingExtends is a plain String, so this returns
         * null rather than the empty string when unset.
         */
        public String getSettingExtends() {
            return settingExtends;
        }

        /**
         * Same rule as getDeviceAbilities: the empty string for null, JSON text otherwise.
         */
        public String getSettingValues() {
            return settingValues == null ? "" : settingValues.toString();
        }

        // The JSON-backed field is not set from a string; the value is ignored.
        public void setSettingValues(String deviceAddSource) {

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

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The raw JsonElement is never exposed, so callers that need to walk its structure must
         * reparse this text.
         */
        public String getSupportValues() {
            return supportValues == null ? "" : supportValues.toString();
        }

        // The JSON-backed field is not set from a string; the value is ignored.
        public void setSupportValues(String deviceAddSource) {

        }

        public String getSysdate() {
            return sysdate;
        }

        public ArrayList<ThumbnailFileId> getThumbnailFileIdList() {
            return thumbnailFileIdList;
        }

        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            return thumbnailUrlList;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getUnifiedId() {
            return unifiedId;
        }

        public String getVideoQuality() {
            return videoQuality;
        }

        /**
         * The != null test gives the same result as the == null form used in the other three JSON
         * getters.
         */
        public String getWhiteListConfig() {
            return whiteListConfig != null ? whiteListConfig.toString() : "";
        }

        // The JSON-backed field is not set from a string; the value is ignored.
        public void setWhiteListConfig(String deviceAddSource) {

        }

        /**
         * Accessor names keep the field's spelling, with a lowercase i right after get and set.
         */
        public String getiDVRDays() {
            return iDVRDays;
        }

        public void setAliveStatus(String aliveStatus) {
            this.aliveStatus = aliveStatus;
        }

        public void setAutopayment(String autopayment) {
            this.autopayment = autopayment;
        }

        public void setBillingamount(String billingamount) {
            this.billingamount = billingamount;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setCurrentprice(String currentprice) {
            this.currentprice = currentprice;
        }

        public void setDeviceAddSource(String deviceAddSource) {
            this.deviceAddSource = deviceAddSource;
        }

        public void setDevicePrice(String devicePrice) {
            this.devicePrice = devicePrice;
        }

        public void setDeviceSource(String deviceSource) {
            this.deviceSource = deviceSource;
        }

        public void setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setDeviceTag(String deviceTag) {
            this.deviceTag = deviceTag;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public void setDevicetitle(String devicetitle) {
            this.devicetitle = devicetitle;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setDownloadserver(String downloadserver) {
            this.downloadserver = downloadserver;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setExpireAllowPlayback(String expireAllowPlayback) {
            this.expireAllowPlayback = expireAllowPlayback;
        }

        public void setExpireRecordingWhiteList(String expireRecordingWhiteList) {
            this.expireRecordingWhiteList = expireRecordingWhiteList;
        }

        public void setHDVideo(String HDVideo) {
            this.HDVideo = HDVideo;
        }

        public void setHadAddSubRelays(String hadAddSubRelays) {
            this.hadAddSubRelays = hadAddSubRelays;
        }

        /**
         * Stores the caller's list reference as is. Null is accepted and later prints as null in
         * toString.
         */
        public void setIplist(ArrayList<IpInfo> iplist) {
            this.iplist = iplist;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setNvrChannelCount(String nvrChannelCount) {
            this.nvrChannelCount = nvrChannelCount;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setPaymenttype(String paymenttype) {
            this.paymenttype = paymenttype;
        }

        public void setPrivPTZ(String privPTZ) {
            this.privPTZ = privPTZ;
        }

        public void setPrivView(String privView) {
            this.privView = privView;
        }

        public void setProductkey(String productkey) {
            this.productkey = productkey;
        }

        public void setPurchaseMethod(String purchaseMethod) {
            this.purchaseMethod = purchaseMethod;
        }

        public void setPurchaseStatus(String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

        public void setRateStatus(String rateStatus) {
            this.rateStatus = rateStatus;
        }

        public void setRateURL(String rateURL) {
            this.rateURL = rateURL;
        }

        public void setRealmac(String realmac) {
            this.realmac = realmac;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRelayNumbs(String relayNumbs) {
            this.relayNumbs = relayNumbs;
        }

        public void setRemainingDaysToBeExpire(String remainingDaysToBeExpire) {
            this.remainingDaysToBeExpire = remainingDaysToBeExpire;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setServiceRelayNumbs(String serviceRelayNumbs) {
            this.serviceRelayNumbs = serviceRelayNumbs;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setServiceStatusNew(String serviceStatusNew) {
            this.serviceStatusNew = serviceStatusNew;
        }

        public void setServiceid(String serviceid) {
            this.serviceid = serviceid;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }

        public void setSettingExtends(String settingExtends) {
            this.settingExtends = settingExtends;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }

        public void setShareToOtherCount(String shareToOtherCount) {
            this.shareToOtherCount = shareToOtherCount;
        }

        public void setShareid(String shareid) {
            this.shareid = shareid;
        }

        public void setStandby(String standby) {
            this.standby = standby;
        }

        public void setStandbyEndtime(String standbyEndtime) {
            this.standbyEndtime = standbyEndtime;
        }

        public void setStandbyServiceid(String standbyServiceid) {
            this.standbyServiceid = standbyServiceid;
        }

        public void setStandbyStarttime(String standbyStarttime) {
            this.standbyStarttime = standbyStarttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSysdate(String sysdate) {
            this.sysdate = sysdate;
        }

        public void setThumbnailFileIdList(ArrayList<ThumbnailFileId> thumbnailFileIdList) {
            this.thumbnailFileIdList = thumbnailFileIdList;
        }

        public void setThumbnailUrlList(ArrayList<ThumbnailUrl> thumbnailUrlList) {
            this.thumbnailUrlList = thumbnailUrlList;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setUnifiedId(String unifiedId) {
            this.unifiedId = unifiedId;
        }

        public void setVideoQuality(String videoQuality) {
            this.videoQuality = videoQuality;
        }

        public void setiDVRDays(String iDVRDays) {
            this.iDVRDays = iDVRDays;
        }

        @Override
        public String toString() {
            // Hand-built, so the output order is fixed by the append sequence, and a new field
            // appears only if appended here. deviceAbilities, nvrChannelCount, serviceStatusNew
            // and settingExtends are not printed. StringBuilder.append writes a null String as
            // null, so with only status set to 1 the text begins [status=1,serviceid=
            // null,autopayment=null.
            StringBuilder builder = new StringBuilder();
            builder.append("[status=");
            builder.append(status);
            builder.append(",serviceid= ");
            builder.append(serviceid);
            builder.append(",autopayment=");
            builder.append(autopayment);
            builder.append(",deviceStatus=");
            builder.append(deviceStatus);
            builder.append(",createtime=");
            builder.append(createtime);
            builder.append(",starttime=");
            builder.append(starttime);
            builder.append(",endtime=");
            builder.append(endtime);
            builder.append(",sysdate=");
            builder.append(sysdate);
            builder.append(",devicetitle=");
            builder.append(devicetitle);
            builder.append(",deviceAddSource=");
            builder.append(deviceAddSource);
            builder.append(",deviceid=");
            builder.append(deviceid);
            builder.append(",did=");
            builder.append(did);
            builder.append(",servicename=");
            builder.append(servicename);
            builder.append(",standby=");
            builder.append(standby);
            builder.append(",productkey=");
            builder.append(productkey);
            builder.append(",modelId=");
            builder.append(modelId);
            builder.append(",comment=");
            builder.append(comment);
            builder.append(",downloadserver=");
            builder.append(downloadserver);
            builder.append(",devicename=");
            builder.append(devicename);
            builder.append(",timeZone=");
            builder.append(timeZone);
            builder.append(",iDVRDays=");
            builder.append(iDVRDays);
            builder.append(",shareStatus=");
            builder.append(shareStatus);
            builder.append(",deviceSource=");
            builder.append(deviceSource);
            builder.append(",onlineStatus=");
            builder.append(onlineStatus);
            builder.append(",aliveStatus=");
            builder.append(aliveStatus);
            builder.append(",HDVideo=");
            builder.append(HDVideo);
            builder.append(",orderStatus=");
            builder.append(orderStatus);
            builder.append(",videoQuality=");
            builder.append(videoQuality);
            builder.append(",shareid=");
            builder.append(shareid);
            builder.append(",unifiedId=");
            builder.append(unifiedId);
            builder.append(",realmac=");
            builder.append(realmac);
            builder.append(",billingamount=");
            builder.append(billingamount);
            builder.append(",currentprice=");
            builder.append(currentprice);
            builder.append(",region=");
            builder.append(region);
            builder.append(",paymenttype=");
            builder.append(paymenttype);
            builder.append(",limit=");
            builder.append(limit);
            builder.append(",rateStatus=");
            builder.append(rateStatus);
            builder.append(",devicePrice=");
            builder.append(devicePrice);
            builder.append(",standbyServiceid=");
            builder.append(standbyServiceid);
            builder.append(",standbyStarttime=");
            builder.append(standbyStarttime);
            builder.append(",standbyEndtime=");
            builder.append(standbyEndtime);
            builder.append(",purchaseStatus=");
            builder.append(purchaseStatus);
            builder.append(",deviceTag=");
            builder.append(deviceTag);
            builder.append(",channelNo=");
            builder.append(channelNo);
            builder.append(",purchaseMethod=");
            builder.append(purchaseMethod);
            builder.append(",serviceStatus=");
            builder.append(serviceStatus);
            builder.append(",remainingDaysToBeExpire=");
            builder.append(remainingDaysToBeExpire);
            builder.append(",expireAllowPlayback=");
            builder.append(expireAllowPlayback);
            builder.append(",expireRecordingWhiteList=");
            builder.append(expireRecordingWhiteList);
            builder.append(",privView=");
            builder.append(privView);
            builder.append(",privPTZ=");
            builder.append(privPTZ);
            builder.append(",shareToOtherCount=");
            builder.append(shareToOtherCount);
            builder.append(",thumbnailUrlList=");
            // ArrayList.toString brackets the list and calls each element's toString, so two URLs
            // a and b print as [[url=a], [url=b]]. A null list prints null.
            builder.append(thumbnailUrlList != null ? thumbnailUrlList.toString() : null);
            builder.append(",thumbnailFileIdList=");
            builder.append(thumbnailFileIdList != null ? thumbnailFileIdList.toString() : null);
            builder.append(",iplist=");
            builder.append(iplist != null ? iplist.toString() : null);
            builder.append(",settingValues=");
            // JSON-backed fields print their JSON text here, and a null field prints null, whereas
            // the matching getters return the empty string for it.
            builder.append(settingValues != null ? settingValues.toString() : null);
            builder.append(",supportValues=");
            builder.append(supportValues != null ? supportValues.toString() : null);
            builder.append(",whiteListConfig=");
            builder.append(whiteListConfig != null ? whiteListConfig.toString() : null);
            builder.append(",rateURL=");
            builder.append(rateURL);
            builder.append(",relayNumbs");
            builder.append(relayNumbs);
            builder.append(",hadAddSubRelays");
            builder.append(hadAddSubRelays);
            builder.append(",serviceRelayNumbs");
            builder.append(serviceRelayNumbs);
            builder.append(",serialNumber=");
            builder.append(serialNumber);
            builder.append("]");
            return builder.toString();
        }

        /**
         * Inner class of EsdDeviceInfo, so create it as device.new IpInfo(). Its own deviceid is a
         * separate field and is not kept equal to the enclosing device's deviceid.
         */
        public class IpInfo {
            String channelname;
            String deviceid;    //设备ID
            /**
             * Host and port are both Strings. The port is not parsed or range-checked, so callers
             * must convert it before using it as a number.
             */
            String relayhost;
            String relayport;


            public String getChannelname() {
                return channelname;
            }

            public String getDeviceid() {
                return deviceid;
            }

            public String getRelayhost() {
                return relayhost;
            }

            public String getRelayport() {
                return relayport;
            }

            public void setChannelname(String channelname) {
                this.channelname = channelname;
            }

            public void setDeviceid(String deviceid) {
                this.deviceid = deviceid;
            }

            public void setRelayhost(String relayhost) {
                this.relayhost = relayhost;
            }

            public void setRelayport(String relayport) {
                this.relayport = relayport;
            }

            @Override
            public String toString() {
                // Uses the default locale, but with only %s conversions on Strings the locale does
                // not alter the output. Unset fields print as null, so a fresh instance gives
                // [deviceid=null, channelname=null, relayhost=null, relayport=null].
                return String.format("[deviceid=%s, channelname=%s, relayhost=%s, relayport=%s]", deviceid, channelname, relayhost, relayport);
            }
        }

        /**
         * Inner class of EsdDeviceInfo wrapping a single url string; instances fill
         * thumbnailUrlList.
         */
        public class ThumbnailUrl {
            String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return String.format("[url=%s]", url);
            }
        }

        /**
         * Same single-value wrapper shape as ThumbnailUrl, used for entries of
         * thumbnailFileIdList. It is also an inner class and needs a device instance to create.
         */
        public class ThumbnailFileId {
            String fileId;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            @Override
            public String toString() {
                return String.format("[fileId=%s]", fileId);
            }
        }
    }
}
