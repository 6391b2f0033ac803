package com.privarex.industry.view.live;

import android.content.Context;

/**
 * Holds the context the timeline tips are shown in.
 */
public class TimelineTipHelper {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
