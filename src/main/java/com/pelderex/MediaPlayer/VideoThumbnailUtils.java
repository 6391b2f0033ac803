package com.pelderex.MediaPlayer;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频缩略图工具类
 */
public class VideoThumbnailUtils
{
	private static final String TAG = "VideoThumbnailUtils";
	private long mNativeContext;	// 本地实例

	/**
	 * Set by prepare() and cleared by release(). While it is true, setTargetSize and
	 * setOutputFormat do nothing.
	 */
	private boolean m_bStarted;		// 是否已调用 prepare

	/**
	 * These defaults must match the ones restored in release().
	 */
	Bitmap.Config m_targetConfig = Bitmap.Config.RGB_565;
	int m_targetWidth = 0;
	int m_targetHeight = 0;

	private native void _setDataSource(String path, int flags) throws IOException;
	private native void _setDataSource(FileDescriptor fd, long offset, long length, int flags) throws IOException;
	private native void _setDataSource(Object player) throws IOException;
	private native void _release();
	private native void _captureFrame(int msec, byte[] buf);
	private native void _prepare();
	private native void _setSeekMode(int seekMode);
	private native void _setRotation(int rotation);
	private native void _setTargetSize(int width, int height);
	private native void _setFillStyle(int fillStyle);
	private native void _setOutputFormat(int pixelFormat);
	private native void _setAllowBlankOutput(boolean bAllow);
	private native void _setConfigFile(String configFile, boolean bReportError);
	private native boolean _isSeekable();
	private native int _getAudioInfo(Object audiocodecInfo);
	private native String _extractMetadata(int key);
	private native int _getVideoInfo(Object videocodecInfo);
	private native int _getClipInfo(Object clipInfo);
	private native int _getCaptureFrameTime();
	
	public static final int DECODE_MODE_DEFAULT = 0;
	public static final int DECODE_MODE_PREFER_HW = 1;

	public static final int SEEKMODE_KEYFRAME_ONLY = 0;
	public static final int SEEKMODE_CONTINUOUS = 1;
	public static final int SEEKMODE_CYCLEPLAY = 2;
	
	public static final int ROTATE_0 = 0;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_180 = 180;
	public static final int ROTATE_270 = 270;	

	public static final int FILL = 0;
	public static final int FIT_IN = 1;
	public static final int FIT_OUT = 2;
	
	
	public static final int CAPTURE_NEXT_FRAME = -1;

	private VideoInfo mVideoInfo;
	/**
	 * Cached values; they stay zero until a setDataSource call succeeds.
	 */
	public int getVideoWidth() { return mVideoInfo.width; }
	public int getVideoHeight() { return mVideoInfo.height; }
	
	private AudioInfo mAudioInfo;	
	private ClipInfo mClipInfo;
	public int getDuration() { return mClipInfo.duration; }
	
	private class ClipInfo
	{	
		public int type;
		public int duration;
		public int bitRate;
		public long fileSize;	
		
		public ClipInfo()
		{
			type = 0;
			duration = 0;
			bitRate = 0;
			fileSize = 0;			
		}
	}
	
	private class VideoInfo
	{
		public VideoInfo()
		{
			type = 0;
			bitRate = 0;
			frameRate = 0.0f;
			width = 0;
			height = 0;
			duration = 0;
		}
		public int type;
		public int bitRate;
		public float frameRate;
		public int width;
		public int height;
		public int duration;
	}
	
	private class AudioInfo
	{
		public AudioInfo()
		{
			type = 0;
			bitRate = 0;
			sampleRate = 0;
			bitsPerSample = 0;
			channel = 0;
			duration = 0;
		}
		public int type;
		public int bitRate;			
		public int sampleRate;
		public int bitsPerSample;
		public int channel;
		public int duration;		
	}
	
	/**
	 * Packs the int most significant byte first, e.g. 0x41424344 gives "ABCD". A type of 0 gives
	 * four NUL characters, not an empty string.
	 */
	private String convertFourCC(int type)
	{
		return String.format("%c%c%c%c",
				(type >> 24) & 0xff,
				(type >> 16) & 0xff,
                (type >> 8) & 0xff,
                (type) & 0xff);		
	}
	
	public static final int METADATA_KEY_DURATION = 9;
	public static final int METADATA_KEY_FRAME_RATE = 17;
	
	public static final int METADATA_KEY_FILE_TYPE = 1000;
	
	public static final int METADATA_KEY_FILE_BITRATE = 1001;
	
	public static final int METADATA_KEY_FILE_SIZE = 1002;
	
	
	public static final int METADATA_KEY_AUDIO_TYPE = 2000;
	public static final int METADATA_KEY_AUDIO_BITRATE = 2001;
	public static final int METADATA_KEY_AUDIO_SAMPLERATE = 2002;
	public static final int METADATA_KEY_AUDIO_BITSPERSAMPLE = 2003;
	public static final int METADATA_KEY_AUDIO_CHANNEL = 2004;

	public static final int METADATA_KEY_VIDEO_TYPE = 3000;
	public static final int METADATA_KEY_VIDEO_BITRATE = 3001;
	public static final int METADATA_KEY_VIDEO_WIDTH = 3002;
	public static final int METADATA_KEY_VIDEO_HEIGHT = 3003;	
	
	/**
	 * Known keys are answered from the info cached by the last setDataSource call. Before any
	 * source is set, they report the constructor zeros.
	 */
	public String extractMetadata(int key)
	{
		switch (key)
		{
			case METADATA_KEY_FILE_TYPE:
			{
				return convertFourCC(mClipInfo.type);
				
			}
			case METADATA_KEY_FILE_BITRATE:
			{
				return String.format("%d", mClipInfo.bitRate);
				
			}
			case METADATA_KEY_AUDIO_TYPE:
			{
				return convertFourCC(mAudioInfo.type);
			}
			case METADATA_KEY_AUDIO_BITRATE:
			{
				return String.format("%d", mAudioInfo.bitRate);
			}
			case METADATA_KEY_AUDIO_SAMPLERATE:
			{
				return String.format("%d", mAudioInfo.sampleRate);
				
			}
			case METADATA_KEY_AUDIO_BITSPERSAMPLE:
			{
				return String.format("%d", mAudioInfo.bitsPerSample);
			}
			case METADATA_KEY_AUDIO_CHANNEL:
			{
				return String.format("%d", mAudioInfo.channel);
				
			}
			case METADATA_KEY_VIDEO_TYPE:
			{
				return convertFourCC(mVideoInfo.type);
				
			}
			case METADATA_KEY_VIDEO_BITRATE:
			{
				return String.format("%d", mVideoInfo.bitRate);
				
			}	
			case METADATA_KEY_VIDEO_WIDTH:
			{
				return String.format("%d", mVideoInfo.width);
				
			}			
			case METADATA_KEY_VIDEO_HEIGHT:
			{
				return String.format("%d", mVideoInfo.height);			
			}
			// Duration comes from the clip info, not the video stream info.
			case METADATA_KEY_DURATION:
			{
				return String.format("%d", mClipInfo.duration);
			}
			
			case METADATA_KEY_FRAME_RATE:
			{
				// Two decimals in the default locale, so the separator may be a comma, e.g.
				// "29,97".
				return String.format("%.2f", mVideoInfo.frameRate);				
			}
			
			default:
			{
				break;
			}			
		}
		// 其他键交给本地层处理
		return _extractMetadata(key);

	}
	

	public boolean isSeekable()
	{
		return _isSeekable();
	}
	
	public int getCaptureFrameTime()
	{
		return _getCaptureFrameTime();
	}	
	
	/**
	 * Default constructor. Consider using one of the static createVideoThumbnail()
	 * methods instead.
	 */
	public VideoThumbnailUtils()
	{
		mNativeContext = 0;
		m_bStarted = false;
		
		mVideoInfo = new VideoInfo();
		mAudioInfo = new AudioInfo();
		mClipInfo = new ClipInfo();
		
		Log.v(TAG, "VideoThumbnailUtils");
		
	}

	public void setRotation(int rotation)
	{
		_setRotation(rotation);
	}
	
	/**
	 * Ignored without notice once prepare() has run, so call it before prepare(). The Java copy is
	 * kept because captureFrame sizes its buffer from it.
	 */
	public void setTargetSize(int width, int height)
	{
		if(m_bStarted)
			return;
		else
		{	
			m_targetWidth = width;
			m_targetHeight = height;
			_setTargetSize(width, height);
		}
	}
	   
	public void setFillStyle(int fillStyle)
	{
		_setFillStyle(fillStyle);
	}

	public void setSeekMode(int seekMode)
	{
		_setSeekMode(seekMode);
	}

	public void setConfigFile(String configFile)
	{
		_setConfigFile(configFile, false);
	}
	
	public void setAllowBlankOutput(boolean bAllow)
	{
		_setAllowBlankOutput(bAllow);
	}
	
	/**
	 * The flag is set before the native call. So even if _prepare throws, the size and format
	 * setters stay locked until release().
	 */
	public void prepare()
	{
		m_bStarted = true;
		_prepare();
	}

    /**
     * Captures a video frame at the given time position for a given source, whose
     * data source is set via {@link #setDataSource(String)} or
     * {@link #setDataSource(FileDescriptor, long, long, int)} method prior to calling
     * this method.
     *
     * @param timeMs the time frame position expressed in millisecond
     *
     * @return the frame at the specified time position.
     */
	public Bitmap captureFrame(int timeMs) throws IOException
	{
		Bitmap bitmap = null;
		
		// The target size must be set first. With the default 0x0 size, Bitmap.createBitmap throws
		// IllegalArgumentException, and the thumbnail helpers turn that into a null result.
		bitmap = Bitmap.createBitmap(m_targetWidth, m_targetHeight, m_targetConfig);
		
		// 行宽按 4 像素对齐
		int size = (m_targetWidth+3)/4*4*m_targetHeight;
		
		// Rows are padded to a multiple of 4 pixels and then scaled by bytes per pixel. For
		// example, 101x10 gives 104*10 = 1040 pixels, or 2080 bytes in RGB_565 and 4160 in
		// ARGB_8888. Any other config keeps one byte per pixel.
		if(m_targetConfig == Bitmap.Config.RGB_565)
		{
		    size*=2;
		}
		else if(m_targetConfig == Bitmap.Config.ARGB_8888)
		{
		    size*=4;
		}
		
		byte[] data = new byte[size];
		
		_captureFrame(timeMs, data);
		
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
				
		return bitmap;
	}

	/**
	 * Sets the data source from the given player.
	 *
	 * @param player the player whose data source is to be used
	 */
	public void setDataSource(CMMFMediaPlayer player) throws IOException
	{
		// Each source change refreshes clip, video and audio info in this order, so the getters
		// and extractMetadata reflect the newest source.
		_setDataSource(player);
	
		_getClipInfo(mClipInfo);
	
		_getVideoInfo(mVideoInfo);
	
		_getAudioInfo(mAudioInfo);
	}
	
	/**
	 * Sets the data source (file-path or http URL) to use. The source of
	 * data is specified by the path.
	 *
	 * @param path          the path of the file, or the http URL
	 */
	public void setDataSource(String path) throws IOException
	{
		setDataSource(path, 0);
	}

	public void setDataSource(String path, int flags) throws IOException
	{
		_setDataSource(path, flags);

		_getClipInfo(mClipInfo);

		_getVideoInfo(mVideoInfo);
		
		_getAudioInfo(mAudioInfo);	
	}

	/**
	 * Sets the data source (FileDescriptor) to use.
	 *
	 * @param fd the FileDescriptor for the file you want to play
	 */
	public void setDataSource(FileDescriptor fd) throws IOException
	{
		// intentionally less than LONG_MAX
		setDataSource(fd, 0, 0x7ffffffffffffffL, 0);
	}

	/**
	 * Sets the data source (FileDescriptor) to use.
	 *
	 * @param fd the FileDescriptor for the file you want to play
	 * @param offset the offset into the file where the data to be played starts, in bytes
	 * @param length the length in bytes of the data to be played
     * @param flags flag bit to pass to cmmf player
	 */
	public void setDataSource(FileDescriptor fd, long offset, long length, int flags)
			throws IOException
	{
		_setDataSource(fd, offset, length, flags);
		
		_getClipInfo(mClipInfo);

		_getVideoInfo(mVideoInfo);
		
		_getAudioInfo(mAudioInfo);
	}


	/**
	 * Also locked after prepare(). Any code other than 4 or 1 is only logged, and the previous
	 * config and native format stay in effect.
	 */
	public void setOutputFormat(int pixelFormat)
	{
		if(m_bStarted)
			return;
		
		switch(pixelFormat)
		{
		case 4:		// RGB565
		    m_targetConfig = Bitmap.Config.RGB_565;
		    _setOutputFormat(pixelFormat);
		    break;
		case 1:		// RGBA8888
		    m_targetConfig = Bitmap.Config.ARGB_8888;
		    _setOutputFormat(pixelFormat);
		    break;
		default:
		    Log.e(TAG, "Unsupported pixel format");
		    break;
		}
	}

	/**
	 * Releases resources associated with this VideoThumbnailUtils object.
	 * It is considered good practice to call this method when you're
	 * done using the VideoThumbnailUtils.
	 */
	public void release()
	{
		// Restores the constructor defaults so the object can be set up again. The started flag is
		// cleared only after _release returns, so if it throws, the setters stay locked.
		m_targetWidth = 0;
		m_targetHeight = 0;
		m_targetConfig = Bitmap.Config.RGB_565;
		
		_release();
		
		m_bStarted = false;
	}

	private static final int mNativeMethodCount = 19;	
	
	/**
	 * Creates a video thumbnail for a video file. The returned bitmap's width and height as
	 * requested.
	 *
	 * @param filePath the path of video file to be used as a thumbnail for.
	 * @param width the requested thumbnail width.
	 * @param height the requested thumbnail height.
	 * @return Bitmap, or NULL on failure.
	 */
	public static Bitmap createVideoThumbnail(String filePath, int width, int height)
	{
		// Order matters: the source is set before the size and before prepare(), because prepare()
		// locks the size. Any RuntimeException or IOException yields null. Release is always
		// attempted, and its RuntimeException is swallowed.
		VideoThumbnailUtils mp = new VideoThumbnailUtils();
		
		Bitmap bitmap = null;
		
		try
		{
		    mp.setDataSource(filePath);	
		    mp.setAllowBlankOutput(true);	
		    mp.setTargetSize(width, height);
		    mp.prepare();
		    bitmap = mp.captureFrame(0);
		}
		catch(RuntimeException e)  
		{
			bitmap = null;
		} 
		catch (IOException e)
		{
			bitmap = null;
		}
		
		try
		{
			mp.release();
		}
		catch(RuntimeException e)
		{
		}
		
		return bitmap;
		
	}

	/**
	 * Creates a video thumbnail for a video file based on a given filePath and time. The returned
	 * bitmap's width and height will be set according your original video's configuration.
	 *
	 * @param videoPath the path of video file to be used as a thumbnail for.
	 * @param timeUs the time position to be used as a thumbnail for.
	 * @return Bitmap, or NULL on failure.
	 */
	public static Bitmap captureVideoFrame(String videoPath, int timeUs)
	{
		VideoThumbnailUtils mp = new VideoThumbnailUtils();
		
		Bitmap bitmap = null;
		
		try
		{
		    mp.setDataSource(videoPath);	
		    // The source's own dimensions are only known after setDataSource, so the size is taken
		    // here. timeUs is passed on unchanged as captureFrame's millisecond position.
		    mp.setTargetSize(mp.getVideoWidth(), mp.getVideoHeight());
		    mp.prepare();
		    bitmap = mp.captureFrame(timeUs);
		}
		catch(RuntimeException e)
		{
			bitmap = null;
		} 
		catch (IOException e)
		{
			bitmap = null;
		}
		
		try
		{
			mp.release();
		}
		catch(RuntimeException e)
		{
		}
		
		return bitmap;
	}	
	
}
