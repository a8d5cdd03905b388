/*
 * Connects a Flutter method channel named "encryption" to the static helpers in SafeUtils. When
 * the engine attaches, the application context is stored in the companion object and this handler
 * is registered. Each incoming call is then dispatched by method name. Its arguments are read from
 * a string map, or taken raw for the Base64 calls, and the helper's return value goes back through
 * result.success. The stored context has to be set before any key-related call runs, because
 * SafeUtils reads it directly.
 */
package com.galnolor.encryption

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class EncryptionPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The context is set before the handler is registered, so no call can reach SafeUtils while
    // the lateinit context is still unset.
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "encryption")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }

      "loginPasswordECDH" -> {
        // If the key is missing, !! throws, and the exception leaves onMethodCall without calling
        // result.success or result.error; every map lookup below behaves the same way.
        val data = (call.arguments as Map<String, String>)["data"]!!
        val decodeData = SafeUtils.loginPasswordECDH(data)
        result.success(decodeData)
      }

      "getClientPublicKey" -> {
        val data = SafeUtils.getClientPublicKey()
        result.success(data)
      }

      "getClientPrivateKey" -> {
        val data = SafeUtils.getClientPrivateKey()
        result.success(data)
      }

      "aesCbcEncrypt" -> {
        val data = (call.arguments as Map<String, String>)["data"]!!
        // The entry named key is read into salt but passed as the AES key, which aesCbcEncrypt
        // expects as a hex string.
        val salt = (call.arguments as Map<String, String>)["key"]!!
        val result_ = SafeUtils.aesCbcEncrypt(data, salt)
        result.success(result_)
      }

      "aesCbcDecrypt" -> {
        // Here a missing entry fails on the cast to String rather than on !!, but it is still an
        // exception that escapes the handler.
        val data = (call.arguments as Map<String, String>)["data"] as String
        val key = (call.arguments as Map<String, String>)["key"] as String
        val result_ = SafeUtils.aesCbcDecrypt(data, key)
        result.success(result_)
      }

      "HKDF" -> {
        val data = (call.arguments as Map<String, String>)["data"]!!
        val p = (call.arguments as Map<String, String>)["info"]!!
        // The output length is fixed at 32 bytes, the full HMAC-SHA256 size and the most hkdf can
        // return.
        val key = SafeUtils.hkdf(data, p, 32)
        result.success(key)
      }

      "getExchangedAesKey" -> {
        val data = (call.arguments as Map<String, String>)["key"]!!
        val key = SafeUtils.getExchangedAesKey(data)
        result.success(key)
      }

      "computeEcdhWithPublicKey" -> {
        val data = (call.arguments as Map<String, String>)["data"]!!
        val key = SafeUtils.computeEcdhWithPublicKey(data)
        result.success(key)
      }

      "hMacEncrypt" -> {
        val data = (call.arguments as Map<String, String>)["data"]!!
        val key = (call.arguments as Map<String, String>)["key"]!!
        val result_ = SafeUtils.hMacEncrypt(data, key)
        result.success(result_)
      }

      "base64Encode" -> {
        // Unlike the cases above, the argument is the payload itself rather than a map, and a Dart
        // byte list arrives as a ByteArray.
        val data = call.arguments as ByteArray
        val result_ = SafeUtils.base64Encode(data)
        result.success(result_)
      }

      "base64Decode" -> {
        val data = call.arguments as String
        val result_ = SafeUtils.base64Decode(data)
        result.success(result_)
      }

      "clearClientKeyPairs" -> {
        SafeUtils.clearClientKeyPairs()
        // Success carries null because clearing has no value to return, and it is reported only
        // after the synchronous commit.
        result.success(null)
      }

      else -> {
        result.notImplemented()
      }

    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  companion object {
    /**
     * Every SafeUtils key operation uses this context; reading it before onAttachedToEngine throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
  }
}
