/*
 * Only sets "red_point_item_todo" to true in the GeneralMMKV store each time its broadcast
 * arrives; nothing is read from the intent.
 */
package com.privarex.industry.module.upns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

public class RetailMessageReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        MMKV.mmkvWithID("GeneralMMKV").encode("red_point_item_todo", true);
    }
}
