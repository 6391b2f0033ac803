/*
 * Uses a CMMFRaw2Mp4 to take thumbnails from a stream and delivers them through an
 * OnGetThumbnailListener. create builds the converter with a do-nothing progress listener plus the
 * caller's thumbnail listener. startGetThumbail sets the output path and starts the converter,
 * while stop and destroy forward to it. Each method skips the converter when it is null.
 */
package com.pelderex.Raw2Mp4;

import android.graphics.YuvImage;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class CMMFStreamThumbnail
{
    private static final String TAG = "CMMFStreamThumbnail";
    CMMFRaw2Mp4 mRaw2mp4 = null;
    /**
     * Passed to the converter's create; its callbacks are empty, so progress and file-path events
     * are dropped.
     */
    CMMFRaw2Mp4.OnProgressListener mListener = new CMMFRaw2Mp4.OnProgressListener() {
        @Override
        public void onProgressChange(long progress, boolean isFinish) {
        }

        @Override
        public void onFilePath(String filePath) {

        }
    };

    private CMMFRaw2Mp4 m_hRaw2Mp4 = null;

    private OnGetThumbnailListener mOnGetThumbnailListener;

    public interface OnGetThumbnailListener {
        void onMessage(long timestamp,  final YuvImage out_image);
    }

    /**
     * The caller's listener goes to the three-argument create overload, which passes it on to
     * native creation.
     */
    public boolean create(int iloglevel, OnGetThumbnailListener listener)
            throws IllegalArgumentException, IllegalStateException, IOException
    {

        Log.i(TAG, "create" + " iloglevel:" + iloglevel + ", listener:" + listener);
        mOnGetThumbnailListener = listener;
        m_hRaw2Mp4 = new CMMFRaw2Mp4();
        if(false == m_hRaw2Mp4.create(iloglevel,mListener, mOnGetThumbnailListener ))
        {
            Log.i(TAG, "create" + " fail");

            m_hRaw2Mp4.destroy();
            m_hRaw2Mp4 = null;
            throw new IllegalStateException("CMMFStreamThumbnail Raw2Mp4Create fail");
        }

        return true;
    }

    public void destroy()
    {
        Log.i(TAG, "destroy");

        if( null != m_hRaw2Mp4 )
        {
            m_hRaw2Mp4.destroy();
        }
        m_hRaw2Mp4 = null;
    }

    /**
     * Calls start with no headers and no timeline list; with no converter, bResult stays true and
     * true is returned.
     */
    public boolean startGetThumbail(String uri)

            throws IllegalArgumentException, IllegalStateException, IOException
    {
        Log.i(TAG, "start");

        Log.i(TAG, "setDataSource path" + " sdk version:" + Build.VERSION.SDK_INT);

        boolean bResult = true;
        if( null != m_hRaw2Mp4 )
        {
            m_hRaw2Mp4.setMp4Path("/mnt/sdcard/");
            bResult =  m_hRaw2Mp4.start(uri, null,null);
        }

        if( !bResult )
        {
            Log.i(TAG, "start" + " fail");

            return false;
        }

        return true;
    }

    /**
     * Returns true when no converter exists, otherwise whatever the converter's stop returns.
     */
    public boolean stop()
    {
        Log.i(TAG, "stop");

        boolean bResult = true;

        if( null != m_hRaw2Mp4 )
        {
            bResult =  m_hRaw2Mp4.stop();
        }

        return bResult;
    }
}
