package com.galnolor.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.dranetor.interfacesafe.safe.ECDH;
import com.dranetor.interfacesafe.safe.crypto.AES;
import com.dranetor.interfacesafe.safe.crypto.CipherPadding;
import com.dranetor.interfacesafe.safe.util.BytesUtil;
import com.elbetia.apeasypower.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.bridge.Logger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class EncryptionPluginTest {

    /** What the Flutter side receives for a call on the "encryption" channel the application's engine attached. */
    private static Object call(String method, Object arguments) {
        Map<Class<?>, Object> plugins = ReflectionHelpers.getField(BaseApplication.engine, "plugins");
        MethodChannel channel = ReflectionHelpers.getField(plugins.get(EncryptionPlugin.class), "channel");
        assertEquals("encryption", channel.getName());
        Object[] answer = {"no answer"};
        channel.dispatch(new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error " + code; }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        return answer[0];
    }

    @Test
    public void keyPairIsStoredAndEcdhAgreesWithPeerAndDefaultServerKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String publicKey = (String) call("getClientPublicKey", null);
        String privateKey = (String) call("getClientPrivateKey", null);
        assertEquals(publicKey, app.getSharedPreferences("com.elbetia.common.apeasypower_ifs", 0).getString("appPublicKey", null));
        assertEquals(privateKey, app.getSharedPreferences("com.elbetia.common.apeasypower_ifs", 0).getString("appPrivateKey", null));
        Pair<String, String> peer = ECDH.INSTANCE.getKeyPair();
        String shared = ECDH.INSTANCE.getSharedKey(peer.getFirst(), publicKey);
        assertEquals(shared, call("computeEcdhWithPublicKey", Map.of("data", peer.getSecond())));
        assertEquals(shared.substring(0, 32), call("getExchangedAesKey", Map.of("key", peer.getSecond())));
        byte[] serverKey = BytesUtil.parseHexStr2Byte(Logger.computeEcdh(app, null));
        byte[] login = (byte[]) call("base64Decode", call("loginPasswordECDH", Map.of("data", "secret1")));
        byte[] iv = java.util.Arrays.copyOf(serverKey, 16);
        assertEquals("secret1", new String(AES.decryptAesCbc(login, serverKey, iv, CipherPadding.PKCS7Padding), StandardCharsets.UTF_8));
    }

    @Test
    public void aesRoundTripHmacHkdfAndClearingKeys() {
        String key = "00112233445566778899aabbccddeeff";
        Object sealed = call("base64Encode", call("aesCbcEncrypt", Map.of("data", "{\"soc\":80}", "key", key)));
        assertEquals("{\"soc\":80}", new String((byte[]) call("aesCbcDecrypt", Map.of("data", sealed, "key", key)), StandardCharsets.UTF_8));
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", com.dranetor.interfacesafe.safe.ECDHJava.INSTANCE.convertBytesToHex(
                (byte[]) call("hMacEncrypt", Map.of("data", "The quick brown fox jumps over the lazy dog", "key", "key"))).toLowerCase());
        assertEquals(32, ((byte[]) call("HKDF", Map.of("data", "shared", "info", "river"))).length);
        String before = (String) call("getClientPublicKey", null);
        assertEquals(null, call("clearClientKeyPairs", null));
        assertNotEquals(before, call("getClientPublicKey", null));
    }
}
