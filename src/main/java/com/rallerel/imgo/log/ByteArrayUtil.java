/*
 * Reads and writes 16- and 32-bit integers little-endian, lowest byte first, at an offset; the
 * array must hold two or four bytes from offset.
 */
package com.rallerel.imgo.log;

/**
 * 小端字节序读写
 */
public class ByteArrayUtil {

    public static void writeShort(byte[] data, short value, int offset){
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 0] = (byte) (value >> 0);
    }

    public static short readShort(byte[] data, int offset){
        // The high byte keeps its sign while the low byte is masked to 0–255, so bytes 0x34, 0x12
        // give 0x1234 and 0xFF, 0xFF give -1.
        return (short)((data[offset + 1] << 8)|((data[offset + 0] & 0xFF)));
    }

    public static void writeInt(byte[] data, int value, int offset){
        data[offset + 3] = (byte) (value >> 24);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 0] = (byte) (value >> 0);
    }

    public static int readInt(byte[] data, int offset){
        return  (data[offset + 3] & 0xFF) << 24 |
                (data[offset + 2] & 0xFF) << 16 |
                (data[offset + 1] & 0xFF) << 8 |
                (data[offset + 0] & 0xFF) << 0;
    }
}
