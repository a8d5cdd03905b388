/*
 * Checks the byte conversion helpers in ByteKtxKt: hex text to bytes and back, and ints and shorts
 * in big- and little-endian order, each through a round trip or a fixed example.
 */
package com.dranetor.interfacesafe.safe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteKtxKtTest {

    @Test
    public void conversionsRoundTripInTheirByteOrder() {
        assertEquals("0aff", ByteKtxKt.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        // A negative byte prints as its unsigned two-digit hex: -16 is "f0".
        assertEquals("f0", ByteKtxKt.toHexString((byte) -16));
        // A trailing odd hex digit is dropped: "0aff1" gives only two bytes.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, ByteKtxKt.hexToByteArray("0aff1"));
        // "ff" reads as the signed byte -1.
        assertEquals(-1, ByteKtxKt.hexToByte("ff"));
        assertEquals(0x01020304, ByteKtxKt.bytesToInt(ByteKtxKt.toByteArray(0x01020304)));
        assertEquals(0x01020304, ByteKtxKt.bytesToIntLittleEndianCoding(ByteKtxKt.intToBytesLittleEndianCoding(0x01020304)));
        assertEquals(0x1234, ByteKtxKt.bytesToShort(ByteKtxKt.shortToBytes((short) 0x1234)));
        assertEquals(0x1234, ByteKtxKt.bytesToShortLittleEndianCoding(ByteKtxKt.shortToBytesLittleEndianCoding((short) 0x1234)));
        // Two bytes read big-endian: {1, 2} is 0x0102.
        assertEquals(0x0102, ByteKtxKt.bytesToUInt(new byte[]{1, 2}));
        // Reads the short starting at offset 1, skipping the leading 0.
        assertEquals(0x1234, ByteKtxKt.toShort(new byte[]{0, 0x12, 0x34}, 1));
    }
}
