/*
 * Plain holder for one row of the purchase table, with a getter and setter per column;
 * PurchaseTable.fromCursor fills it from a cursor row.
 */
package com.privarex.industry.business.database.purchase;

//订购信息
public class PurchaseInfo {
    /**
     * Row id from the table's _id column.
     */
    private int dbId;
    private String email;
    private String user;
    private String deviceId;
    private int serviceId;
    private String purchaseInfo;

    /**
     * Two records count as the same when their purchaseInfo strings are equal; the other fields
     * are ignored. This object's purchaseInfo and s must not be null.
     */
    public boolean isSamePurchaseInfo(final PurchaseInfo s) {
        return purchaseInfo.equals(s.purchaseInfo);
    }

    public int getDbId() {
        return dbId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUser() {
        return user;
    }

    public void setDbId(final int dbID) {
        dbId = dbID;
    }

    public void setDeviceId(final String did) {
        deviceId = did;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setPurchaseInfo(final String purchasedinfo) {
        purchaseInfo = purchasedinfo;
    }

    public void setServiceId(final int sid) {
        serviceId = sid;
    }

    public void setUser(final String user) {
        this.user = user;
    }
}
