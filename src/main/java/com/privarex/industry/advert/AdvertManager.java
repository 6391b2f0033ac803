/*
 * Holds one shared bootstrap advert result, supplied through setAdvertResult, and answers lookups
 * by ad kind against its data list map. hasAdType checks for a kind key, and getFirstAd builds on
 * it to return the first ad stored under that kind, or null when there is no result, the kind is
 * absent or its list is empty.
 */
package com.privarex.industry.advert;

import com.privarex.devicecomponents.DeviceListManager;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;

import java.util.Iterator;
import java.util.Set;

/**
 * Responsible for advertisement management.
 */
public class AdvertManager {
    private static final int ADVERT_KIND_2 = 1;
    private static final int ADVERT_KIND_3 = 2;
    private static final int ADVERT_KIND_EXTRA = 3;
    private GetBootStrapAdvertResult advertResult;
    private static AdvertManager instance;

    /**
     * Creates the single instance lazily with a double check, so only the first caller builds it;
     * the lock taken is the DeviceListManager class object.
     */
    public static AdvertManager getInstance(){
        if(instance == null){
            synchronized (DeviceListManager.class){
                if(instance == null){
                    instance = new AdvertManager();
                }
            }
        }
        return instance;
    }
    public GetBootStrapAdvertResult.AdsBean getFirstAd(String adkind){
        // hasAdType compares keys ignoring case, but the reads below use the exact adkind string,
        // so a kind that matches only by case yields a null list here and the method returns null.
        if(hasAdType(adkind)){
            //easy to get a null value, add check process
            if(advertResult.getDataList().get(adkind) != null &&
                    advertResult.getDataList().get(adkind).size() > 0) {
                return advertResult.getDataList().get(adkind).get(0);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }
    /**
     * Returns false when no result was set or its map is null or empty; otherwise it scans the
     * keys with equalsIgnoreCase, so "Banner" finds key "banner". type must be non-null once the
     * map has entries.
     */
    public boolean hasAdType(String type){
        boolean flag = false;
        if(advertResult != null && advertResult.getDataList() != null
                && advertResult.getDataList().size() != 0) {
            Set<String> keySet = advertResult.getDataList().keySet();
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext()) {
                String s = iter.next();
                if (type.equalsIgnoreCase(s)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    public void setAdvertResult(GetBootStrapAdvertResult result){
        advertResult = result;
    }
}
