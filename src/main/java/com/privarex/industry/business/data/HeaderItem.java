/*
 * Header row in the device list, item type 6, holding only a caption; it has no source id, drops
 * the free-cloud flag and reports both flags false.
 */
package com.privarex.industry.business.data;

public class HeaderItem implements DeviceItem {
    private String header;

    public HeaderItem(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public String getSrcId() {
        return null;
    }

    @Override
    public void setSupportFreeCloud(boolean supportFreeCloud) {

    }

    @Override
    public boolean isPrivateShare() {
        return false;
    }

    @Override
    public boolean isSupportFreeCloud() {
        return false;
    }

    @Override
    public int getItemType() {
        return 6;
    }

}
