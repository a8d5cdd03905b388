package com.dranetor.interfacesafe.safe;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the app's other crypto tests: the "SC" provider is registered once per JVM.
@RunWith(RobolectricTestRunner.class)
public class EcdhKeyTest {

    @Test
    public void newKeyHasNoAppPairAndADefaultServerKeyTheAgreementAccepts() throws Exception {
        EcdhKey key = new EcdhKey();
        assertNull(key.getAppPrivateKey());
        String shared = ECDH.INSTANCE.getSharedKey(ECDH.INSTANCE.getKeyPair().getFirst(), key.getServerPublicKey());
        assertTrue(shared.matches("[0-9a-f]{64}"));
    }
}
