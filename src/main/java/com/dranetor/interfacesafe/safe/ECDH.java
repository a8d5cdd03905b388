/*
 * Kotlin-facing wrapper around ECDHJava for P-256 key agreement. getKeyPair returns a freshly
 * generated private scalar and the matching uncompressed public point as hex strings. getSharedKey
 * takes a private-key hex in that form plus a peer's public-key hex, runs ECDH and returns the
 * shared secret as hex.
 */
package com.dranetor.interfacesafe.safe;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

public final class ECDH {
    public static final ECDH INSTANCE = new ECDH();

    private ECDH() {
    }

    public final Pair<String, String> getKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        ECDHJava eCDHJava = ECDHJava.INSTANCE;
        KeyPair generateKeyPair = eCDHJava.generateKeyPair();
        PrivateKey privateKey = generateKeyPair.getPrivate();
        Intrinsics.checkNotNullExpressionValue(privateKey, "keyPairJava.private");
        String convertPrivateKeyToHex = eCDHJava.convertPrivateKeyToHex(privateKey);
        PublicKey publicKey = generateKeyPair.getPublic();
        Intrinsics.checkNotNullExpressionValue(publicKey, "keyPairJava.public");
        // The first element is the private key hex and the second the public key hex. The private
        // hex comes from BigInteger.toByteArray, so it may carry a leading 00 byte and is not
        // fixed at 32 bytes.
        return new Pair<>(convertPrivateKeyToHex, eCDHJava.convertPublicKeyToHex(publicKey));
    }

    public final String getSharedKey(String appPrivateKey, String serverPublicKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        Intrinsics.checkNotNullParameter(appPrivateKey, "appPrivateKey");
        Intrinsics.checkNotNullParameter(serverPublicKey, "serverPublicKey");
        ECDHJava eCDHJava = ECDHJava.INSTANCE;
        // The secret's encoded bytes are turned into lowercase hex by ByteKtxKt.toHexString, two
        // characters per byte.
        byte[] encoded = eCDHJava.generateSharedSecret(eCDHJava.convertBytesToPrivateKey(appPrivateKey), eCDHJava.convertBytesToPublicKey(serverPublicKey)).getEncoded();
        Intrinsics.checkNotNullExpressionValue(encoded, "sharedSecret.encoded");
        return ByteKtxKt.toHexString(encoded);
    }
}
