/*
 * Response bean listing favorite devices: BaseResult plus a list of entries, each holding a device
 * id and name, a favorites id and its own id.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class GetFavoriteDeviceListResult extends BaseResult {

    /**
     * There is no setter and no constructor assigns this list, so code here can only read it.
     */
    private List<FavoritesDeviceListBean> data;

    public List<FavoritesDeviceListBean> getData() {
        return data;
    }

    public static class FavoritesDeviceListBean {
        private String deviceId;
        private String deviceName;
        private String favoritesId;
        private String id;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getFavoritesId() {
            return favoritesId;
        }

        public String getId() {
            return id;
        }
    }
}
