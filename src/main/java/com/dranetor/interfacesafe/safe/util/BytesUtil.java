/*
 * Static helpers with no state: text to bytes, hex to bytes, text to hex, and joining two arrays.
 */
package com.dranetor.interfacesafe.safe.util;

import java.nio.charset.Charset;

/**
 * Byte, text and hex conversions.
 */
public final class BytesUtil {
    /**
     * Lowercase hex digits, indexed by the value of a nibble.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BytesUtil() {
    }

    /** The string encoded in the named charset. */
    public static byte[] stringToBytes(String str, String charsetName) {
        // Charset.forName throws for an unknown or illegal name; it does not return null.
        return str.getBytes(Charset.forName(charsetName));
    }

    /**
     * Hex (either case) to bytes, two characters a byte: "0aFF" gives {0x0A, 0xFF}. Throws
     * IllegalArgumentException for an odd length or a non-hex character.
     */
    public static byte[] parseHexStr2Byte(String hex) {
        // Checked first so that the pair loop never reads past the end.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a character that is not hex, which the check below
            // catches.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // The high nibble is shifted into the top four bits: "a" then "F" give 0xAF, which the
            // cast stores as -81.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /** The string's bytes in the charset as lowercase hex, two characters a byte. */
    public static String stringToHex(String str, Charset charset) {
        byte[] bytes = str.getBytes(charset);
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift removes the sign bits a negative byte brings: byte 0xAF
            // (-81) gives index 10, "a", then index 15, "f".
            chars[2 * i] = HEX[(bytes[i] >> 4) & 15];
            chars[2 * i + 1] = HEX[bytes[i] & 15];
        }
        return new String(chars);
    }

    /** a followed by b. */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        // Either array may be empty, and the result is then a copy of the other one.
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}
