/*
 * Converts fixed-size device messages between Java fields and byte arrays for code that works
 * through IDataMethod. Each packet class pairs getBytes, which places fields at fixed offsets,
 * with parse, which reads them back from the same offsets, so both must change together when a
 * layout changes. Number fields go through ByteUtils conversions of 4 or 8 bytes. String fields
 * are written as UTF-8 into fixed slots and read back through a scratch array. The remaining
 * nested classes only group integer constants.
 */
package com.privarex.industry.config;

import com.privarex.industry.business.database.recordvideo.IDataMethod;
import com.privarex.industry.business.database.recordvideo.MessageException;
import com.privarex.industry.util2.AppException;
import com.v2.clsdk.util.ByteUtils;
import com.v2.clsdk.util.LocaleUtils;

import java.io.UnsupportedEncodingException;

/**
 * Fixed-size binary layouts for device messages. getBytes writes into a new zero-filled array of
 * the stated size, and parse reads fields from fixed offsets. Byte order is whatever ByteUtils
 * uses.
 */
public class PacketFormats {

    /**
     * 256 is the slot width that LoginPacket.parse copies for username and for password.
     */
    public static final int maxBufferSize = 256;

    public static class LongPacket
            implements IDataMethod {
        public long longValue;
        public static final int longSize = 8;

        /**
         * Copies the first 8 bytes that ByteUtils.longToBytes returns; if that array were shorter,
         * arraycopy would throw.
         */
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[longSize];
            byte[] valueBytes = ByteUtils.longToBytes(this.longValue);
            System.arraycopy(valueBytes, 0, bytes, 0, longSize);
            return bytes;
        }

        /**
         * Reads only bytes 0 to 7. A shorter input makes arraycopy throw
         * IndexOutOfBoundsException, and any bytes after the eighth are ignored.
         */
        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[longSize];
            System.arraycopy(byteData, 0x0, field, 0x0, longSize);
            this.longValue = ByteUtils.bytesToLong(field);
        }
    }

    public static class IntPacket
            implements IDataMethod {
        public int intValue;
        public static final int intSize = 4;

        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[intSize];
            // OR with 0 leaves the value unchanged, so a negative number passes through as its
            // two's-complement bits.
            byte[] valueBytes = ByteUtils.intToBytes(0x0 | this.intValue);
            System.arraycopy(valueBytes, 0, bytes, 0, intSize);
            return bytes;
        }

        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[intSize];
            System.arraycopy(byteData, 0x0, field, 0x0, intSize);
            this.intValue = ((int) ByteUtils.bytesToInt(field));
        }
    }

    public static class DeviceInfoPacket
            implements IDataMethod {
        /**
         * Layout: MAC text in bytes 0 to 19, IP text in 20 to 59, and the duration int in 60 to
         * 63.
         */
        public static final int packetSize = 64;
        public String macAddress;
        public String ipAddress;
        public int durationSec;

        public DeviceInfoPacket(String mac, String ip, int duration) {
            this.macAddress = mac;
            this.ipAddress = ip;
            this.durationSec = duration;
        }

        /**
         * Neither string is cut to its slot. For example, "AA:BB:CC:DD:EE:FF" is 17 UTF-8 bytes
         * and fits with 3 zero bytes to spare. A longer MAC runs into the IP area, and an IP past
         * 40 bytes is partly overwritten by the duration written last. A null field throws
         * NullPointerException.
         */
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[packetSize];
            System.arraycopy(this.macAddress.getBytes("UTF-8"),
                    0,
                    bytes,
                    0,
                    this.macAddress.getBytes("UTF-8").length);
            System.arraycopy(this.ipAddress.getBytes("UTF-8"),
                    0,
                    bytes,
                    20,
                    this.ipAddress.getBytes("UTF-8").length);
            byte[] valueBytes = ByteUtils.intToBytes(
                    0x0 | this.durationSec);
            // The duration is written last, at offset 60, and fills the final 4 of the 64 bytes.
            System.arraycopy(valueBytes, 0, bytes, 60, 4);
            return bytes;
        }

        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            // Each field is copied to index 0 of this single 257-byte scratch array, so a later
            // field overwrites the start of an earlier one. The IP's 40 bytes fully cover the
            // MAC's 20, and index 256 is never written.
            byte[] field = new byte[257];
            System.arraycopy(byteData, 0x0, field, 0x0, 0x14);
            this.macAddress = ByteUtils.bytesToUtf8String(field, 0x0, -1);
            // 0x14 is 20 and 0x28 is 40, so the IP comes from bytes 20 to 59. 0x3c below is 60, so
            // the input must hold at least 64 bytes.
            System.arraycopy(byteData, 0x14, field, 0x0, 0x28);
            this.ipAddress = ByteUtils.bytesToUtf8String(field, 0x0, -1);
            System.arraycopy(byteData, 0x3c, field, 0x0, 0x4);
            this.durationSec = ((int) ByteUtils.bytesToInt(field));
        }
    }

    /**
     * Many names share a value: option1, optionOne, optionOneAlt, optionOneB, optionOneC and
     * optionOneD are all 1. Comparing against any of them gives the same result.
     */
    public static class ParamConstants {
        public static final int option0 = 0;
        public static final int option1 = 1;
        public static final int option2 = 2;
        public static final int option3 = 3;
        public static final int option4 = 4;
        public static final int option5 = 5;
        public static final int option6 = 6;
        public static final int option7 = 7;
        public static final int option8 = 8;
        public static final int optionZero = 0;
        public static final int optionOne = 1;
        public static final int optionNegOne = -1;
        public static final int optionOneAlt = 1;
        public static final int optionNegOneAlt = -1;
        public static final int optionOneB = 1;
        public static final int optionOneC = 1;
        public static final int optionZeroAlt = 0;
        public static final int rotation90 = 90;
        public static final int rotation180 = 180;
        public static final int rotation270 = 270;
        public static final int optionZeroB = 0;
        public static final int optionOneD = 1;
        public static final int optionNegOneB = -1;
    }

    /**
     * Each response code is its request code plus 1, for example 1792 and 1793.
     */
    public static class CommandCodes {
        public static final int requestCode1792 = 1792;
        public static final int responseCode1793 = 1793;
        public static final int requestCode34560 = 34560;
        public static final int responseCode34561 = 34561;
        public static final int requestCode53760 = 53760;
        public static final int responseCode53761 = 53761;
    }

    /**
     * Values run 1 to 24 with no constant for 14 or 15, followed by 65304 and 153.
     */
    public static class StatusCodes {
        public static final int code1 = 1;
        public static final int code2 = 2;
        public static final int code3 = 3;
        public static final int code4 = 4;
        public static final int code5 = 5;
        public static final int code6 = 6;
        public static final int code7 = 7;
        public static final int code8 = 8;
        public static final int code9 = 9;
        public static final int code10 = 10;
        public static final int code11 = 11;
        public static final int code12 = 12;
        public static final int code13 = 13;
        public static final int code16 = 16;
        public static final int code17 = 17;
        public static final int code18 = 18;
        public static final int code19 = 19;
        public static final int code20 = 20;
        public static final int code21 = 21;
        public static final int code22 = 22;
        public static final int code23 = 23;
        public static final int code24 = 24;
        public static final int code65304 = 65304;
        public static final int code153 = 153;
    }

    public static class LoginPacket
            implements IDataMethod {
        public String username;
        public String password;
        public String sessionId;
        /**
         * 532 bytes: username in 0 to 255, password in 256 to 511, sessionId in 512 to 531.
         */
        public static final int loginPacketSize = 532;

        public LoginPacket(String username, String password) {
            this.username = username;
            this.password = password;
            // sessionId starts as the text from LocaleUtils.getLocale(), not as a value from the
            // caller.
            this.sessionId = LocaleUtils.getLocale();
        }

        /**
         * Strings are not cut to their slots. A username over 256 UTF-8 bytes runs into the
         * password area, and a sessionId over 20 bytes makes arraycopy throw because 512 + 21
         * exceeds 532.
         */
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[loginPacketSize];
            System.arraycopy(this.username.getBytes("UTF-8"),
                    0,
                    bytes,
                    0,
                    this.username.getBytes("UTF-8").length);
            System.arraycopy(this.password.getBytes("UTF-8"),
                    0,
                    bytes,
                    256,
                    this.password.getBytes("UTF-8").length);
            System.arraycopy(this.sessionId.getBytes("UTF-8"),
                    0,
                    bytes,
                    512,
                    this.sessionId.getBytes("UTF-8").length);
            return bytes;
        }

        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[257];
            // Copies full 256-byte slots for username and password but only 20 bytes for
            // sessionId, so the input must hold at least 532 bytes.
            System.arraycopy(byteData, 0, field, 0, maxBufferSize);
            this.username = ByteUtils.bytesToUtf8String(field, 0, -1);
            System.arraycopy(byteData, 256, field, 0, maxBufferSize);
            this.password = ByteUtils.bytesToUtf8String(field, 0, -1);
            System.arraycopy(byteData, 512, field, 0, 20);
            this.sessionId = ByteUtils.bytesToUtf8String(field, 0, -1);
        }
    }

    public static class StringPacket
            implements IDataMethod {
        public String stringValue;
        public static final int stringSize = 256;

        public StringPacket(String value) {
            this.stringValue = value;
        }

        /**
         * For example, "cam" encodes to 3 bytes at indexes 0 to 2, and bytes 3 to 255 stay zero. A
         * string over 256 UTF-8 bytes makes arraycopy throw.
         */
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[stringSize];
            System.arraycopy(this.stringValue.getBytes("UTF-8"),
                    0,
                    bytes,
                    0,
                    this.stringValue.getBytes("UTF-8").length);
            return bytes;
        }

        /**
         * Needs at least 256 input bytes. The scratch array is one byte longer, so index 256 is
         * still 0 after the copy.
         */
        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[257];
            System.arraycopy(byteData, 0x0, field, 0x0, stringSize);
            this.stringValue = ByteUtils.bytesToUtf8String(field, 0x0, -1);
        }
    }

    /**
     * Same 4-byte layout as IntPacket; it differs only in having a constructor that sets the
     * value.
     */
    public static class IntValuePacket
            implements IDataMethod {
        public int value;
        public static final int intPayloadSize = 4;

        public IntValuePacket(int value) {
            this.value = value;
        }

        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[intPayloadSize];
            byte[] valueBytes = ByteUtils.intToBytes(0x0 | this.value);
            System.arraycopy(valueBytes, 0, bytes, 0, intPayloadSize);
            return bytes;
        }

        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            // The 5-byte scratch array receives 4 bytes, so index 4 stays 0.
            byte[] field = new byte[5];
            System.arraycopy(byteData, 0x0, field, 0x0, intPayloadSize);
            this.value = ((int) ByteUtils.bytesToInt(field));
        }

    }

    public static class MotionSettingsPacket
            implements IDataMethod {
        public int motionEnabled;
        public int ledEnabled;
        public int infraredEnabled;
        public int nightModeEnabled;
        /**
         * Four ints at offsets 0, 4, 8 and 12, in the constructor's order. For example, new
         * MotionSettingsPacket(1, 0, 1, 0) puts 1 in bytes 0 to 3 and 8 to 11, and 0 in bytes 4 to
         * 7 and 12 to 15.
         */
        public static final int settingsSize = 16;

        public MotionSettingsPacket(int motion, int led, int infrared, int nightmode) {
            this.motionEnabled = motion;
            this.ledEnabled = led;
            this.infraredEnabled = infrared;
            this.nightModeEnabled = nightmode;
        }

        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[settingsSize];
            byte[] valueBytes = ByteUtils.intToBytes(
                    0x0 | this.motionEnabled);
            System.arraycopy(valueBytes, 0, bytes, 0, 4);
            valueBytes = ByteUtils.intToBytes(
                    0x0 | this.ledEnabled);
            System.arraycopy(valueBytes, 0, bytes, 4, 4);
            valueBytes = ByteUtils.intToBytes(
                    0x0 | this.infraredEnabled);
            System.arraycopy(valueBytes, 0, bytes, 8, 4);
            valueBytes = ByteUtils.intToBytes(
                    0x0 | this.nightModeEnabled);
            System.arraycopy(valueBytes, 0, bytes, 0xc, 4);
            return bytes;
        }

        /**
         * Needs at least 16 input bytes. Each field lands in the first 4 bytes of the same 5-byte
         * scratch array, which the next copy overwrites.
         */
        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[5];
            System.arraycopy(byteData, 0x0, field, 0x0, 0x4);
            this.motionEnabled = ((int) ByteUtils.bytesToInt(field));
            System.arraycopy(byteData, 0x4, field, 0x0, 0x4);
            this.ledEnabled = ((int) ByteUtils.bytesToInt(field));
            System.arraycopy(byteData, 0x8, field, 0x0, 0x4);
            this.infraredEnabled = ((int) ByteUtils.bytesToInt(field));
            System.arraycopy(byteData, 0xc, field, 0x0, 0x4);
            this.nightModeEnabled = ((int) ByteUtils.bytesToInt(field));
        }
    }

    public static class HeaderPacket
            implements IDataMethod {
        public int dataSize;
        public int messageType;
        public int messageFlags;
        /**
         * 12 bytes: dataSize at 0, messageType at 4, messageFlags at 8. For example,
         * HeaderPacket(64, 7, 0) yields 64, 7 and 0 in those three slots.
         */
        public static final int headerSize = 12;

        public HeaderPacket(int size, int type, int flags) {
            this.dataSize = size;
            this.messageType = type;
            this.messageFlags = flags;
        }

        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] bytes = new byte[headerSize];
            byte[] valueBytes = ByteUtils.intToBytes(
                    0x0 | this.dataSize);
            System.arraycopy(valueBytes, 0, bytes, 0, 4);
            valueBytes = ByteUtils.intToBytes(0x0 | this.messageType);
            System.arraycopy(valueBytes, 0, bytes, 0x4, 0x4);
            valueBytes = ByteUtils.intToBytes(
                    0x0 | this.messageFlags);
            System.arraycopy(valueBytes, 0, bytes, 0x8, 0x4);
            return bytes;
        }

        /**
         * Reads only the first 12 bytes; anything after them, such as a body, is ignored.
         */
        public void parse(byte[] byteData)
                throws MessageException, AppException, UnsupportedEncodingException {
            byte[] field = new byte[5];
            System.arraycopy(byteData, 0x0, field, 0x0, 0x4);
            this.dataSize = ((int) ByteUtils.bytesToInt(field));
            System.arraycopy(byteData, 0x4, field, 0x0, 0x4);
            this.messageType = ((int) ByteUtils.bytesToInt(field));
            System.arraycopy(byteData, 0x8, field, 0x0, 0x4);
            this.messageFlags = ((int) ByteUtils.bytesToInt(field));
        }
    }
}
