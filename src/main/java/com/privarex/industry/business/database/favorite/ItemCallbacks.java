/*
 * Callbacks a row binder calls out to. One reports taps on parts of an item, tagged with an enum
 * value. The other supplies grid sizes, thumbnails and favourite state from the host.
 */
package com.privarex.industry.business.database.favorite;

import android.graphics.Bitmap;
import android.view.View;

import com.privarex.industry.business.data.DeviceItem;

public interface ItemCallbacks {

    interface ItemSubClickListener<E extends Enum, T extends DeviceItem> {
        boolean onItemSubClick(View view, T item, E type);
    }

    interface ResourceCallback {
        int getRowCount();

        int getColumnCount();

        Bitmap getDefaultThumbnail();

        int getMaxWidth();

        int getMaxHeight();

        boolean isFavourite(final String deviceId);
    }
}
