package com.privarex.industry.view.camera.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The device list; its rows anchor the first-use guide.
 */
public class DHCameraListView extends RecyclerView {

    public DHCameraListView(Context context) {
        super(context);
    }

    public DHCameraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
