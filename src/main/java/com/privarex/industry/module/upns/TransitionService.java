/*
 * Opens either the content list (fragment type 5) or the live player for the camera in the ".src"
 * extra, choosing by how many seconds have passed since the ".starttime" extra. All work happens
 * in onStartCommand; onBind returns null, so the service cannot be bound.
 */
package com.privarex.industry.module.upns;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;

public class TransitionService extends Service
{
    private static final int MAX_AGE_SECONDS = 30;

    /**
     * Whole seconds since the timestamp, truncated, so 45,500 ms gives 45.
     */
    private int getElapsedSeconds(long timestamp)
    {
        long currentTimestamp = System.currentTimeMillis();
        long elapsedMs = currentTimestamp - timestamp;
        return (int) (elapsedMs / 1000);
    }

    private void startContentActivity(String source)
    {
        Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra(".src", source);
        intent.putExtra(".fragmentType", 5);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TOP with SINGLE_TOP reuses
        // an instance already in the task and delivers the intent to it instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void startPlayerActivity(String source)
    {
        Intent intent = new Intent(this, DHRefactorPlayerActivity.class);
        intent.putExtra(".src", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.debug("TAG", "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug("TAG", "onStartCommand");

        if (intent == null)
        {
            // A null intent, as on a restart by the system, opens nothing.
            return super.onStartCommand(null, flags, startId);
        }

        long startTimestamp = intent.getLongExtra(".starttime", 0);
        String cameraSource = intent.getStringExtra(".src");
        // A missing start time reads as 0, so the age is huge and the content list opens; exactly
        // 30 seconds counts as old, and a start time in the future gives a negative age and opens
        // the player.
        int elapsedSeconds = getElapsedSeconds(startTimestamp);

        // Old events open the content list, recent ones go straight to the live player
        if (elapsedSeconds >= MAX_AGE_SECONDS)
        {
            startContentActivity(cameraSource);
        }
        else
        {
            startPlayerActivity(cameraSource);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
