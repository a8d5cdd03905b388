/*
 * Both public methods lead into cbc. It registers the provider once per process, builds an AES/CBC
 * cipher with the given padding and runs it over the whole input in one doFinal call.
 */
package com.dranetor.interfacesafe.safe.crypto;

import java.security.GeneralSecurityException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * AES in CBC mode through the spongycastle ("SC") provider; the key length (16, 24 or 32 bytes)
 * picks AES-128/192/256, the IV is 16 bytes.
 */
public final class AES {
    private static final String PROVIDER = "SC";

    private AES() {
    }

    public static byte[] encryptAesCbc(byte[] data, byte[] key, byte[] iv, CipherPadding padding) throws GeneralSecurityException {
        return cbc(Cipher.ENCRYPT_MODE, data, key, iv, padding);
    }

    public static byte[] decryptAesCbc(byte[] data, byte[] key, byte[] iv, CipherPadding padding) throws GeneralSecurityException {
        return cbc(Cipher.DECRYPT_MODE, data, key, iv, padding);
    }

    private static byte[] cbc(int mode, byte[] data, byte[] key, byte[] iv, CipherPadding padding) throws GeneralSecurityException {
        // The class lock stops two threads from both finding the provider missing and both adding
        // it.
        synchronized (AES.class) {
            if (Security.getProvider(PROVIDER) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
        }
        // With PKCS7Padding, encryption rounds the length up to the next multiple of 16, always
        // adding at least one byte: 20 bytes give 32, and 16 bytes also give 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/" + padding.name(), PROVIDER);
        // If the key is not 16, 24 or 32 bytes long, or the IV is not 16 bytes, init throws a
        // GeneralSecurityException.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
