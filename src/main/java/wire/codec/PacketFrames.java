/*
 * Holds the packet envelope layer of the wire format: integer command codes, a 12-byte header and
 * a length-prefixed string packet. The header writes command, version and flags as three
 * consecutive four-byte ints. The string packet writes a four-byte type, a four-byte byte count
 * and then the UTF-8 payload. On decoding it checks the declared length against the bytes actually
 * received before reading the payload.
 */
package wire.codec;

import com.v2.clsdk.util.AppException;
import com.v2.clsdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * Classes representing the wire packet envelopes for
 * messages (to be transformed to/from Wire format).
 */
public class PacketFrames {
    private PacketFrames() {

    }

    /**
     * Integer command values; CMD_REQUEST equals HeaderPacket's default command, and CMD_HEADER
     * equals ProtocolHeader's default value.
     */
    public static class CommandCodes {
        public static final int CMD_REQUEST = 0xd100;
        public static final int CMD_REPLY = 0xd101;
        public static final int CMD_HEADER = 0x701;
        public static final int CMD_NOTIFY = 0x715;
        public static final int CMD_LOGIN = 0x71b;
        public static final int CMD_LOGOUT = 0x7e5;
        public static final int CMD_PING = 0xd200;
        public static final int CMD_PONG = 0xd201;
    }

    public static class HeaderPacket implements ByteCodec {
        //cmd - 4B
        //ver - 4B
        //val - 4B

        // fields
        public static final int LENGTH = 12;

        // members
        private int version = 0x4;
        /**
         * All bits set, written unchanged into the last header slot.
         */
        private int flags = 0xffffffff;
        private int command = 0xd100;

        public HeaderPacket() {
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            // The layout is command at offset 0, version at 4 and flags at 8, so with the defaults
            // the slots hold 0xd100, 0x4 and 0xffffffff.
            byte[] ret = new byte[LENGTH];

            byte[] commandBytes = ByteUtils.intToBytes(command);
            System.arraycopy(commandBytes, 0, ret, 0, 4);


            // Get the value bytes
            byte[] versionBytes = ByteUtils.intToBytes(version);

            // Copy in the value only
            System.arraycopy(versionBytes, 0, ret, 4, 4);


            byte[] flagBytes = ByteUtils.intToBytes(flags);

            // Copy in the value only
            System.arraycopy(flagBytes, 0, ret, 8, 4);

            return ret;
        }

        @Override
        public void parse(byte[] bytes) throws CodecException, AppException, UnsupportedEncodingException {

        }
    }

    public static class VariableStringPacket implements ByteCodec {
        public int type;
        public int length;
        public String payload;

        // Constructors
        public VariableStringPacket() {
        }

        public VariableStringPacket(int type, String payload) {
            this.type = type;
            this.payload = payload;
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            // Counts UTF-8 bytes, not characters, and overwrites the length field as a side
            // effect; "abc" gives 3 and an 11-byte packet.
            length = payload.getBytes("UTF-8").length;
            byte[] ret = new byte[8 + length];

            // Get the value bytes
            byte[] typeBytes = ByteUtils.intToBytes(type);
            // Copy in the type only
            System.arraycopy(typeBytes, 0, ret, 0, 4);

            byte[] lenBytes = ByteUtils.intToBytes(length);
            // Copy in the length
            System.arraycopy(lenBytes, 0, ret, 4, 4);

            // Copy in the string
            System.arraycopy(payload.getBytes("UTF-8"), 0, ret, 8, payload.getBytes("UTF-8").length);

            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {
            // Both four-byte header ints must be present before any field is read.
            if (in == null || in.length < 8) {
                throw new CodecException("Packet too short for type and length fields");
            }
            byte[] intBytes = new byte[5];

            System.arraycopy(in, 0, intBytes, 0, 4);
            type = (int) ByteUtils.bytesToInt(intBytes);

            System.arraycopy(in, 4, intBytes, 0, 4);
            length = (int) ByteUtils.bytesToInt(intBytes);
            // The declared length must fit in the bytes after the header, and negative values are
            // rejected. For example, an 11-byte input accepts a length of 3 but rejects 4.
            if (length < 0 || length > in.length - 8) {
                throw new CodecException("Invalid payload length: " + length);
            }

            payload = ByteUtils.bytesToUtf8String(in, 8, length);
        }
    }
}
