/*
 * Decodes image files into downsampled ARGB_8888 thumbnails, and scales and centre-crops bitmaps
 * to a requested size. decodeThumbnail first reads only the image bounds. It then picks a sample
 * size from a minimum-side limit and a pixel budget through calculateInSampleSize and
 * calculatePowerOfTwoSampleSize, and decodes the pixels. For MICRO_KIND it passes the result to
 * resizeBitmapWithOptions for a 96x96 crop. resizeBitmap and resizeBitmapWithOptions feed
 * scaleAndCropBitmap, which either pads a too-small source onto a blank canvas or scales it to
 * cover the target and crops the centre. FLAG_RECYCLE lets these methods recycle bitmaps they do
 * not return.
 */
package com.privarex.industry.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils2 {

    /**
     * Side lengths in pixels: 96 is the MICRO_KIND crop size and the minimum side for
     * non-MINI_KIND decodes, while 320 is the minimum side for MINI_KIND decodes.
     */
    public static final int THUMB_SIZE_SMALL = 96;
    public static final int THUMB_SIZE_LARGE = 320;
    /**
     * Constant used to indicate we should recycle the input in
     * {@link #resizeBitmapWithOptions(Bitmap, int, int, int)} unless the
     * output is the input.
     */
    public static final int FLAG_RECYCLE = 0x2;
    private static final int NO_FLAGS = 0;
    //调整图片大小时，是否已做cut处理
    private static final int FLAG_CROP = 0x1;
    /**
     * Pixel budgets for decoding: 16384 pixels for any targetSize but MINI_KIND, 196608 pixels for
     * MINI_KIND.
     */
    private static final int LOW_PIXEL_LIMIT = 64 * 256;
    private static final int HIGH_PIXEL_LIMIT = 64 * 3 * 1024;
    /**
     * -1 is the value that calculateInSampleSize reads as no limit for either argument.
     */
    private static final int NO_LIMIT = -1;

    /**
     * 设置bitmap加载屏幕的大小，降低内存占用
     *
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels, and
        // upperBound is the largest factor that keeps both sides at least minSideLength. For a
        // 4000x3000 image with 320 and 196608: lowerBound = ceil(sqrt(12000000 / 196608)) =
        // ceil(7.81) = 8, and upperBound = min(12, 9) = 9.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / ((double) maxNumOfPixels)));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        // When the side limit would allow less shrinking than the pixel budget demands, the budget
        // wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        // With a side limit set, the largest factor that still meets it is used, so the 4000x3000
        // example returns 9.
        if (minSideLength != -1) {
            return upperBound;
        }
        return lowerBound;
    }

    /**
     * 缩放比不超过8时取2的整数次幂，否则取8的倍数
     */
    private static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Values up to 8 round up to a power of two (3 becomes 4, 5 becomes 8). Values 9 to 12
        // round down to 8, and larger values round up to a multiple of 8 (13 becomes 16), so the
        // example's 9 becomes 8.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else if (initialSize <= 12) {
            roundedSize = 8 * (initialSize / 8);
        } else {
            roundedSize = 8 * ((initialSize + 7) / 8);
        }
        return roundedSize;
    }

    /**
     * 加载本地的图片
     *
     */
    public static Bitmap decodeThumbnail(String pathName, int targetSize) {
        // MINI_KIND gets the 320-pixel side and the larger pixel budget; every other targetSize
        // uses the small values.
        boolean onlyNeededSize = targetSize == MediaStore.Images.Thumbnails.MINI_KIND;
        int minSideLength = onlyNeededSize ? THUMB_SIZE_LARGE : THUMB_SIZE_SMALL;
        int maxNumOfPixels = onlyNeededSize ? HIGH_PIXEL_LIMIT : LOW_PIXEL_LIMIT;
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        new DecodeBuffer();
        try {
            fileInputStream = new FileInputStream(pathName);
            FileDescriptor fd = fileInputStream.getFD();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The first pass fills only outWidth and outHeight without allocating pixels. A width
            // or height of -1 means the header could not be read, and bitmap then stays null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            if (!(options.mCancel || options.outWidth == -1 || options.outHeight == -1)) {
                // The second pass decodes the pixels at the chosen sample size from the same
                // descriptor.
                options.inSampleSize = calculatePowerOfTwoSampleSize(options, minSideLength, maxNumOfPixels);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            }
            /**
             * 关闭流
             */
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // The resize call returns null for a null source, so a failed read yields null for
            // every targetSize.
            if (targetSize == MediaStore.Images.Thumbnails.MICRO_KIND) {
                return resizeBitmapWithOptions(null, THUMB_SIZE_SMALL, THUMB_SIZE_SMALL, FLAG_RECYCLE);
            }
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Failures other than IOException close the stream and then propagate to the caller.
            throw th;
        }
        if (targetSize == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND results are cropped to 96x96, and the decoded bitmap is recycled when a
            // new one replaces it.
            return resizeBitmapWithOptions(bitmap, THUMB_SIZE_SMALL, THUMB_SIZE_SMALL, FLAG_RECYCLE);
        }
        return bitmap;
    }

    /**
     * bitmap根据指定的规格重置大小
     *
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        return resizeBitmapWithOptions(bitmap, w, h, NO_FLAGS);
    }

    /**
     * bitmap根据传递的flag，进行相应处理
     */
    public static Bitmap resizeBitmapWithOptions(Bitmap source, int width, int height, int options) {
        if (source == null) {
            return null;
        }
        float scale;
        // FLAG_CROP is always added, so scaleAndCropBitmap takes its scale-and-crop path, where
        // the scale is recomputed from the aspect ratios.
        if (source.getWidth() < source.getHeight()) {
            scale = ((float) width) / ((float) source.getWidth());
        } else {
            scale = ((float) height) / ((float) source.getHeight());
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return scaleAndCropBitmap(matrix, source, width, height, FLAG_CROP | options);
    }

    /**
     * Without FLAG_CROP, and with the source smaller than the target on either side, the source's
     * centre is drawn unscaled into the centre of a new width x height bitmap. Otherwise the
     * source is scaled to cover the target and its centre is cropped out. The source is recycled
     * only with FLAG_RECYCLE, and only when the result is another object.
     */
    private static Bitmap scaleAndCropBitmap(Matrix scaleMatrix, Bitmap source, int width, int height, int options) {
        boolean cropped = (options & FLAG_CROP) != 0;
        boolean recycle = (options & FLAG_RECYCLE) != 0;
        Matrix initialMatrix = scaleMatrix;
        Bitmap bitmap = source;
        int deltaX = source.getWidth() - width;
        int deltaY = source.getHeight() - height;
        float minScale;
        if (!cropped && (deltaX < 0 || deltaY < 0)) {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            // Example: a 50x200 source into 100x100 gives srcRect (0,50)-(50,150), a 50x100 strip
            // from the middle. It is drawn at dstRect (25,0)-(75,100), leaving the new bitmap's
            // left and right margins transparent.
            int srcLeft = Math.max(NO_FLAGS, deltaX / 2);
            int srcTop = Math.max(NO_FLAGS, deltaY / 2);
            Rect srcRect = new Rect(srcLeft, srcTop, Math.min(width, source.getWidth()) + srcLeft, Math.min(height, source.getHeight()) + srcTop);
            Rect dstRect = new Rect();
            dstRect.left = (width - srcRect.width()) / 2;
            dstRect.top = (height - srcRect.height()) / 2;
            dstRect.right = width - dstRect.left;
            dstRect.bottom = height - dstRect.top;
            c.drawBitmap(source, srcRect, dstRect, null);
            if (recycle) {
                source.recycle();
            }
            return result;
        }
        float bitmapWidth = (float) source.getWidth();
        float bitmapHeight = (float) source.getHeight();
        float desiredWidth = (float) width;
        float desiredHeight = (float) height;
        // 缩放比在[0.9, 1.0]之间时不做缩放
        if (bitmapWidth / bitmapHeight > desiredWidth / desiredHeight) {
            // The source is relatively wider than the target, so its height sets the scale:
            // 400x300 into 96x96 gives 96/300 = 0.32 and a 128x96 bitmap.
            minScale = desiredHeight / bitmapHeight;
            if (minScale < 0.9f || minScale > 1.0f) {
                scaleMatrix.setScale(minScale, minScale);
            } else {
                initialMatrix = null;
            }
        } else {
            // Otherwise the width sets the scale, so the scaled height is at least the target
            // height.
            minScale = desiredWidth / bitmapWidth;
            if (minScale < 0.9f || minScale > 1.0f) {
                scaleMatrix.setScale(minScale, minScale);
            } else {
                initialMatrix = null;
            }
        }
        // A null matrix means the source is used unscaled, and bitmap stays the same object as
        // source.
        if (initialMatrix != null) {
            bitmap = Bitmap.createBitmap(source, NO_FLAGS, NO_FLAGS, source.getWidth(), source.getHeight(), initialMatrix, true);
        }
        if (recycle && bitmap != source) {
            source.recycle();
        }
        // The excess on each axis is split evenly, so the 128x96 example is cropped from x = 16, y
        // = 0.
        int cropX = Math.max(NO_FLAGS, bitmap.getWidth() - width);
        int cropY = Math.max(NO_FLAGS, bitmap.getHeight() - height);
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, cropX / 2, cropY / 2, width, height);
        // The intermediate is recycled when cropping produced a different object, unless it is the
        // caller's source and FLAG_RECYCLE is off.
        if (cropBitmap != bitmap && (recycle || bitmap != source)) {
            bitmap.recycle();
        }
        return cropBitmap;
    }

    /**
     * 用于缓存解码后的数据
     */
    private static class DecodeBuffer {
        public Bitmap bitmap;
        public byte[] data;
        public int height;
        public int width;
    }
}
