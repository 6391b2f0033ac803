/*
 * Turns face-recognition broadcasts into person-detected notifications through
 * EventNotifier.notifyPersonDetected. An event is dropped when it falls outside the push hours
 * EventNotifier.isWithinPushTime allows, when the user lacks the CustomerManage_EnterStoreRecord
 * privilege, or when its library code is a single segment containing "staff". For a multi-segment
 * code the staff part is removed from the library name. Each event that gets through also sets
 * "red_point_item_enter" in the GeneralMMKV store before the notification.
 */
package com.privarex.industry.module.upns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import app.cloud.manager.PrivilegeManager;

public class FaceMessageReceiver extends BroadcastReceiver
{
    /**
     * Library codes and names are dot-separated lists aligned by position. The loop keeps the last
     * position whose code equals "staff" and blanks that name part, then joins the remaining
     * non-empty parts with dots; codes "vip.staff" with name "Gold.Staff" give "Gold". The name
     * must have at least as many parts as that position.
     */
    private String removeStaffSegment(String[] libraryCodes, String libraryName)
    {
        int indexCode = 0;

        for (int k = 0; k < libraryCodes.length; ++k)
        {
            if (libraryCodes[k].equals("staff"))
            {
                indexCode = k;
            }
        }

        String[] nameNodes = libraryName.split("\\.");
        nameNodes[indexCode] = "";
        StringBuilder newName = new StringBuilder();

        for (int k = 0; k < nameNodes.length; ++k)
        {
            if (!TextUtils.isEmpty(nameNodes[k]))
            {
                if (newName.length() > 0)
                {
                    newName.append(".");
                }

                newName.append(nameNodes[k]);
            }
        }

        return newName.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!EventNotifier.isWithinPushTime(context))
        {
            Log.d("websocketbroadcast", "no TimeLimit Face Message");
            return;
        }

        PrivilegeManager privInstance = PrivilegeManager.getInstance();

        if (!privInstance.hasPrivilegeCode(PrivilegeManager.PrivilegeCode.CustomerManage_EnterStoreRecord))
        {
            Log.d("websocketbroadcast", "no UserPermission Face Message");
            return;
        }

        String source = intent.getStringExtra(".src");
        intent.getStringExtra(".starttime");
        String timezone = intent.getStringExtra(".timezone");
        intent.getStringExtra(".EVENT_TYPE");
        String person_name = intent.getStringExtra(".personname");
        String device_name = intent.getStringExtra(".devicename");
        String library_name = intent.getStringExtra(".library_name");
        String library_code = intent.getStringExtra(".library_code");
        String jsontext = intent.getStringExtra(".json_data");

        if (!TextUtils.isEmpty(library_code))
        {
            String[] libararyCodes = library_code.split("\\.");

            if (library_code.contains("staff") && libararyCodes.length == 1)
            {
                return;
            }
            else if (library_code.contains("staff"))
            {
                library_name = removeStaffSegment(libararyCodes, library_name);
            }
        }

        MMKV.mmkvWithID("GeneralMMKV").encode("red_point_item_enter", true);
        Long localTime = System.currentTimeMillis();

        // The timezone extra is parsed as a long and passed as the event time; when it is absent
        // the current time is used.
        EventNotifier.notifyPersonDetected(context, source, device_name, person_name, timezone != null ? Long.valueOf(timezone) : localTime, library_name, jsontext);
    }
}
