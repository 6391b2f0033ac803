/*
 * Holds the list of region configurations in one shared instance and looks up a region's endpoint
 * addresses in it. Each getter scans in order for the first entry whose region equals the argument
 * and returns one of its address fields, or an empty string when none matches.
 */
package app.cloud.manager;

import com.v2.clhttpclient.api.model.RegionConfigList;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域缓存
 */
public class RegionConfigStore {
  private static RegionConfigStore instance;
  /**
   * Never null: created in the constructor and only refilled in place afterwards.
   */
  List<RegionConfigList.RegionConfigDateBean> regionList;


  public static synchronized RegionConfigStore getInstance() {
    if (instance == null) {
      instance = new RegionConfigStore();
    }

    return instance;
  }

  private RegionConfigStore() {
    regionList = new ArrayList<>();
  }


  public String getCdsUrl(String region) {
    for (int i = 0; i < regionList.size(); i++) {
      // If two entries share a region, the earlier one wins.
      if (regionList.get(i).getRegion().equals(region)) {
        return regionList.get(i).getCds_url();
      }
    }
    return "";
  }

  public String getLinkGateway(String region) {
    for (int i = 0; i < regionList.size(); i++) {
      if (regionList.get(i).getRegion().equals(region)) {
        return regionList.get(i).getLink_gateway();
      }
    }
    return "";
  }

  public List<RegionConfigList.RegionConfigDateBean> getRegionList() {
    // Returns the live internal list, so changes made through it affect later lookups.
    return regionList;
  }

  public String getVisGateway(String region) {
    for (int i = 0; i < regionList.size(); i++) {
      if (regionList.get(i).getRegion().equals(region)) {
        return regionList.get(i).getVis_gateway();
      }
    }
    return "";
  }

  public void setRegionList(List<RegionConfigList.RegionConfigDateBean> regionList) {
    // Copies the entries into the existing list rather than keeping the argument, so later changes
    // to the caller's list are not seen.
    this.regionList.clear();
    this.regionList.addAll(regionList);
  }
}
