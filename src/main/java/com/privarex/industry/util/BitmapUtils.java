/*
 * Decodes an image file at full size, with no sampling options.
 */
package com.privarex.industry.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeFileFull(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
