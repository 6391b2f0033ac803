package com.privarex.industry.util;

import android.content.Context;

import com.privarex.industry.business.database.CacheDataHelper;
import com.privarex.industry.business.database.contactsinfo.ContactDao;
import com.privarex.industry.business.database.purchase.PurchaseInfoHelper;

/**
 * Removes what the signed-out account left on the device: cached files and thumbnails, contacts
 * and purchase records.
 */
public class DataCleaner {
    public static void clean(Context context) {
        CacheDataHelper.clearCache(context);
        CacheDataHelper.clearRecords(context);
        ContactDao.clearAll(context);
        PurchaseInfoHelper.clearAll(context);
    }
}
