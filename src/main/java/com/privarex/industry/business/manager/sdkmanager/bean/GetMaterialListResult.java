/*
 * Response bean whose data is a list of MaterialLibraryData entries, read and replaced through its
 * getter and setter.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class GetMaterialListResult extends BaseResult{

        private List<MaterialLibraryData> data;

        public List<MaterialLibraryData> getData() {
            return data;
        }

        public void setData(List<MaterialLibraryData> data) {
            this.data = data;
        }
}
