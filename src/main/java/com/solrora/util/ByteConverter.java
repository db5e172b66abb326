/*
 * Static helpers that convert between raw bytes, little-endian integers, scaled decimal floats and
 * hex text. Byte-to-hex output comes from bytesToHex and bytesToHexTrimmed, and splitHexBytes
 * splits that text into per-byte tokens, which reverseArray and hexWordsToLong can then combine
 * into a number. Hex input goes through parseHexBytes, which cleans and pads the text before
 * hexToBytes decodes each pair. No state is shared between calls.
 */
package com.solrora.util;

import android.text.TextUtils;
import android.util.Log;

public class ByteConverter {
    private static final String TAG = ByteConverter.class.getSimpleName();

    /** Gets the unsigned byte equivalent value of a byte. */
    public static int unsignedByte(byte value) {
        // Masking drops sign extension, so -1 (0xFF) becomes 255 and the result is always 0..255.
        return value & 0xFF;
    }

    /**
     * Gets the unsigned 16-bit integer (short) equivalent value of two bytes packed in a 32-bit
     * value.
     */
    public static int unsignedShortLE(byte b1, byte b2) {
        // b1 is the low byte: b1=0x34, b2=0x12 gives 0x1234 = 4660.
        return unsignedByte(b1) + (unsignedByte(b2) << 8);
    }

    /** Gets the equivalent integer value of four bytes (a 32-bit value). */
    public static int unsignedIntLE(byte b1, byte b2, byte b3, byte b4) {
        // The top byte shifted by 24 lands in the int sign bit, so b4 at 0x80 or above yields a
        // negative int.
        return (unsignedByte(b1) + (unsignedByte(b2) << 8) + (unsignedByte(b3) << 16) + (unsignedByte(b4) << 24));
    }

    /** Decodes a floating point value from 12-bit signed value followed by a 4-bit exponent. */
    public static float decodeSignedFloat12(byte b1, byte b2) {
        // Value is 12 bits, so get the next 4 bits into the value
        int value = unsignedByte(b1) + ((unsignedByte(b2) & 0xF) << 8);
        // Convert it to 12 bit signed
        value = toSignedValue(value, 12);
        // The high nibble of b2 is a signed 4-bit power of ten (-8..7): b1=0x64, b2=0xF0 gives
        // mantissa 100 and exponent 15, which becomes -1, so the result is 10.0.
        return (float) (value * Math.pow(10, toSignedValue(unsignedByte(b2) >> 4, 4)));
    }

    /** Decodes a floating point value from 24-bit signed value followed by a 8-bit exponent. */
    public static float decodeSignedFloat24(byte b1, byte b2, byte b3, byte exponent) {
        int value = toSignedValue(unsignedByte(b1) + (unsignedByte(b2) << 8) + (unsignedByte(b3) << 16), 24);
        // The exponent byte is used as a signed Java byte, so it spans -128..127 without masking.
        return (float) (value * Math.pow(10, exponent));
    }

    /** Converts a value of the specified bit length to signed value. */
    private static int toSignedValue(int value, int bits) {
        int valueSign = value & (1 << (bits - 1));
        // When the sign bit is set, the result is minus (2^(bits-1) minus the low bits): for 12
        // bits, 0xFFF gives -(2048 - 2047) = -1.
        if (valueSign != 0) valueSign = (((1 << (bits - 1)) - (value & ((1 << (bits - 1)) - 1))) * -1);
        else valueSign = value;
        return valueSign;
    }

    /** Converts a hexadecimal character string into a byte array. */
    public static byte[] parseHexBytes(String hexString) {

        // Whitespace is removed first, then the loop below also drops every character that
        // Character.digit rejects.
        String clean = hexString.replaceAll("\\s", "").toUpperCase();

        String hexClean = new String();
        for(int i = 0; i != clean.length(); i++) {

            if(hexDigitValue(clean.charAt(i)) == -1) continue;
            hexClean += clean.charAt(i);
        }

        // An odd count gets a zero inserted before the last digit: "ABC" becomes "AB0C", giving
        // {0xAB, 0x0C}.
        if((hexClean.length() % 2) != 0) {
            char last = hexClean.charAt((hexClean.length() - 1));
            hexClean = hexClean.substring(0, (hexClean.length() - 1)) + "0" + last;
        }

        // If nothing survives cleaning, this returns null rather than an empty array.
        return hexToBytes(hexClean);
    }

    public static int hexDigitValue(char hexDigit) {
        return Character.digit(hexDigit, 16);
    }


    public static byte[] hexToBytes(String hexString) {
        byte[] bytes = null;

        if (hexString != null && !hexString.equals("")) {
            int len = hexString.length();
            bytes = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                // Needs an even length, since each pair reads charAt(i + 1); the first character
                // becomes the high nibble.
                bytes[i / 2] = (byte) ((Character.digit(
                        hexString.charAt(i), 16) << 4) + Character
                        .digit(hexString.charAt(i + 1), 16));
            }
        }
        return bytes;
    }

    public static String toHexCodes(String str) {
        StringBuilder sb = new StringBuilder("");
        char[] arrChar = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            // Codes are not zero-padded: 'A' gives "41" but '\n' gives "a".
            sb.append(Integer.toHexString(arrChar[i]));
        }
        return sb.toString();
    }


    public static boolean isValidAlphanumericName(String parameter) {
        if (null == parameter) {
            return false;
        }
        REGEX:
        {
            // matches() must cover the whole string, so only 1 to 11 ASCII letters or digits pass,
            // and the empty string fails.
            String regex = "[a-zA-Z0-9]{1,11}";
            return parameter.matches(regex);
        }
    }

    // 转换字节为16进制表示法
    public static String bytesToHex(byte[] bytes) {
        String s = "";
        byte b;
        int i = 0;
        for (byte aByte : bytes) {
            b = aByte;
            if (i < (bytes.length - 1)) {
                // %02x formats a byte as unsigned, so -1 prints "ff"; every byte but the last gets
                // a trailing space.
                s += String.format("%02x ", b);
            } else {
                s += String.format("%02x", b);
            }
            i++;
        }
        return s;
    }
    public static String bytesToHexTrimmed(byte[] bytes, int trimLength) {
        String s = "";
        byte b;
        int i = 0;
        for (byte aByte : bytes) {
            b = aByte;
            if (i < (bytes.length - 1)) {
                s += String.format("%02x ", b);
            } else {
                s += String.format("%02x", b);
            }
            i++;
        }
        // Removes trimLength characters from the end; a trimLength longer than the string throws.
        return s.subSequence(0, s.length() - trimLength).toString();
    }

    public static String bytesToHexWithColon(byte[] bytes) {
        String s = "";
        byte b;
        int i = 0;
        for (byte aByte : bytes) {
            b = aByte;
            if (i < (bytes.length - 1)) {
                // The separator is the full-width colon U+FF1A, not ASCII ':'.
                s += String.format("%02x：", b);
            } else {
                s += String.format("%02x", b);
            }
            i++;
        }
        return s.subSequence(0, s.length()).toString();
    }

    // 转换字节数组为高低位相反的字节数组

    /**
     * @param bytes  字节数组
     * @return 如果字节数组的length为10，返回字节数组中下标为9的元素~下标为0的元素
     */
    public static byte[] reverseBytes(byte[] bytes){
        if (bytes == null || bytes.length ==0) {
            // Null or empty input is returned as the same reference.
            return bytes;
        }
        StringBuilder oldB = new StringBuilder();
        StringBuilder newB = new StringBuilder();
        // 初始化数据.
        byte[] backBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            backBytes[backBytes.length - i - 1] = bytes[i];
            oldB.append(bytes[i]).append(",");
        }
        for (int i = 0; i < backBytes.length; i++) {
            newB.append(backBytes[i]).append(",");
        }
        // Both arrays are logged as signed decimals separated by commas.
        Log.i(TAG, "原始数组" + oldB.toString());
        Log.i(TAG, "转换数组" + newB.toString());
        return backBytes;
    }
    // 将16进制转换为字符串
    public static String hexToString(String s) {
        StringBuilder str = new StringBuilder();
        // The bound s.length() - 1 skips a trailing odd character: "41424" gives "AB".
        for (int i = 0; i < s.length() - 1; i += 2) {
            int code = Integer.parseInt(s.substring(i, i + 2), 16);
            str.append((char) code);
        }
        return str.toString();
    }

    // 将字节数组去掉一段数组,例如将字节数组的长度为10的中的0-2,8-9去掉,即0-2,8-9字节序的元素不要
    public static byte[] sliceBytes(byte[] bytes,int start,int end){
        // start and end are counts removed from the front and back: a length of 10 with start 2
        // and end 1 copies indices 2..8 (7 bytes).
        int len = bytes.length - start - end;// 原来的元素总个数-你要剪切的数组长度
        byte[] needTransferB = new byte[len];
        System.arraycopy(bytes, start, needTransferB, 0, len);
        return needTransferB;
    }

    // 将字节数组进行加权求和
    public static long hexWordsToLong(String[] words) {
        long ret = 0;
        for (int i = 0; i < words.length; ++i) {
            // words[0] is least significant: {"01","02"} gives 1 + 2*256 = 513.
            ret += Integer.parseInt(words[i], 16) * Math.pow(256, i);
        }
        return ret;
    }

    public static String[] splitHexBytes(byte[] bytes) {
        return splitHexBytesTrimmed(bytes, 0);
    }

    public static String[] splitHexBytesTrimmed(byte[] bytes, int offset) {
        // An empty array yields {""}, and a positive offset can shorten the last token.
        return bytesToHexTrimmed(bytes, offset).split(" ");
    }

    // 反转字符串数组
    public static String[] reverseArray(String[] words) {
        String[] result = new String[words.length];
        for (int i = 0; i < words.length; ++i) {
            result[i] = words[words.length - 1 - i];
        }
        return result;
    }

    public static int hexToInt(String hexStr) {
        // Null or "" gives 0; "FFFFFFFF" exceeds the int range and throws NumberFormatException.
        return TextUtils.isEmpty(hexStr)?0:Integer.parseInt(hexStr, 16);
    }

}
