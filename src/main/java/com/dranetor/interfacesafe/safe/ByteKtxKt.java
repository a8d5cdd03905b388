/*
 * Static conversion helpers between bytes, hex text and integers. Bytes become lowercase two-digit
 * hex through the shared digits table, and hex strings parse back two characters per byte. Ints
 * and shorts convert to and from byte arrays most significant byte first, or least significant
 * byte first in the LittleEndianCoding variants. No state is kept beyond the digit table.
 */
package com.dranetor.interfacesafe.safe;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.CharsKt;

public final class ByteKtxKt {
    private static final char[] digits;

    static {
        char[] charArray = "0123456789abcdef".toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
        digits = charArray;
    }

    public static final String toHexString(byte b) {
        // Masking with 255 before shifting stops negative bytes from sign-extending: -1 becomes
        // 255, which picks digits[15] twice and gives "ff".
        return new String(new char[]{digits[(b & 255) >> 4], digits[b & 15]});
    }

    public static final String toHexString(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        char[] chars = new char[bytes.length * 2];
        char[] hexDigits = digits;
        int pos = 0;
        for (byte b : bytes) {
            int value = b & 255;
            // Each byte fills two slots, high nibble first, and pos advances by two per byte, so
            // {0x1A} gives "1a" and an empty array gives "".
            int next = pos + 1;
            chars[pos] = hexDigits[value >> 4];
            pos = next + 1;
            chars[next] = hexDigits[value & 15];
        }
        return new String(chars);
    }

    public static final int byteToInt(byte b) {
        return b & 255;
    }

    public static final int bytesToInt(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // Only arrays of exactly four bytes are decoded, most significant first; any other length
        // returns 0. For example, {0,0,1,2} gives 258.
        return bytes.length == 4 ? (bytes[3] & 255) | ((bytes[2] & 255) << 8) | ((bytes[1] & 255) << 16) | ((bytes[0] & 255) << 24) : 0;
    }

    public static final int bytesToIntLittleEndianCoding(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Byte i lands at bit 8*i. From the fifth byte on, i*8 reaches 32, and Java masks int
            // shift counts to five bits, so that byte is ORed onto byte 0's position.
            result |= (bytes[i] & 255) << (i * 8);
        }
        return result;
    }

    public static final short bytesToShort(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // Reads only indexes 0 and 1, high byte first; an array shorter than two bytes throws
        // ArrayIndexOutOfBoundsException.
        return (short) ((bytes[1] & 255) | ((bytes[0] & 255) << 8));
    }

    public static final short bytesToShortLittleEndianCoding(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            result |= (bytes[i] & 255) << (i * 8);
        }
        // The cast keeps the low 16 bits, so for arrays of up to four bytes only the first two
        // bytes affect the result.
        return (short) result;
    }

    public static final int bytesToUInt(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Most significant byte first for any length, since the last byte gets shift 0: {1,2}
            // gives 258. The result is a plain int, so {0xFF,0xFF,0xFF,0xFF} gives -1.
            result |= (bytes[i] & 255) << ((bytes.length - 1) - i) * 8;
        }
        return result;
    }

    public static final int bytesToUIntLittleEndianCoding(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            result |= (bytes[i] & 255) << (i * 8);
        }
        return result;
    }

    public static final byte hexToByte(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte result = 0;
        // Any string that is not exactly two characters returns 0, and a non-hex character makes
        // Integer.parseInt throw NumberFormatException.
        if (str.length() == 2) {
            String high = String.valueOf(str.charAt(0));
            CharsKt.checkRadix(16);
            // For example, "7f" gives 7 << 4 = 112, which ORed with 15 gives 127.
            int shifted = Integer.parseInt(high, 16) << 4;
            String low = String.valueOf(str.charAt(1));
            CharsKt.checkRadix(16);
            result = (byte) (Integer.parseInt(low, 16) | shifted);
        }
        return result;
    }

    public static final byte[] hexToByteArray(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Halving rounds down, so an odd-length string has its last character ignored.
        int length = str.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int charIndex = i * 2;
            String high = String.valueOf(str.charAt(charIndex));
            CharsKt.checkRadix(16);
            int shifted = Integer.parseInt(high, 16) << 4;
            String low = String.valueOf(str.charAt(charIndex + 1));
            CharsKt.checkRadix(16);
            bytes[i] = (byte) (Integer.parseInt(low, 16) | shifted);
        }
        return bytes;
    }

    public static final byte[] intToBytesLittleEndianCoding(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((value >> (i * 8)) & 255);
        }
        return bytes;
    }

    public static final byte[] longToBytesLittleEndianCoding(long value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Only the low four bytes of the long are written.
            bytes[i] = (byte) (int) ((value >> (i * 8)) & 255L);
        }
        return bytes;
    }

    public static final byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        // Index 0 holds the high byte, so 0x0102 gives {1,2}.
        bytes[1] = (byte) (value & 255);
        bytes[0] = (byte) ((value >> 8) & 255);
        return bytes;
    }

    public static final byte[] shortToBytesLittleEndianCoding(short value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) ((value >> 8) & 255);
        bytes[0] = (byte) (value & 255);
        return bytes;
    }

    public static final byte[] toByteArray(int value) {
        return new byte[]{(byte) ((value >> 24) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 8) & 255), (byte) (value & 255)};
    }

    public static final short toShort(byte[] bytes, int index) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // bytes[index] is the high byte and bytes[index+1] the low byte, so index may be at most
        // length-2.
        return (short) ((bytes[index + 1] & 255) | ((bytes[index] & 255) << 8));
    }

}
