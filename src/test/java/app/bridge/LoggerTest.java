/*
 * Checks that Logger keeps one app key pair across calls. When no key is passed, Logger derives
 * the ECDH shared key from a server public key stored in the app's "_ifs" preferences, and it
 * rejects a malformed key.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetor.interfacesafe.safe.ECDH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void storedPairIsKeptAndEcdhUsesTheStoredServerKeyOrRejectsABadOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String appPublic = Logger.getKeyPair(app).getAppPublicKey();
        assertEquals(appPublic, Logger.getKeyPair(app).getAppPublicKey());
        SharedPreferences store = app.getSharedPreferences(app.getPackageName() + "_ifs", Context.MODE_PRIVATE);
        Pair<String, String> server = ECDH.INSTANCE.getKeyPair();
        // commit writes synchronously, before the read below.
        store.edit().putString("serverPublicKey", server.getSecond()).commit();
        // The expected value is computed separately, from the server's private key and the app's
        // public key.
        assertEquals(ECDH.INSTANCE.getSharedKey(server.getFirst(), appPublic), Logger.computeEcdh(app, null));
        assertThrows(IllegalArgumentException.class, () -> Logger.computeEcdh(app, "04abcd"));
    }
}
