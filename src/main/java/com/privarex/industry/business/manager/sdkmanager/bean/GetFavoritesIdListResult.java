/*
 * Response bean for a favorites tree: BaseResult plus one root FavoritesListBean whose child list
 * nests further nodes of the same type. Each node carries a name, ids for itself, its parent and
 * its root, an order, a product key, a relate code, a remark and flags for child groups and child
 * devices.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.ArrayList;

public class GetFavoritesIdListResult extends BaseResult {

    private FavoritesListBean data;

    public FavoritesListBean getData() {
        return data;
    }

    /**
     * Recursive node: getChild returns nodes of this same type, so a tree of any depth can be
     * walked down from data.
     */
    public static class FavoritesListBean {
        private boolean hasChild;
        private String favoritesName;

        /**
         * Returns the stored list itself; it is null for nodes made with the constructor, which
         * never sets child.
         */
        public ArrayList<FavoritesListBean> getChild() {
            return child;
        }

        private ArrayList<FavoritesListBean> child;
        private String favoritesId;
        private String parentId;
        private int favoritesOrder;
        private boolean hasDeviceChild;
        private String productKey;
        private String relateCode;
        private String remark;
        private String rootFavoritesId;

        /**
         * The only constructor sets just the name and the hasChild flag, leaving the other fields
         * null, false or zero.
         */
        public FavoritesListBean(String favoritesName, boolean hasChild) {
            this.favoritesName = favoritesName;
            this.hasChild = hasChild;
        }

        public String getFavoritesId() {
            return favoritesId;
        }

        public String getFavoritesName() {
            return favoritesName;
        }

        public int getFavoritesOrder() {
            return favoritesOrder;
        }

        public boolean isHasChild() {
            return hasChild;
        }

        public boolean isHasDeviceChild() {
            return hasDeviceChild;
        }

        public String getParentId() {
            return parentId;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getRelateCode() {
            return relateCode;
        }

        public String getRemark() {
            return remark;
        }

        public String getRootFavoritesId() {
            return rootFavoritesId;
        }
    }
}
