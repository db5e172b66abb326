// Stand-in for the Tencent Weibo SDK's MD5Tools (not served): the MD5 digest the app uses to name its
// cached video and audio files.
package com.tencent.weibo.sdk.android.component.sso.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tools {

    /** The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String toMD5(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
