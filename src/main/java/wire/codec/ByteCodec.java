package wire.codec;

import com.v2.clsdk.util.AppException;

import java.io.UnsupportedEncodingException;

/**
 * Interfaces for classes that can be transformed to/from
 * byte arrays (like a serialize/deserialize)
 */
interface ByteCodec {
    /**
     * Returns the byte array representation of an instance
     *
     * @return the byte array representation
     * @throws UnsupportedEncodingException if the UTF-8 format is not supported
     */
    public byte[] getBytes() throws AppException, UnsupportedEncodingException;

    /**
     * Parse a byte array to extract the relevant fields
     *
     * @param bytes the original byte array
     * @throws UnsupportedEncodingException if UTF-8 encoding is not supported
     */
    public void parse(byte[] bytes) throws CodecException, AppException, UnsupportedEncodingException;
}
