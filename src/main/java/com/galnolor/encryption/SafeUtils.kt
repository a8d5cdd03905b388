/*
 * Provides the cryptographic helpers behind the encryption channel: AES-CBC with PKCS7 padding,
 * HMAC-SHA256, a PBKDF2-then-HMAC key derivation, ECDH key exchange and Base64. The ECDH and
 * key-pair operations go through Logger with the context stored in EncryptionPlugin, so they all
 * work against the same client key pair. clearClientKeyPairs empties a preferences file named
 * after the package. aesCbcEncrypt and aesCbcDecrypt share one layout, in which a 16-byte IV comes
 * before the ciphertext.
 */
package com.galnolor.encryption

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.bridge.Logger
import com.dranetor.interfacesafe.safe.ECDHJava
import com.dranetor.interfacesafe.safe.crypto.AES
import com.dranetor.interfacesafe.safe.crypto.CipherPadding
import com.dranetor.interfacesafe.safe.crypto.encoding.Base64
import com.dranetor.interfacesafe.safe.util.BytesUtil
import com.dranetor.interfacesafe.safe.hexToByteArray
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object SafeUtils {
    fun aesCbcEncrypt(data: String, key: String): ByteArray {
        // The IV is built from the digits of this timestamp: a 13-digit millisecond count times
        // 1000 gives a 16-character string, which matches the 16-byte AES block once converted
        // through hex to bytes.
        val timeStamp = (System.currentTimeMillis() * 1000).toString()
        val dataBytes = BytesUtil.stringToBytes(data, "UTF-8")
        val keyBytes = BytesUtil.parseHexStr2Byte(key)
        var ivBytes = BytesUtil.parseHexStr2Byte(BytesUtil.stringToHex(timeStamp, Charset.forName("UTF-8")))
        val encryptBytes = AES.encryptAesCbc(dataBytes, keyBytes, ivBytes, CipherPadding.PKCS7Padding)
        // Putting the IV first gives the IV-then-ciphertext layout that aesCbcDecrypt splits apart
        // after Base64 decoding.
        return BytesUtil.byteMerger(ivBytes, encryptBytes)
    }

    fun aesCbcDecrypt(data: String, key: String): ByteArray {
        val receiveKey = BytesUtil.parseHexStr2Byte(key)
        // The input is Base64 text, not the raw bytes that aesCbcEncrypt returns.
        val receiveBase64Data = android.util.Base64.decode(data, android.util.Base64.DEFAULT)
        val receiveIV = ECDHJava.INSTANCE.subBytes(receiveBase64Data, 0, 16)
        // Everything after the first 16 bytes is ciphertext; if subBytes returns null for either
        // part, an empty array is returned and no decryption is attempted.
        val receiveData = ECDHJava.INSTANCE.subBytes(receiveBase64Data, 16, receiveBase64Data.size - 16)
        return if (receiveData != null && receiveIV != null) {
            AES.decryptAesCbc(receiveData, receiveKey, receiveIV, CipherPadding.PKCS7Padding)
        } else {
            ByteArray(0)
        }
    }

    fun hMacEncrypt(data: String, key: String): ByteArray {
        try {
            // The key is the UTF-8 bytes of the string, not hex-decoded as in the AES methods.
            val scKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256")
            val mSha256Hmac = Mac.getInstance("HmacSHA256")
            mSha256Hmac.init(scKey)
            val hMacTotal = mSha256Hmac.doFinal(data.toByteArray(Charsets.UTF_8))
            Log.e("hMacEncrypt", hMacTotal.toString() + " ----- 解析成功")
            return hMacTotal
        } catch (e: Exception) {
            Log.e("hMacEncrypt", e.message.toString() + " ----- 解析失败")
            return ByteArray(0)
        }
    }

    fun generateRandomSalt(): ByteArray {
        val secureRandom = SecureRandom()
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)
        return bytes
    }

    fun hkdf(data: String, info: String, length: Int): ByteArray {
        // 第一步：使用 PBKDF2WithHmacSHA1 进行密钥扩展
        // No salt is passed in, so both sides use HKDF's default one (32 zero bytes) and derive the
        // same key from the same input.
        val salt = ByteArray(32)
        // PBKDF2 runs 1000 iterations to produce length*8 bits, for example 256 bits for the 32
        // bytes the plugin requests, and the result keys the HMAC below.
        val keySpec = PBEKeySpec(data.toCharArray(), salt, 1000, length * 8)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val derivedKey = factory.generateSecret(keySpec)
        val keyBytes = derivedKey.encoded

        // 第二步：使用 HMAC-SHA256 生成 PRK
        val hMac = Mac.getInstance("HmacSHA256")
        val secretKey = SecretKeySpec(keyBytes, "HmacSHA256")
        hMac.init(secretKey)
        // The HMAC over the info bytes always yields 32 bytes, so a length above 32 makes
        // copyOfRange throw.
        val hkdfBytes = hMac.doFinal(info.toByteArray(Charsets.UTF_8))

        // 第三步：截取所需长度的输出密钥材料
        return hkdfBytes.copyOfRange(0, length)
    }

    fun getExchangedAesKey(serverPublicKey: String): String {
        var exchangedKey = Logger.computeEcdh(EncryptionPlugin.context, serverPublicKey)
        // left-pad the shared secret with zeros to 64 hex characters
        if (exchangedKey.length < 64) {
            val num = 64 - exchangedKey.length
            repeat(num) {
                exchangedKey = "0$exchangedKey"
            }
        }
        // The first 32 hex characters are the leading 16 bytes of the padded secret, a 128-bit AES
        // key; for example, a 62-character secret gets two leading zeros before it is cut.
        return exchangedKey.substring(0, 32).lowercase(Locale.getDefault())
    }

    fun getClientPrivateKey(): String? {
        val keyData = Logger.getKeyPair(EncryptionPlugin.context)
        // Returns null when Logger holds no key pair, and the plugin passes that null straight to
        // Dart.
        return keyData?.appPrivateKey
    }

    fun getClientPublicKey(): String? {
        val keyData = Logger.getKeyPair(EncryptionPlugin.context)
        return keyData?.appPublicKey
    }

    fun computeEcdhWithPublicKey(publicKey: String): String {
        return Logger.computeEcdh(EncryptionPlugin.context, publicKey)
    }

    fun loginPasswordECDH(password: String): String {
        // The ECDH result, computed with a null public key, is hex-decoded and used directly as
        // the AES key.
        val salt = Logger.computeEcdh(EncryptionPlugin.context, null).hexToByteArray();
        // The IV is the first 16 bytes of that same key, so no IV needs to be sent alongside the
        // Base64 output.
        val iv: ByteArray = salt.copyOf(16)

        val aesCBCData: ByteArray = AES.encryptAesCbc(
            password.toByteArray(Charsets.UTF_8),
            salt,
            iv,
            CipherPadding.PKCS7Padding
        )

        return Base64.encode(aesCBCData);
    }

    fun clearClientKeyPairs() {
        val sp: SharedPreferences = EncryptionPlugin.context.getSharedPreferences(EncryptionPlugin.context.getPackageName() + "_ifs", Context.MODE_PRIVATE)

        val edit: SharedPreferences.Editor = sp.edit()

        edit.clear()

        // commit writes synchronously, so the clear is finished before the plugin reports success.
        edit.commit()
    }

    fun base64Encode(data: ByteArray): String {
        // DEFAULT inserts line breaks into long output, and base64Decode, which uses the same
        // flag, accepts them back.
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT)
    }

    fun base64Decode(data: String): ByteArray {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT)
    }
}
