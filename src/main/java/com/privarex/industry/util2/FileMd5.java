/*
 * Computes lowercase hex MD5 digests of files and byte arrays. Every method resets and feeds the
 * single static MessageDigest, so two calls must not run at the same time. If MD5 is unavailable,
 * the static block only logs, digest stays null, and each method then fails at reset.
 */
package com.privarex.industry.util2;

import com.v2.clsdk.common.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算MD5摘要
 */
public class FileMd5 {
    private static final String TAG = "FileMD5";
    protected static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    protected static MessageDigest digest = null;

    /**
     * Writes the high nibble, then the low one: 0x3C gives '3' then 'c'. Masking with 0xF0 before
     * the shift stops a negative byte from sign-extending, so 0xF0 gives 'f' then '0'.
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
        buf.append(HEX_DIGITS[(b & 0xF0) >> 4]);
        buf.append(HEX_DIGITS[(b & 0x0F)]);
    }

    private static String toHex(byte b[]) {
        return toHexRange(b, 0, b.length);
    }

    /**
     * Two chars per byte, so a 16-byte MD5 digest becomes 32 characters.
     */
    private static String toHexRange(byte b[], int start, int count) {
        final StringBuffer buf = new StringBuffer(count * 2);
        for (int i = start; i < start + count; i++) {
            appendHexByte(b[i], buf);
        }
        return buf.toString();
    }

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("MessageDigest init failed");
            e.printStackTrace();
        }
    }

    /**
     * Same as md5OfFile, but does not throw IOException
     * Return null if any exception happens
     */
    public static String md5OfFileSafe(File f) {
        digest.reset();
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // Reads in 8 KB chunks, so memory use does not grow with the file size.
            byte[] buffer = new byte[8192];
            int read;
            while (true) {
                read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            byte[] bytes = digest.digest();
            return toHex(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * Hashes the whole array in one update.
     */
    public static String md5OfBytes(byte[] buff) {
        digest.reset();
        digest.update(buff);
        byte[] bytes = digest.digest();
        return toHex(bytes);
    }

    public static String md5OfFile(File file) throws IOException {
        digest.reset();
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        // Maps the whole file read-only, and update consumes the mapping before the stream is
        // closed.
        MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        digest.update(byteBuffer);
        closeQuietly(in);
        byte[] bytes = digest.digest();
        return toHex(bytes);
    }

    /**
     * The reset here is repeated by md5OfFile, which does the work.
     */
    public static String md5OfPath(String path) throws IOException {
        digest.reset();
        File file = new File(path);

        return md5OfFile(file);
    }

    /**
     * Swallows every Throwable from close, so cleanup never replaces the method's result.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (Throwable ignore) {
        }
    }
}
