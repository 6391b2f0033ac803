/*
 * Opens LoginKickActivity whenever its broadcast arrives and passes, under the TAG key, the text
 * to show: list_logout_eror when the multiType extra is "smbChangePwd", safe_logout_msg otherwise.
 */
package com.privarex.industry.module.upns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.AppKeys;
import com.privarex.industry.R;
import com.privarex.industry.ui.login.LoginKickActivity;

public class LoginKickReceiver extends BroadcastReceiver
{
    public static final String TAG = "LoginKickReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.verbose("LoginKickReceiver onReceive");
        Intent i = new Intent(context, LoginKickActivity.class);
        // NEW_TASK is required because the activity is started from a receiver's context rather
        // than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = intent.getStringExtra(AppKeys.multiType);
        if ("smbChangePwd".equals(type))
        {
            i.putExtra(TAG, context.getString(R.string.list_logout_eror));
            context.startActivity(i);
            return;
        }
        i.putExtra(TAG, context.getString(R.string.safe_logout_msg));
        context.startActivity(i);
    }
}
