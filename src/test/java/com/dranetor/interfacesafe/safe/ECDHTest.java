/*
 * Checks ECDH key agreement: two generated key pairs, as hex private and public keys, agree on the
 * same shared key. It also checks that ECDHJava.stringToHex joins character codes as hex without
 * padding.
 */
package com.dranetor.interfacesafe.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

// Robolectric like the app's other crypto tests: the "SC" provider is registered once per JVM.
@RunWith(RobolectricTestRunner.class)
public class ECDHTest {

    @Test
    public void twoPartiesAgreeOnTheSharedKey() throws Exception {
        Pair<String, String> app = ECDH.INSTANCE.getKeyPair();
        Pair<String, String> server = ECDH.INSTANCE.getKeyPair();
        // The public key is an uncompressed point: "04" followed by two 32-byte coordinates, 130
        // hex characters in all.
        assertTrue(app.getSecond().startsWith("04") && app.getSecond().length() == 130);
        String shared = ECDH.INSTANCE.getSharedKey(app.getFirst(), server.getSecond());
        // Each side combines its own private key with the other's public key; both must reach the
        // same value.
        assertEquals(shared, ECDH.INSTANCE.getSharedKey(server.getFirst(), app.getSecond()));
        // The shared key is 32 bytes as lowercase hex.
        assertTrue(shared.matches("[0-9a-f]{64}"));
    }

    @Test
    public void stringToHexJoinsUnpaddedCharCodes() {
        // 'A' is 0x41 and tab is 0x9, written without a leading zero, so the result is "419".
        assertEquals("419", ECDHJava.INSTANCE.stringToHex("A\t"));
    }
}
