package com.privarex.industry.media;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The last frame seen of each device, kept in memory to show while its stream starts.
 */
public class ThumbnailManager {

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String deviceId) {
        return deviceId == null ? null : cache.get(deviceId);
    }

    public void putBitmap(String deviceId, Bitmap bitmap) {
        if (deviceId != null && bitmap != null) {
            cache.put(deviceId, bitmap);
        }
    }
}
