/*
 * Wraps a native image-stitching object that the constructor creates and holds as a long handle.
 * The angle-string and bitmap-stitching methods pass that handle to native code. getAngle writes
 * its result into a caller-supplied AngleResult. finalize deletes the native object when the
 * garbage collector finalizes this one.
 */
package com.pelderex.imageStitch;

import android.graphics.Bitmap;

public class CMMFImageHorizontalStitch
{
	private static final String strVersion = "1.0.1";
    static {  
        System.loadLibrary("ImageStitch");  
    }  
    
    private long handle = 0;
    private native long createImageStitchNative();
    private native void deleteImageStitchNative(long innerObj);
    /**
     * Takes no handle, unlike the other instance natives.
     */
    private native int getAngleNative(int startX, float firstPicRectLU_X, float firstPicRectLU_Y, float firstPicRectRD_X, float firstPicRectRD_Y, String angePointArrString, AngleResult result);
    private native String getAngleArrayStringNative(long innerObj);
    private native Bitmap getStitchBitmapWithBitmapsNative(long innerObj, Bitmap[] sourceBitmaps);

    /**
     * Runs only when the garbage collector finalizes the object, so the native object is freed
     * then and not at any fixed point.
     */
    @Override
    public void finalize()
    {
    	deleteImageStitchNative(handle);
    }
    
    /**
     * Out-parameter filled by getAngleNative; angleValue stays 0 until that call writes it.
     */
    public static class AngleResult {
		public float angleValue = 0;
	}

    public CMMFImageHorizontalStitch()
    {
         handle = createImageStitchNative();
    }
     
    public int getAngle(int startX, float firstPicRectLU_X, float firstPicRectLU_Y, float firstPicRectRD_X, float firstPicRectRD_Y, String angePointArrString, AngleResult result) 
    {
        // A null or empty point string is replaced by the native object's own angle array string,
        // so callers may omit it.
        if(angePointArrString == null || angePointArrString.length() == 0) {
        	angePointArrString = getAngleArrayStringNative(handle);
        }
        
        return getAngleNative(startX, firstPicRectLU_X, firstPicRectLU_Y, firstPicRectRD_X, firstPicRectRD_Y, angePointArrString,  result);
    }
     
    public String getAnglePointArrayString()
    {
         return getAngleArrayStringNative(handle);
    }
     
    public Bitmap getStitchBitmapWithBitmaps(Bitmap[] sourceBitmaps)
    {
         return getStitchBitmapWithBitmapsNative(handle, sourceBitmaps);
    }

    public static String getVersion()
    {
        return strVersion;
    }
}
