/*
 * Supplies single-number codecs for messages: an eight-byte long and a four-byte int, each holding
 * one value set through its setter or by parse. getBytes copies the helper's encoding into a
 * LENGTH-byte array, and parse reads the first LENGTH bytes back.
 */
package wire.codec;

import com.v2.clsdk.util.AppException;
import com.v2.clsdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * Primitives classes for various types (used in messages)
 */
public class PrimitiveCodecs {
    /**
     * Private, so the class only groups the nested codecs.
     */
    private PrimitiveCodecs() {

    }
    public static class LongField implements ByteCodec {
        // fields
        public static final int LENGTH = 8;

        // members
        private long value;

        public LongField() {
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] ret = new byte[LENGTH];
            // Keeps only the first eight bytes of longToBytes' output, which must be at least that
            // long.
            System.arraycopy(ByteUtils.longToBytes(value), 0, ret, 0, LENGTH);
            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {
            byte[] longBytes = new byte[LENGTH];

            // Input shorter than eight bytes makes arraycopy throw, and any bytes after the first
            // eight are ignored.
            System.arraycopy(in, 0, longBytes, 0, LENGTH);
            value = ByteUtils.bytesToLong(longBytes);
        }
    }

    public static class IntField implements ByteCodec {
        // Field sizes
        public static final int LENGTH = 4;

        // Members
        private int value;

        public IntField() {
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public byte[] getBytes() throws AppException, UnsupportedEncodingException {
            byte[] ret = new byte[LENGTH];
            byte[] intBytes = ByteUtils.intToBytes(value);
            System.arraycopy(intBytes, 0, ret, 0, LENGTH);
            return ret;
        }

        @Override
        public void parse(byte[] in) throws CodecException, AppException, UnsupportedEncodingException {
            byte[] intBytes = new byte[LENGTH];

            // Only the first four bytes of the input are read; fewer than four throw
            // IndexOutOfBoundsException.
            System.arraycopy(in, 0, intBytes, 0, LENGTH);
            value = (int) ByteUtils.bytesToInt(intBytes);
        }
    }
}
