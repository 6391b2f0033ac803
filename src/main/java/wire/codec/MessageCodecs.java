/*
 * Defines fixed-size binary payload codecs for the wire format: a four-byte protocol header value,
 * a login packet, a single fixed-width string and three packed ints. The login packet holds a user
 * name, a password and a device id taken from the locale. Each getBytes allocates a zeroed array
 * of the class's LENGTH and copies encoded values to set offsets, so unused bytes stay zero. Each
 * parse that reads input copies the same slots back out. Strings are encoded as UTF-8, and
 * integers go through ByteUtils.
 */
package wire.codec;

import com.v2.clsdk.util.AppException;
import com.v2.clsdk.util.ByteUtils;
import com.v2.clsdk.util.LocaleUtils;

import java.io.UnsupportedEncodingException;

/**
 * Classes representing message payloads
 * (to be transformed to/from Wire format).
 */
public class MessageCodecs {
    /**
     * Fixed size of a field in Wire
     **/
    public static final int FIELD_SIZE = 256;

    /**
     * Private, so the class only serves as a namespace for the nested codecs.
     */
    private MessageCodecs() {
    }

    /**
     * Encodes its value into exactly LENGTH bytes; the default 0x701 equals
     * CommandCodes.CMD_HEADER.
     */
    public static class ProtocolHeader implements ByteCodec {
        // fields
        public static final int LENGTH = 4;

        // members
        public int value = 0x701;

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            // Only the first four bytes of the helper's output are copied, so the result is always
            // four bytes long, provided intToBytes returns at least four.
            byte[] ret = new byte[LENGTH];

            // Get the value bytes
            byte[] valueBytes = ByteUtils.intToBytes(value);

            // Copy in the value only
            System.arraycopy(valueBytes, 0, ret, 0, LENGTH);

            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {

        }
    }

    /**
     * A login payload of 532 bytes: 256 each for the user name and password, plus 20 for the
     * device id.
     */
    public static class AuthPacket implements ByteCodec {
        // fields
        public static final int LENGTH = FIELD_SIZE * 2 + 20;

        // members
        private String userName;
        private String password;
        private String deviceId;

        public AuthPacket(String userName, String password) {
            this.userName = userName;
            this.password = password;
            // The device id comes from the current locale, not from the caller.
            this.deviceId = LocaleUtils.getLocale();
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            // Each UTF-8 string must fit its slot, and the bytes after it stay zero. A string
            // whose bytes would run past the end of the 532-byte array makes arraycopy throw
            // IndexOutOfBoundsException.
            byte[] ret = new byte[LENGTH];

            // Copy in the user name
            System.arraycopy(userName.getBytes("UTF-8"), 0, ret, 0, userName.getBytes("UTF-8").length);

            // userName takes [0, FIELD_SIZE), password takes [FIELD_SIZE, 2 * FIELD_SIZE),
            // deviceId takes the last 20 bytes

            // Copy in the password
            System.arraycopy(password.getBytes("UTF-8"), 0, ret, FIELD_SIZE, password.getBytes("UTF-8").length);

            // Copy in the deviceId
            System.arraycopy(deviceId.getBytes("UTF-8"), 0, ret, 2 * FIELD_SIZE, deviceId.getBytes("UTF-8").length);

            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {
            // One byte longer than a field, so the byte after a 256-byte copy is always zero. The
            // input must hold at least 532 bytes, or the copies throw.
            byte[] strBytes = new byte[FIELD_SIZE + 1];

            // Copy in the user name (from the array up to first FIELD_SIZE)
            System.arraycopy(in, 0, strBytes, 0, FIELD_SIZE);
            userName = ByteUtils.bytesToUtf8String(strBytes, 0, -1);

            // Copy in the password (from the array from FIELD_SIZE - two FIELD_SIZE)
            System.arraycopy(in, FIELD_SIZE, strBytes, 0, FIELD_SIZE);
            password = ByteUtils.bytesToUtf8String(strBytes, 0, -1);

            // Copy in the deviceId (20 bytes from 2 x FIELD_SIZE)
            System.arraycopy(in, 2 * FIELD_SIZE, strBytes, 0, 20);
            deviceId = ByteUtils.bytesToUtf8String(strBytes, 0, -1);
        }
    }

    /**
     * A single string padded with zero bytes to 256 bytes.
     */
    public static class FixedString implements ByteCodec {
        // Field size
        public static final int LENGTH = FIELD_SIZE;

        // Members
        private String value;

        public FixedString(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] ret = new byte[LENGTH];
            // The encoded string must be at most 256 bytes long, or arraycopy throws; a shorter
            // one leaves the rest zero.
            System.arraycopy(value.getBytes("UTF-8"), 0, ret, 0, value.getBytes("UTF-8").length);
            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {
            // The 257th byte is never copied into, so it stays zero after the 256-byte copy.
            byte[] strBytes = new byte[LENGTH + 1];

            System.arraycopy(in, 0, strBytes, 0, LENGTH);
            value = ByteUtils.bytesToUtf8String(strBytes, 0, -1);
        }
    }

    /**
     * Three ints packed back to back at offsets 0, 4 and 8, twelve bytes in all.
     */
    public static class IntTriple implements ByteCodec {
        // Field sizes
        public static final int LENGTH = 12;

        // Members
        private int first;
        private int second;
        private int third;

        public IntTriple(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public byte[] getBytes() throws UnsupportedEncodingException, AppException {
            byte[] ret = new byte[LENGTH];

            System.arraycopy(ByteUtils.intToBytes(first), 0, ret, 0, 4);
            System.arraycopy(ByteUtils.intToBytes(second), 0, ret, 4, 4);
            System.arraycopy(ByteUtils.intToBytes(third), 0, ret, 8, 4);

            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, UnsupportedEncodingException, AppException {
            // Each four-byte slot is read into a five-byte scratch buffer whose last byte stays
            // zero. The input needs at least 12 bytes, or arraycopy throws.
            byte[] intBytes = new byte[5];

            System.arraycopy(in, 0, intBytes, 0, 4);
            first = (int) ByteUtils.bytesToInt(intBytes);

            System.arraycopy(in, 4, intBytes, 0, 4);
            second = (int) ByteUtils.bytesToInt(intBytes);

            System.arraycopy(in, 8, intBytes, 0, 4);
            third = (int) ByteUtils.bytesToInt(intBytes);
        }
    }
}
