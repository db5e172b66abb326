package com.dramerel.aceband.ble.util;

/**
 * Formats raw band bytes as text.
 */
public class Helper {

    /**
     * Six id bytes as a MAC-style string, for example "C8:0F:10:2A:33:01".
     */
    public static String bytesToDeviceId(byte[] bytes) {
        // Formats any length; six bytes are not checked, and a null array throws
        // NullPointerException.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            // & 0xFF turns the signed byte into 0 to 255, so 0xC8 prints as C8 and not as a
            // negative value.
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Hex dump with a space between bytes; null gives an empty string.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }
}
