/*
 * Wraps a native converter that is reached through an opaque long handle. One of the two create
 * overloads must run first to obtain the handle. The setters, start and stop each pass that handle
 * to a native call and skip the call when it is 0, and destroy releases it and resets it to 0. A
 * native int result of 0 is read as success. A private helper can also resolve a host name to IP
 * address strings on a worker thread, waiting at most ten seconds.
 */
package com.pelderex.Raw2Mp4;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

public class CMMFRaw2Mp4 
{
	private static final String TAG = "CMMFRaw2Mp4";
	
	/**
	 * Native handle, where 0 means none was created or it was already destroyed; every public
	 * method checks it before making a native call.
	 */
	private long m_hRaw2Mp4Handle = 0;
	
	static {  
        // The libraries load once, in this listed order, when the class initializes, so they are
        // in place before any native method can run.
        System.loadLibrary("mv3_platform");  
        System.loadLibrary("mv3_common");
        System.loadLibrary("mp4mux");
        System.loadLibrary("mp4muxproxy");
        System.loadLibrary("mv3_sourceparser");
        System.loadLibrary("mv3_raw2mp4");
    }  
	
	/**
	 * Runs the lookup on its own thread and waits at most 10000 ms; if the lookup fails or has not
	 * finished by then, the parser's array is still unset and null is returned.
	 */
	private String[] getIPAddressArr(String host)
	{
		String[] ipAddressArr = null;
		
		try {
			HostParser parser = new HostParser(host);
			Thread thread = new Thread(parser);
			thread.start();

			thread.join(10000);
			ipAddressArr = parser.getIpAddressArr();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ipAddressArr;
	}


	/**
	 * Carries the lookup result between threads; the synchronized getter and setter let the
	 * waiting thread read what the worker thread wrote.
	 */
	private class HostParser implements Runnable {
	    private String host = "";
	    private String[] ipAddressArr = null;


	    public HostParser(String host) {
	        this.host = host;

	    }

	    /**
	     * Converts each resolved InetAddress to its textual form, keeping the resolver's order; an
	     * unknown host yields null rather than an empty array.
	     */
	    private String[] parseHostGetIPAddress(String host)
	    {
	        String[] ipAddressArr = null;

	    	try {
	            InetAddress[] ipInfoArr = InetAddress.getAllByName(host);
	            if( null != ipInfoArr &&  ipInfoArr.length > 0 )
	            {
	            	ipAddressArr = new String[ipInfoArr.length];
	            	for(int index = 0; index < ipInfoArr.length; index++)
	            	{
	            		ipAddressArr[index] = ipInfoArr[index].getHostAddress();
	            	}
	            }
	        } catch (UnknownHostException e) {
	        	e.printStackTrace();
	        }

	    	return ipAddressArr;
	    }

	    public synchronized String[] getIpAddressArr() {
	        return ipAddressArr;
	    }

	    @Override
		public void run() {
            setIpAddressArr(parseHostGetIPAddress(host));
		}

	    public synchronized void setIpAddressArr(String[] ipAddressArr) {
	        this.ipAddressArr = ipAddressArr;
	    }
	}
	
	private native void	_Raw2Mp4Destroy(long handle);
	private native long	_Raw2Mp4Create(int iloglevel, Object obj)
            throws IOException, IllegalArgumentException, IllegalStateException;
	private native int		_Raw2Mp4Open(long handle, String uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, IllegalStateException;
	private native boolean _Raw2Mp4Close(long handle) ;

	private native int		_Raw2Mp4SetBaseFileName(long handle, String uri);
	private native int		_Raw2Mp4SetMp4FileLength(long handle, float length);
	private native int		_Raw2Mp4SetMp4Path(long handle, String uri);
	private native int		_Raw2Mp4SetHttpsCertFile(long handle, String uri);
    private native int	   _Raw2Mp4SetWaterMarkInfo(long handle, String uri, String logo_path, int logo_pos, float logo_alpha);
    private native int	   _Raw2Mp4SetTimelineList(long handle, long[] buf);

    private native long	_Raw2Mp4Create2(int iloglevel, Object jlpObj, Object listener)
            throws IOException, IllegalArgumentException, IllegalStateException;

	/**
	 * Set by both create overloads and readable by callers because it is public.
	 */
	public OnProgressListener	mOnProgressListener = null;
    public interface OnProgressListener {
        void onProgressChange(long progress, boolean isFinish);
        void onFilePath(String filePath);
    }

    /**
     * Only the three-argument create overload sets this.
     */
    private CMMFStreamThumbnail.OnGetThumbnailListener mOnGetThumbnailListener = null;

    /**
     * Passes the listener to native creation; a 0 handle throws IllegalStateException, so true is
     * the only value this method returns.
     */
    public boolean create(int iloglevel, OnProgressListener listener)
            throws IllegalArgumentException, IllegalStateException, IOException
	{
		Log.i(TAG, "create" + " iloglevel:" + iloglevel + ", listener:" + listener);
		mOnProgressListener = listener;
		m_hRaw2Mp4Handle = _Raw2Mp4Create(iloglevel, listener);
		
		if( 0 == m_hRaw2Mp4Handle )
		{
			Log.i(TAG, "create" + " fail");
			
			throw new IllegalStateException("Raw2Mp4Create fail");
		}
		
		return true;
	}

	/**
	 * Works like the other overload but uses _Raw2Mp4Create2, which also hands the thumbnail
	 * listener to the native side.
	 */
	public boolean create(int iloglevel, OnProgressListener listener, CMMFStreamThumbnail.OnGetThumbnailListener onGetThumbnailListener)
			throws IllegalArgumentException, IllegalStateException, IOException
	{
		Log.i(TAG, "create" + " iloglevel:" + iloglevel + ", listener:" + listener);
		mOnProgressListener = listener;
		mOnGetThumbnailListener = onGetThumbnailListener;
		m_hRaw2Mp4Handle = _Raw2Mp4Create2(iloglevel, listener, onGetThumbnailListener);

		if( 0 == m_hRaw2Mp4Handle )
		{
			Log.i(TAG, "create" + " fail");

			throw new IllegalStateException("Raw2Mp4Create fail");
		}

		return true;
	}

	/**
	 * Resetting the handle to 0 makes a second destroy a no-op and makes later calls skip the
	 * native side.
	 */
	public void destroy()
	{
		Log.i(TAG, "destroy");
		
		if( 0 != m_hRaw2Mp4Handle )
		{
			_Raw2Mp4Destroy(m_hRaw2Mp4Handle);
			m_hRaw2Mp4Handle = 0;
		}
	}

	/**
	 * Each setter follows the same pattern: the result starts at 0, so with no handle nothing is
	 * sent and true is returned; otherwise true means the native call returned 0.
	 */
	public boolean setHttpsCertFile(String certPath)
	{
		Log.i(TAG, "setHttpsCertFile");
		
		int nResult = 0;
		if( 0 != m_hRaw2Mp4Handle )
		{
			nResult =  _Raw2Mp4SetHttpsCertFile(m_hRaw2Mp4Handle, certPath);
		}
		
		return (0 == nResult);
	}

	public boolean setMp4BaseFileName(String filePath)
	{
		Log.i(TAG, "setMp4BaseFileName");
		
		int nResult = 0;
		if( 0 != m_hRaw2Mp4Handle )
		{
			nResult =  _Raw2Mp4SetBaseFileName(m_hRaw2Mp4Handle, filePath);
		}
		
		return (0 == nResult);
	}

    public boolean setMp4FileLength(float nTime)
    {
        Log.i(TAG, "setMp4FileLength");

        int nResult = 0;
        if( 0 != m_hRaw2Mp4Handle )
        {
            nResult =  _Raw2Mp4SetMp4FileLength(m_hRaw2Mp4Handle, nTime);
        }

        return (0 == nResult);
    }
    
    public boolean setMp4Path(String path)
    {
        Log.i(TAG, "setMp4Path");
        
        int nResult = 0;
        if( 0 != m_hRaw2Mp4Handle )
        {
            nResult =  _Raw2Mp4SetMp4Path(m_hRaw2Mp4Handle, path);
        }
        
        return (0 == nResult);
    }
    
    public boolean setWaterMarkInfo(String logo_text, String logo_path, int logo_pos, float logo_alpha)
    {
        Log.i(TAG, "setWaterMarkInfo");
        
        int nResult = 0;
        if( 0 != m_hRaw2Mp4Handle )
        {
            nResult =  _Raw2Mp4SetWaterMarkInfo(m_hRaw2Mp4Handle, logo_text, logo_path, logo_pos,logo_alpha);
        }
        
        return (0 == nResult);
    }

	/**
	 * When a timeline list is given, it is set before _Raw2Mp4Open so it is in place at open time;
	 * a nonzero open result returns false, and with no handle true is returned.
	 */
	public boolean start(String uri, Map<String, String> headers, long[] buf)
            throws IllegalArgumentException, IllegalStateException, IOException
	{
		Log.i(TAG, "start");

		Log.i(TAG, "setDataSource path" + " sdk version:" + Build.VERSION.SDK_INT);

		int nResult = 0;
		if( 0 != m_hRaw2Mp4Handle )
		{
			      if(buf != null)
                    _Raw2Mp4SetTimelineList(m_hRaw2Mp4Handle, buf);
			nResult =  _Raw2Mp4Open(m_hRaw2Mp4Handle, uri, headers);
		}
		
		if( 0 != nResult )
		{
			Log.i(TAG, "start" + " fail");
			
			return false;
		}
		
		return true;
	}

	/**
	 * Unlike the setters and start, this returns false when there is no handle, because bResult
	 * starts as false.
	 */
	public boolean stop()
	{
		Log.i(TAG, "stop");
		
		boolean bResult = false;
		
		if( 0 != m_hRaw2Mp4Handle )
		{
			bResult = _Raw2Mp4Close(m_hRaw2Mp4Handle);
		}
		
		return bResult;
	}

}
