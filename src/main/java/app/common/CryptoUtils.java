/*
 * Builds encrypted request parameters with a hybrid scheme. buildSignedParams makes a fresh random
 * AES key and a 16-digit IV string, encrypts username and password with encryptAes, and wraps the
 * key and IV with encryptRsa under the embedded public key. The static block registers the Spongy
 * Castle provider once, when the class loads; later getInstance calls name no provider.
 */
package app.common;

import android.util.Base64;

import app.bridge.NativeMethodHandler;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

  static { Security.addProvider(new BouncyCastleProvider()); }

  /**
   * The IV is the UTF-8 bytes of version, so version must be exactly 16 bytes; the key must end up
   * 16, 24 or 32 bytes long or init fails.
   */
  public static String encryptAes(String data, String key, String version) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    final IvParameterSpec spec = new IvParameterSpec(version.getBytes(StandardCharsets.UTF_8));
    if(key.length() < 16) {
      final StringBuilder builder = NativeMethodHandler.newStringBuilder(key);
      // Right-pads short keys with '0' characters up to 16: "abc" becomes "abc0000000000000".
      // Longer keys are used unchanged.
      for(int index = 0; index < (16 - key.length()); index++) builder.append("0");
      key = builder.toString();
    }
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), spec);

    final int blockSize = cipher.getBlockSize();
    final int plainTextLength = data.getBytes(StandardCharsets.UTF_8).length;
    // Always adds 1 to blockSize bytes: 5 bytes of input get 11 zero bytes, and 16 bytes get a
    // full extra block of 16.
    final int plainTextLengthPadding = blockSize - (plainTextLength % blockSize);

    // The new array is zero-filled, so the padding is zero bytes after the copied text.
    final byte[] plainTextBytes = new byte[plainTextLength + plainTextLengthPadding];
    System.arraycopy(data.getBytes(StandardCharsets.UTF_8), 0, plainTextBytes, 0, data.getBytes(StandardCharsets.UTF_8).length);

    byte[] encrypted = cipher.doFinal(plainTextBytes);
    return Hex.toHexString(encrypted);
  }

  /**
   * Hex-encoding the 16 random bytes gives a 32-character string, which encryptAes uses as a
   * 32-byte key.
   */
  public static HashMap buildSignedParams(String username, String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    final int randomKeyLen = 16;
    final byte[] randomKey = new byte[randomKeyLen];
    new SecureRandom().nextBytes(randomKey);

    final String randomKeyHex = Hex.toHexString(randomKey);

    final double random = new SecureRandom().nextDouble();
    // The product is below 10^16, so the cast gives at most 16 digits and %016d pads it to exactly
    // 16: 0.0123 gives "0123000000000000".
    final String randomKeyVersion = String.format("%016d", (long) (Math.pow(10, 16) * random));

    // The server receives the key and IV only in RSA-encrypted form, Base64-encoded.
    final String randomKeyRsa = encryptRsa(randomKeyHex);
    final String randomKeyVersionRsa = encryptRsa(randomKeyVersion);

    final HashMap<String, String> params = new HashMap<>();
    params.put("key", randomKeyRsa);
    params.put("version", randomKeyVersionRsa);
    // Null credentials are left out of the map instead of being encrypted.
    if(username != null) params.put("username", encryptAes(username, randomKeyHex, randomKeyVersion));
    if(password != null) params.put("password", encryptAes(password, randomKeyHex, randomKeyVersion));
    return params;
  }

  /**
   * Decodes the embedded Base64 X.509 public key on every call, encrypts with PKCS#1 v1.5 padding,
   * and returns Base64 with no line breaks.
   */
  public static String encryptRsa(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    final String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgdwBhVodMQ84lYZhDSGOUDQAks+NMa7WQ83mR1OyHiIWtZ1wWAh4H7fclkdNS3lWCmDH9ldF7Kf6JlEvZTc0Textv+YMLXO2gdDIoBvg7vlhY4HxOjXUIFQ+s7cWRrmEIgVVnTBLZU1GMC8zld7WH9v9EYCAqK7rvGJP0STZ/g6BP8RGJKhdpY6b+ndMXRUBYwkqy8m1SDJHm1FeHSLQWTaWbP5pz1yrGkkwvx+pib6wli+WE70/uPHp0zXZK5iUwmRQfOkTjDOGJyEE1dqkfHDTqne5ED81M4fCIEFYhyvnr1rifVJKHCDRGYQpJ0CiffjjH1ZOGSIN4JPG1EEIjQIDAQAB";

    final byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
    final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    final PublicKey publicKey = keyFactory.generatePublic(keySpec);

    final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

    byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
  }

}
