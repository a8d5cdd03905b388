/*
 * Performs ECDH over the named curve P-256 through the "SC" provider. The static initializer
 * installs a BouncyCastleProvider at top priority before any method can run. Methods convert keys
 * between JCA objects and hex strings: the private key as its scalar d, the public key as an
 * uncompressed point. generateKeyPair and generateSharedSecret do the key work. A random 16-byte
 * seed is kept in a static iv that all callers share and setIv replaces.
 */
package com.dranetor.interfacesafe.safe;

import app.bridge.NativeMethodHandler;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPrivateKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPrivateKeySpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.encoders.Hex;

import kotlin.jvm.internal.Intrinsics;

public final class ECDHJava {
    public static final String ALGORITHM = "ECDH";
    public static final String P_256 = "P-256";

    public static final String PROVIDER = "SC";
    public static final ECDHJava INSTANCE;
    private static byte[] iv;

    static {
        INSTANCE = new ECDHJava();
        // Position 1 makes this provider the first one consulted; if a provider with the same name
        // is already installed, insertProviderAt leaves the list unchanged.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        // getIv returns this same array, not a copy.
        iv = new SecureRandom().generateSeed(16);
    }

    public final String stringToHex(String str) {
        Intrinsics.checkNotNullParameter(str, "s");
        int length = str.length();
        String result = "";
        for (int i = 0; i < length; i++) {
            // Integer.toHexString adds no leading zeros, so each char contributes one to four hex
            // digits: 'A' gives "41" and a tab gives "9".
            result = NativeMethodHandler.concatTwo(result, Integer.toHexString(str.charAt(i)));
        }
        return result;
    }

    private ECDHJava() {
    }

    public final String convertBytesToHex(byte[] bytes) {
        String hexString = Hex.toHexString(bytes);
        Intrinsics.checkNotNullExpressionValue(hexString, "toHexString(bytes)");
        return hexString;
    }

    public final PrivateKey convertBytesToPrivateKey(String str) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(ALGORITHM, PROVIDER);

        // The string is read as a base-16 magnitude, so a leading 00 from convertPrivateKeyToHex
        // decodes to the same value; a non-hex character throws NumberFormatException.
        BigInteger bigInteger = new BigInteger(str, 16);

        ECNamedCurveParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec(P_256);

        ECPrivateKeySpec pubSpec = new ECPrivateKeySpec(bigInteger, parameterSpec);

        PrivateKey pt = kf.generatePrivate(pubSpec);
        Intrinsics.checkNotNullExpressionValue(pt, "kf.generatePrivate(pubSpec)");
        return pt;
    }

    public final PublicKey convertBytesToPublicKey(String str) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(ALGORITHM, PROVIDER);
        ECParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec(P_256);
        // decodePoint takes SEC 1 point encodings such as the 65-byte form from
        // convertPublicKeyToHex, and throws on bytes that do not describe a point on the curve.
        ECPoint decodePoint = parameterSpec.getCurve().decodePoint(hexStringToByteArray(str));

        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(decodePoint, parameterSpec);

        PublicKey pt = kf.generatePublic(ecPublicKeySpec);
        Intrinsics.checkNotNullExpressionValue(pt, "kf.generatePublic(pubSpec)");
        return pt;
    }

    public final byte[] convertPrivateKeyToBytes(PrivateKey privateKey) {
        Intrinsics.checkNotNullParameter(privateKey, "privateKey");
        BigInteger d = ((ECPrivateKey) privateKey).getD();
        // toByteArray is big-endian two's complement, so a scalar with its top bit set gains a
        // leading zero byte (33 bytes), and a small scalar comes out shorter than 32 bytes.
        byte[] bytes = d.toByteArray();
        Intrinsics.checkNotNullExpressionValue(bytes, "privateKey as ECPrivateKey).d.toByteArray()");
        return bytes;
    }

    public final String convertPrivateKeyToHex(PrivateKey privateKey) {
        Intrinsics.checkNotNullParameter(privateKey, "privateKey");
        BigInteger d = ((ECPrivateKey) privateKey).getD();
        return convertBytesToHex(d.toByteArray());
    }

    public final String convertPublicKeyToHex(PublicKey publicKey) {
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        ECPoint q = ((BCECPublicKey) publicKey).getQ();
        // false selects the uncompressed form: a 0x04 prefix, then 32-byte X and Y, for 65 bytes
        // or 130 hex characters.
        byte[] encoded = q.getEncoded(false);
        return convertBytesToHex(encoded);
    }

    public final KeyPair generateKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        ECNamedCurveParameterSpec eCParameterSpec = ECNamedCurveTable.getParameterSpec(P_256);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM, PROVIDER);

        // Initializing with the named-curve spec puts generated keys on P-256, the curve the
        // conversion methods assume.
        keyPairGenerator.initialize(eCParameterSpec);

        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        Intrinsics.checkNotNullExpressionValue(keyPair, "keyPairGenerator.generateKeyPair()");
        return keyPair;
    }

    public final SecretKey generateSharedSecret(PrivateKey privateKey, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyAgreement keyAgreement = KeyAgreement.getInstance(ALGORITHM, PROVIDER);

        keyAgreement.init(privateKey);

        // true marks this as the last phase, which two-party ECDH needs before generateSecret can
        // be called.
        keyAgreement.doPhase(publicKey, true);

        SecretKey secretKey = keyAgreement.generateSecret("AES");

        Intrinsics.checkNotNullExpressionValue(secretKey, "keyAgreement.generateSecret(\"AES\")");
        return secretKey;
    }

    public final byte[] getIv() {
        return iv;
    }

    public final byte[] hexStringToByteArray(String str) {
        byte[] decode = Hex.decode(str);

        Intrinsics.checkNotNullExpressionValue(decode, "decode(inHex)");
        return decode;
    }

    public final void setIv(byte[] iv) {
        // Replaces the static array for every user of the singleton, not just this caller.
        ECDHJava.iv = iv;
    }

    public final byte[] subBytes(byte[] src, int offset, int length) {
        Intrinsics.checkNotNullParameter(src, "src");
        // Copies src[offset] through src[offset+length-1]. A range past the end of src throws
        // ArrayIndexOutOfBoundsException, and length 0 returns an empty array.
        byte[] result = new byte[length];
        for (int index = offset; index < length + offset; index++) {
            result[index - offset] = src[index];
        }
        return result;
    }
}
