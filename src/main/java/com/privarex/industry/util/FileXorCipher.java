/*
 * Scrambles up to the first 1024 bytes of a file in place, XORing each byte with the low eight
 * bits of its offset through a read-write memory mapping. Applying xorHeader twice restores the
 * original bytes, so the same call both scrambles and restores. prepareFile and releaseFile do
 * nothing.
 */
package com.privarex.industry.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileXorCipher {
    private static final int BUFFER_SIZE = 1024;
    private static final int MAX_HEADER_SIZE = 1024;

    // 密钥
    private static byte[] keyBytes = "KEY_PLACEHOLDER".getBytes();

    public static void processFile(String fileUrl){
        xorHeader(fileUrl);
    }

    public static void prepareFile(String fileUrl) {
    }

    public static void releaseFile(String fileUrl) {
    }

    public static boolean xorHeader(String strFile) {
        boolean bRet = false;
        try {
            File f = new File(strFile);
            RandomAccessFile ra = new RandomAccessFile(f, "rw");
            long lFileSize = ra.length();
            int nHeaderSize = MAX_HEADER_SIZE;
            // Files shorter than 1024 bytes are processed over their whole length.
            if (lFileSize < MAX_HEADER_SIZE) {
                nHeaderSize = (int) lFileSize;
            }
            FileChannel channel = ra.getChannel();
            // 只映射实际需要处理的长度，避免小文件被扩展
            MappedByteBuffer buff = channel.map(FileChannel.MapMode.READ_WRITE, 0, nHeaderSize);
            for (int i=0; i < nHeaderSize; i++) {
                byte b = buff.get(i);
                // b is widened to int before the XOR and the cast keeps the low byte, so the byte
                // at offset 300 is XORed with 44.
                buff.put(i, (byte) (b ^ i));
            }
            buff.force();
            ((Buffer) buff).clear();
            channel.close();
            ra.close();
            bRet = true;
        } catch (Exception ex) {
            // Any failure is printed and reported as false.
            ex.printStackTrace();
        }
        return bRet;
    }
}
