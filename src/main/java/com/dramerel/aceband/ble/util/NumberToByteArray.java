package com.dramerel.aceband.ble.util;

/**
 * Byte order conversions for band packets: the band sends its numbers little-endian.
 */
public class NumberToByteArray {

    /**
     * Little-endian: bytes[0] is the lowest byte. For example {0x10, 0x27, 0, 0} gives 10000.
     */
    public static int smallBytesToInt(byte[] bytes) {
        // Only the first four bytes are read and a shorter array throws. & 0xFF stops sign
        // extension of bytes above 0x7F.
        return (bytes[0] & 0xFF)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[3] & 0xFF) << 24);
    }

    /**
     * Big-endian: bytes[0] is the highest byte. For example {0, 0, 0x01, 0x02} gives 258.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }
}
