/*
 * Builds and reads the fixed-layout binary messages of a peer command protocol. UserCmd holds the
 * command codes, and each message class implements IDataMethod: getBytes writes its fields into a
 * byte array at fixed offsets, and parse reads them back from the same offsets. Integers take 4
 * bytes and longs 8 through ByteUtils, and strings are UTF-8 in fixed-width slots that stay
 * zero-filled past the text. The request classes put their command code first, so a caller builds
 * a request, sends getBytes, and fills a matching object with parse. DeviceStreamInfo can also
 * pass between Android components as a Parcelable.
 */
package com.privarex.industry.business.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.privarex.industry.util2.AppException;
import com.v2.clsdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

public class PeerMessage {
	/**
	 * Upper bound for one send, 64 * 1024 = 65536 bytes.
	 */
	public static final int MAXDATASEND = 64 * 1024;
	public static final int MAX_DEVICE_NAME = 40;
	public static final int MAX_PATH = 260;
	public static final int MAX_DISPLAY_NAME = 260;
	public static final int MAX_ARTIST_PATH = 100;
	public static final int MAX_ALBUM_PATH = 100;
	public static final int MAX_MAC_ADDR = 12;
	public static final int MAX_DEVICE_ID = 40;
	/**
	 * Only the top bit of an int is set, so this constant equals Integer.MIN_VALUE and is negative
	 * when read as a signed value.
	 */
	public static final int UPLOAD_APP_ID_FLAG = 0x80000000;

	/**
	 * Plain holder for one recorded video's metadata; it has no byte layout or parse logic of its
	 * own.
	 */
	public static class RecordVideos {
		public int dwSize;
		public int version;
		public long fileTime;
		public String filename;
		public String path;
		public String nasId;
		public String nasName;
		/**
		 * Starts at 0 unless a caller assigns a type.
		 */
		public int filetype = 0;
		public double timeZone;
		public String timezoneid;
		public String downloadServerPath;
		public int mode;
		public String ownerId;
		public int duration;

		public String startTime; // 文档time
		public long cloudTime; // 视频中得time
		public long itemId;
		public String thumbpath;
		public String macID;
		public String macName;
		public long size;
	}

	/**
	 * Most reply codes are the request code plus 0x8000, for example 0x700 gets 0x8700. Keep that
	 * pairing when adding a command so replies can be matched to requests.
	 */
	public static class UserCmd {
		public static final int CMD_GetDeviceConfiguration = 0x700;
		public static final int CMD_GetDeviceConfiguration_Rec = 0x8700;
		public static final int CMD_SetDeviceConfiguration = 0x701;
		public static final int CMD_SetDeviceConfiguration_Rec = 0x8701;
		public static final int CMD_DoEnforce = 0x720;
		/**
		 * Written as an offset so the reply code follows the request code: 0x720 + 0x8000 =
		 * 0x8720.
		 */
		public static final int CMD_DoEnforce_Rec = CMD_DoEnforce + 0x8000;

		public static final int CMD_GetClientConfiguration = 0x702;
		public static final int CMD_GetClientConfiguration_Rec = 0x8702;
		public static final int CMD_SetClientConfiguration = 0x703;
		public static final int CMD_SetClientConfiguration_Rec = 0x8703;

		public static final int CMD_GetRecordVideo = 0x806;
		public static final int CMD_GetRecordVideo_Rec = 0x8806;
		public static final int CMD_GetRecordVideoByIPCamera_Rec = 0x8806;
		public static final int CMD_GetRecordVideoByIPCamera = 0x807;

		public static final int CMD_PushNotification = 0x710;
		public static final int CMD_PushNotification_Rec = 0x8710;

		public static final int CMD_PushIPCameraTime = 0x71b;

		public static final int CMD_PushStubStatus = 0x715;

		public static final int CMD_GetPreviewTotalNum = 0x705;
		public static final int CMD_GetPreviewTotalNum_Rec = 0x8705;

		public static final int CMD_ResetDevicePreviewNum = 0x714;
		public static final int CMD_ResetDevicePreviewNum_Rec = 0x8714;

		public static final int CMD_GetDeviceStreamInfo = 0x704;
		public static final int CMD_GetDeviceStreamInfo_Rec = 0x8704;

		public static final int CMD_GetStreamImage = 0x711;
		public static final int CMD_GetStreamImage_Rec = 0x8711;

		public static final int CMD_ClearAccount = 0x900;
		public static final int CMD_ClearAccount_Rec = 0x8900;

		/**
		 * Unlike the other reply codes, this one does not have the 0x8000 bit set.
		 */
		public static final int CMD_Err_Rec = 0x7900;

		public static final int ENFORCE_SET_TIME_ZONE = 0x1;

		/**
		 * The remaining codes select configuration items, not commands.
		 */
		public static final int CONFIGURATION_DEVICE_SCHEDULE_RECORDING = 0x0004;
		public static final int CONFIGURATION_DEVICE_MUTE_SCHEDULE = 0x0037;
		public static final int CONFIGURATION_DEVICE_MOTION_REGION = 0x0038;
		public static final int CONFIGURATION_DEVICE_VIDEO_QUALITY = 0x0039;
	}

	/**
	 * Describes one device stream in a 149-byte record. Offsets are size 0, id 4, url 8 to 135,
	 * height 136, width 140, mediaType 144 and fps 148.
	 */
	public static class DeviceStreamInfo implements IDataMethod, Parcelable {
		/**
		 * 4 + 4 + 128 + 4 + 4 + 4 + 1 = 149. It can use the URL length declared below because that
		 * length is a compile-time constant.
		 */
		public static final int fixSize = 4 + 4 + DeviceStreamInfo.DEVICE_STREAMINFO_URL_MAX_LEN + // size+id+url
				4 + 4 + 4 + 1;// resoltion+ mediaType+
								// fps

		private static final int DEVICE_STREAMINFO_URL_MAX_LEN = 128;
		public static int DEVICE_STREAM_MEDIA_TYPE_UNKNOWN = -1;
		public static int DEVICE_STREAM_MEDIA_TYPE_MJPEG = 1;
		public static int DEVICE_STREAM_MEDIA_TYPE_H264;

		public int size;
		public int id;
		public String url;
		public int resolution_width;
		public int resolution_height;
		/**
		 * Stays -1 until parse or the caller sets a known type.
		 */
		public int mediaType = DEVICE_STREAM_MEDIA_TYPE_UNKNOWN;
		public byte fps;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			// The new array is zero-filled, so a URL shorter than 128 bytes is followed by zeros
			// in its slot.
			byte[] buf = new byte[fixSize];
			System.arraycopy(ByteUtils.intToBytes(this.size), 0, buf, 0, 4);
			System.arraycopy(ByteUtils.intToBytes(this.id), 0, buf, 4, 4);
			// url must be non-null. A URL longer than 128 UTF-8 bytes is cut at 128, which can
			// split a multi-byte character.
			byte[] urlBytes = this.url.getBytes("UTF-8");
			System.arraycopy(urlBytes, 0, buf, 8,
					Math.min(urlBytes.length, DEVICE_STREAMINFO_URL_MAX_LEN));
			// Height is written before width, and parse and the Parcel code use the same order.
			// Changing one without the others swaps the two values.
			System.arraycopy(ByteUtils.intToBytes(this.resolution_height),
					0, buf, 8 + DEVICE_STREAMINFO_URL_MAX_LEN, 4);
			System.arraycopy(ByteUtils.intToBytes(this.resolution_width), 0,
					buf, 8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4, 4);
			System.arraycopy(ByteUtils.intToBytes(this.mediaType), 0, buf,
					8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4 + 4, 4);
			System.arraycopy(new byte[] { this.fps }, 0, buf,
					8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4 + 4 + 4, 1);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			// one buffer for all fields; the extra byte keeps the url zero-terminated
			byte[] temp = new byte[DEVICE_STREAMINFO_URL_MAX_LEN + 1];
			// temp is reused for every field, so each read relies on the copy above it overwriting
			// the leading bytes.
			System.arraycopy(data, 0, temp, 0, 4);
			this.size = (int) ByteUtils.bytesToInt(temp);

			System.arraycopy(data, 4, temp, 0, 4);
			this.id = (int) ByteUtils.bytesToInt(temp);

			// Only 128 bytes are copied into the 129-byte temp, so its last byte is never written
			// and stays zero.
			System.arraycopy(data, 8, temp, 0, DEVICE_STREAMINFO_URL_MAX_LEN);
			this.url = ByteUtils.bytesToUtf8String(temp, 0, -1);

			System.arraycopy(data, 8 + DEVICE_STREAMINFO_URL_MAX_LEN, temp, 0,
					4);
			this.resolution_height = (int) ByteUtils.bytesToInt(temp);

			System.arraycopy(data, 8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4, temp,
					0, 4);
			this.resolution_width = (int) ByteUtils.bytesToInt(temp);

			System.arraycopy(data, 8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4 + 4,
					temp, 0, 4);
			this.mediaType = (int) ByteUtils.bytesToInt(temp);

			// The final field is a single byte, so fps is taken straight from temp[0] without
			// conversion.
			System.arraycopy(data, 8 + DEVICE_STREAMINFO_URL_MAX_LEN + 4 + 4
					+ 4, temp, 0, 1);
			this.fps = temp[0];
		}

		/**
		 * Fields must be read in exactly the order writeToParcel writes them, because a Parcel has
		 * no field names.
		 */
		public static final Parcelable.Creator<DeviceStreamInfo> CREATOR = new Parcelable.Creator<DeviceStreamInfo>() {
			@Override
			public DeviceStreamInfo createFromParcel(Parcel in) {
				DeviceStreamInfo mStreamInfo = new DeviceStreamInfo();

				mStreamInfo.size = in.readInt();
				mStreamInfo.id = in.readInt();
				mStreamInfo.url = in.readString();
				mStreamInfo.resolution_height = in.readInt();
				mStreamInfo.resolution_width = in.readInt();
				mStreamInfo.mediaType = in.readInt();
				mStreamInfo.fps = in.readByte();

				return mStreamInfo;
			};

			@Override
			public DeviceStreamInfo[] newArray(int size) {
				return new DeviceStreamInfo[size];
			}
		};

		@Override
		public int describeContents() {
			// Returns 0 because the record holds only primitives and a String, with no file
			// descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(size);
			dest.writeInt(id);
			dest.writeString(url);
			dest.writeInt(resolution_height);
			dest.writeInt(resolution_width);
			dest.writeInt(mediaType);
			dest.writeByte(fps);
		}
	}

	/**
	 * int cmd; //USERCMD_GetDeviceStreamInfo int size; //sizeof(DEVICE_STREAMINFO)
	 */
	public static class GetDeviceStreamInfoRequest implements IDataMethod {
		/**
		 * Eight bytes: the command code, then the size of the reply the caller expects.
		 */
		public static final int fixSize = 4 + 4;

		private int cmd = UserCmd.CMD_GetDeviceStreamInfo;
		/**
		 * Defaults to DeviceStreamInfo.fixSize, 149, so the request announces how many bytes a
		 * DeviceStreamInfo reply takes.
		 */
		private int size = DeviceStreamInfo.fixSize;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixSize];
			System.arraycopy(ByteUtils.intToBytes(this.cmd), 0, buf, 0, 4);
			System.arraycopy(ByteUtils.intToBytes(this.size), 0, buf, 4, 4);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			// Four bytes of value plus one spare. Each int is copied into the leading bytes before
			// it is converted.
			byte[] buf = new byte[4 + 1];
			System.arraycopy(data, 0, buf, 0, 4);
			// parse overwrites the default command code and size with whatever the buffer holds.
			this.cmd = (int) ByteUtils.bytesToInt(buf);
			System.arraycopy(data, 4, buf, 0, 4);
			this.size = (int) ByteUtils.bytesToInt(buf);
		}

	}

	/**
	 * Schedule entry of 4 + 4 + 4 + 8 + 8 = 28 bytes. dwsize is at 0, repeatMode at 4, repeat at
	 * 8, starttime at 12 and endtime at 20.
	 */
	public static class ScheduleInfo implements IDataMethod {
		public static final int fixedsize = 4 + 4 + 4 + 8 + 8;
		public int dwsize = 0;
		public int repeatMode = 0;
		public int repeat = 0;
		public long starttime = 0;
		public long endtime = 0;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixedsize];
			System.arraycopy(ByteUtils.intToBytes(this.dwsize), 0, buf, 0,
					4);
			System.arraycopy(ByteUtils.intToBytes(this.repeatMode), 0, buf,
					4, 4);
			System.arraycopy(ByteUtils.intToBytes(this.repeat), 0, buf, 8, 4);
			// Longs take 8 bytes, so the offsets step from 12 to 20 here, not by 4.
			System.arraycopy(ByteUtils.longToBytes(this.starttime), 0, buf,
					12, 8);
			System.arraycopy(ByteUtils.longToBytes(this.endtime), 0, buf,
					20, 8);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws UnsupportedEncodingException,
				MessageException, AppException {
			// A shared scratch buffer that each field copy writes into from index 0.
			byte[] buf = new byte[129];
			System.arraycopy(data, 0, buf, 0, 4);
			this.dwsize = (int) ByteUtils.bytesToInt(buf);
			System.arraycopy(data, 4, buf, 0, 4);
			this.repeatMode = (int) ByteUtils.bytesToInt(buf);
			System.arraycopy(data, 8, buf, 0, 4);
			this.repeat = (int) ByteUtils.bytesToInt(buf);
			System.arraycopy(data, 12, buf, 0, 8);
			this.starttime = ByteUtils.bytesToLong(buf);
			System.arraycopy(data, 20, buf, 0, 8);
			this.endtime = ByteUtils.bytesToLong(buf);
		}
	}

	/**
	 * The whole request is the 4-byte command code; there is no payload.
	 */
	public static class GetPreviewTotalNumRequest implements IDataMethod {
		public static final int fixedsize = 4;
		private int cmd = UserCmd.CMD_GetPreviewTotalNum;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixedsize];
			System.arraycopy(ByteUtils.intToBytes(cmd), 0, buf, 0, 4);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[4];
			System.arraycopy(data, 0, buf, 0, 4);
			this.cmd = (int) ByteUtils.bytesToInt(buf);
		}
	}

	/**
	 * Reply with one 4-byte result at offset 0.
	 */
	public static class GetPreviewTotalNumResponse implements IDataMethod {
		public int result;
		public static final int fixedsize = 4;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixedsize];
			System.arraycopy(ByteUtils.intToBytes(this.result), 0, buf, 0, 4);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[4];
			System.arraycopy(data, 0, buf, 0, 4);
			this.result = (int) ByteUtils.bytesToInt(buf);
		}
	}

	/**
	 * Reads an 8-byte header: size at offset 0, then imageSize at offset 4.
	 */
	public static class ImageSizeInfo implements IDataMethod {
		public static final int fixedsize = 8;
		public int size;
		public int imageSize;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			return null;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[4 + 1];
			System.arraycopy(data, 0, buf, 0, 4);
			this.size = (int) ByteUtils.bytesToInt(buf);

			System.arraycopy(data, 4, buf, 0, 4);
			this.imageSize = (int) ByteUtils.bytesToInt(buf);
		}
	}

	/**
	 * Twelve bytes: command code 0x711 at 0, size at 4 and imageSize at 8.
	 */
	public static class GetImageRequest implements IDataMethod {
		public static final int fixedsize = 8 + 4;
		public int size;
		public int imageSize;
		private int cmd = UserCmd.CMD_GetStreamImage;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixedsize];
			System.arraycopy(ByteUtils.intToBytes(cmd), 0, buf, 0, 4);
			System.arraycopy(ByteUtils.intToBytes(size), 0, buf, 4, 4);
			System.arraycopy(ByteUtils.intToBytes(imageSize), 0, buf, 8, 4);
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[4 + 1];
			System.arraycopy(data, 0, buf, 0, 4);
			// parse reads the command code back as well, so a parsed buffer replaces the default
			// code.
			this.cmd = (int) ByteUtils.bytesToInt(buf);

			System.arraycopy(data, 4, buf, 0, 4);
			this.size = (int) ByteUtils.bytesToInt(buf);

			System.arraycopy(data, 8, buf, 0, 4);
			this.imageSize = (int) ByteUtils.bytesToInt(buf);
		}
	}

	/**
	 * Notification record of 4 + 4 + 8 + 261 + 261 = 538 bytes. The device name starts at 16 and
	 * the message at 277.
	 */
	public static class NotificationInfo implements IDataMethod {
		/**
		 * The type values are single bits, and ALL sets all low 16 bits, so types can be combined
		 * and tested with a mask.
		 */
		public static final int NOTIFICATIONTYPE_MESSAGE = 0x0001;
		public static final int NOTIFICATIONTYPE_PICTURE = 0x0002;
		public static final int NOTIFICATIONTYPE_ALL = 0xFFFF;
		public static final int fixSize = 4 + 4 + 8 + 261 + 261;

		private static final int deviceNameSize = 261;
		private static final int messageSize = 261;

		/**
		 * Private with no setter, so only parse assigns it; a newly created instance writes 0 in
		 * this slot.
		 */
		private int size;
		public int type;
		public long time;
		public String deviceName;
		public String message;

		@Override
		public byte[] getBytes() throws AppException,
				UnsupportedEncodingException {
			byte[] buf = new byte[fixSize];
			System.arraycopy(ByteUtils.intToBytes(this.size), 0, buf, 0, 4);
			System.arraycopy(ByteUtils.intToBytes(this.type), 0, buf, 4, 4);
			System.arraycopy(ByteUtils.longToBytes(this.time), 0, buf, 8, 8);
			// deviceName and message must be non-null. Each is clipped to its 261-byte field.
			byte[] nameBytes = this.deviceName.getBytes("UTF-8");
			System.arraycopy(nameBytes, 0, buf, 16,
					Math.min(nameBytes.length, deviceNameSize));
			byte[] messageBytes = this.message.getBytes("UTF-8");
			// 277 = 16 + 261, the first byte after the device-name slot.
			System.arraycopy(messageBytes, 0, buf, 277,
					Math.min(messageBytes.length, messageSize));
			return buf;
		}

		@Override
		public void parse(byte[] data) throws MessageException, AppException {
			// Sized to a string slot, so the same buffer can hold the 4- and 8-byte numbers too.
			byte[] buf = new byte[deviceNameSize];
			System.arraycopy(data, 0, buf, 0, 4);
			this.size = (int) ByteUtils.bytesToInt(buf);

			System.arraycopy(data, 4, buf, 0, 4);
			this.type = (int) ByteUtils.bytesToInt(buf);

			System.arraycopy(data, 8, buf, 0, 8);
			this.time = ByteUtils.bytesToLong(buf);

			System.arraycopy(data, 16, buf, 0, deviceNameSize);
			this.deviceName = ByteUtils.bytesToUtf8String(buf, 0, -1);

			// The whole 261-byte slot is copied, replacing every byte left over from the device
			// name.
			System.arraycopy(data, 16 + deviceNameSize, buf, 0, messageSize);
			this.message = ByteUtils.bytesToUtf8String(buf, 0, -1);
		}
	}
}
