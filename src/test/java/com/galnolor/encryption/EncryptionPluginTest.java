/*
 * Calls the "encryption" method channel on BaseApplication's Flutter engine the way Dart would,
 * and checks the plugin's crypto results against the JDK's own implementations. The first test
 * ties the client key pair to SharedPreferences. It then checks the ECDH secrets both with a fresh
 * P-256 peer and with EcdhKey.DEFAULT_SERVER_KEY. The second test covers the AES round trip, HMAC,
 * HKDF determinism and key clearing. Keys cross the channel as hex strings.
 */
package com.galnolor.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.dranetor.interfacesafe.safe.EcdhKey;
import com.elbetia.apeasypower.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class EncryptionPluginTest {

    /** What the Flutter side receives for a call on the "encryption" channel, made as the engine makes it. */
    private static Object call(String method, Object arguments) {
        // Starts as "no answer" and is replaced only if a callback runs before dispatch returns,
        // so an asynchronous reply would leave it unchanged. Errors and missing methods become
        // fixed strings.
        Object[] answer = {"no answer"};
        BaseApplication.engine.getDartExecutor().dispatch("encryption", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error"; }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        return answer[0];
    }

    /** An uncompressed P-256 point in hex ("04", x, y) as a JDK public key. */
    private static PublicKey point(String hex, ECParameterSpec curve) throws Exception {
        // substring(2, 66) skips the "04" prefix and takes 64 hex digits (32 bytes) for x; the
        // rest of the string is y.
        ECPoint w = new ECPoint(new BigInteger(hex.substring(2, 66), 16), new BigInteger(hex.substring(66), 16));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, curve));
    }

    /** The JDK's own ECDH secret of the two keys. */
    private static byte[] agree(PrivateKey mine, PublicKey theirs) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(mine);
        agreement.doPhase(theirs, true);
        return agreement.generateSecret();
    }

    @Test
    public void keyPairIsStoredAndEcdhAgreesWithPeerAndDefaultServerKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String publicKey = (String) call("getClientPublicKey", null);
        String privateKey = (String) call("getClientPrivateKey", null);
        // The keys handed out on the channel must equal what is stored under appPublicKey and
        // appPrivateKey in that preferences file.
        assertEquals(publicKey, app.getSharedPreferences("com.elbetia.common.apeasypower_ifs", 0).getString("appPublicKey", null));
        assertEquals(privateKey, app.getSharedPreferences("com.elbetia.common.apeasypower_ifs", 0).getString("appPrivateKey", null));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair peer = generator.generateKeyPair();
        ECParameterSpec curve = ((ECPublicKey) peer.getPublic()).getParams();
        ECPoint w = ((ECPublicKey) peer.getPublic()).getW();
        // Formats the peer's point the same way: "04", then x and y, each zero-padded to 64 hex
        // digits.
        String peerKey = String.format("04%064x%064x", w.getAffineX(), w.getAffineY());
        // HexFormat yields lower-case hex, so the plugin's secret must be lower-case too for the
        // strings to match.
        String shared = HexFormat.of().formatHex(agree(peer.getPrivate(), point(publicKey, curve)));
        assertEquals(shared, call("computeEcdhWithPublicKey", Map.of("data", peerKey)));
        // The exchanged AES key is the first 32 hex digits, that is 16 bytes, of the same secret.
        assertEquals(shared.substring(0, 32), call("getExchangedAesKey", Map.of("key", peerKey)));
        // The login password is AES-256-CBC under the secret with the default server key, the IV its first 16 bytes.
        PrivateKey appKey = KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(new BigInteger(privateKey, 16), curve));
        byte[] serverSecret = agree(appKey, point(EcdhKey.DEFAULT_SERVER_KEY, curve));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The whole 32-byte secret is the AES-256 key, and its first 16 bytes are the IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(serverSecret, "AES"), new IvParameterSpec(Arrays.copyOf(serverSecret, 16)));
        byte[] login = Base64.getDecoder().decode((String) call("loginPasswordECDH", Map.of("data", "secret1")));
        assertEquals("secret1", new String(cipher.doFinal(login), StandardCharsets.UTF_8));
    }

    @Test
    public void aesRoundTripHmacHkdfAndClearingKeys() {
        String key = "00112233445566778899aabbccddeeff";
        // The encrypted result goes through base64Encode before aesCbcDecrypt, so decryption takes
        // a Base64 string.
        Object sealed = call("base64Encode", call("aesCbcEncrypt", Map.of("data", "{\"soc\":80}", "key", key)));
        assertEquals("{\"soc\":80}", new String((byte[]) call("aesCbcDecrypt", Map.of("data", sealed, "key", key)), StandardCharsets.UTF_8));
        // 64 hex digits is a 32-byte digest; lowering the case keeps the check independent of the
        // case convertBytesToHex uses.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", com.dranetor.interfacesafe.safe.ECDHJava.INSTANCE.convertBytesToHex(
                (byte[]) call("hMacEncrypt", Map.of("data", "The quick brown fox jumps over the lazy dog", "key", "key"))).toLowerCase());
        byte[] derived = (byte[]) call("HKDF", Map.of("data", "shared", "info", "river"));
        assertEquals(32, derived.length);
        // The same data and info must give the same 32 bytes every time.
        assertArrayEquals(derived, (byte[]) call("HKDF", Map.of("data", "shared", "info", "river")));
        String before = (String) call("getClientPublicKey", null);
        // clearClientKeyPairs answers success with null, and the next getClientPublicKey then
        // yields a different key.
        assertEquals(null, call("clearClientKeyPairs", null));
        assertNotEquals(before, call("getClientPublicKey", null));
    }
}
