/*
 * Checks byte order in BleAsn1Codec: writes are big-endian and readInt matches them, while
 * readLong and readIntLittleEndian treat the first byte as least significant. Tag classes are
 * named as well.
 */
package app.ble.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BleAsn1CodecTest {

    @Test
    public void intsAndLongsAreReadAndWrittenInTheirByteOrderAndTagsDescribed() {
        byte[] b = new byte[8];
        BleAsn1Codec.writeInt(0x81020304, b, 2);
        assertEquals(0x81020304, BleAsn1Codec.readInt(b, 2));
        assertEquals(0x04030281, BleAsn1Codec.readIntLittleEndian(b, 2));
        BleAsn1Codec.writeLong(0x0102030405060788L, b, 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, (byte) 0x88}, b);
        // Bytes 01 to 88 read low byte first give 0x8807060504030201.
        assertEquals(0x8807060504030201L, BleAsn1Codec.readLong(b, 0));
        assertEquals("[CONTEXT 3]", BleAsn1Codec.describeTag(0x80, 3));
        assertEquals("[UNIVERSAL 16]", BleAsn1Codec.describeTag(0x00, 16));
    }
}
