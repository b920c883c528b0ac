/*
 * Converts a byte array to lowercase hexadecimal text, two characters per byte.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

public class Utils {
    static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

    //byte 转为 hex
    public static String bytesToHex(byte[] bytes) {
        char[] buf = new char[2 * bytes.length];
        for(int i = 0; i < bytes.length; ++i) {
            // Masking before the shift avoids sign extension, so byte -1 becomes "ff".
            buf[2 * i + 0] = HEXDIGITS[(bytes[i] & 0xf0) >>> 4];
            buf[2 * i + 1] = HEXDIGITS[bytes[i] & 0x0f];
        }
        return new String(buf);
    }
}
