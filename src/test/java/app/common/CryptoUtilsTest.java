/*
 * Checks CryptoUtils. encryptAes is checked by decrypting its hex output with a plain JCE cipher.
 * buildSignedParams is checked for the sizes and formats of the key, version, username and
 * password values it returns, including on a device that reports API level 25.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.spongycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    /**
     * Decrypts the format the test expects: AES in CBC mode without padding, the key's bytes as
     * given, the version string as IV and hex input. Trailing zero bytes are stripped because the
     * plaintext is filled with zeros up to a whole block.
     */
    private static String decrypt(String hex, String key, String version) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(version.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Hex.decode(hex)), StandardCharsets.UTF_8).replaceAll("\0+$", "");
    }

    @Test
    public void encryptAesDecryptsBackWithTheSameKeyAndVersion() throws Exception {
        String version = "0123456789012345";
        String secret = CryptoUtils.encryptAes("demo@example.com", "00112233445566778899aabbccddeeff", version);
        // The 16-character address comes out as 64 hex characters, which is 32 bytes or two AES
        // blocks.
        assertEquals(64, secret.length());
        assertEquals("demo@example.com", decrypt(secret, "00112233445566778899aabbccddeeff", version));
        // A short key is filled up with '0' to 16 characters.
        assertEquals("pw", decrypt(CryptoUtils.encryptAes("pw", "abc", version), "abc0000000000000", version));
    }

    @Test
    public void signedParamsCarryTheRsaWrappedKeyAndVersionAndTheEncryptedCredentials() throws Exception {
        Map<?, ?> params = CryptoUtils.buildSignedParams("demo@example.com", null);
        // The key and version values are Base64 text of 256 bytes each, the size of one block
        // under a 2048-bit RSA key.
        assertEquals(256, Base64.getDecoder().decode((String) params.get("key")).length);
        assertEquals(256, Base64.getDecoder().decode((String) params.get("version")).length);
        // When the password is null, only the username is present, as lowercase hex; 64 characters
        // means two blocks.
        assertTrue(((String) params.get("username")).matches("[0-9a-f]{64}"));
        assertFalse(params.containsKey("password"));
        // The 7-character password fits one block, which gives 32 hex characters.
        assertTrue(CryptoUtils.buildSignedParams(null, "secret1").get("password").toString().matches("[0-9a-f]{32}"));
        // Devices below API 26 sign the same way.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set through reflection, and the finally block puts the real value back so
        // later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals(256, Base64.getDecoder().decode((String) CryptoUtils.buildSignedParams("demo@example.com", null).get("key")).length);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
