/*
 * Provides big- and little-endian integer packing into byte arrays at an offset, plus a debug
 * label for BER tag classes, on an abstract Flow whose subclasses emit values and take GATT,
 * result, typeface and write callbacks. All helpers live in the companion, so they need no
 * instance and Java sees them as static methods. Every reader and writer touches four or eight
 * bytes from o with no bounds check. readLong masks each little-endian half to 32 bits before
 * joining, so a low word such as 0xFFFFFFFF does not sign-extend into the high half.
 */
package app.ble.util

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.graphics.Path
import android.graphics.Typeface
import java.io.IOException
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 字节序读写与 ASN.1 标签描述的辅助方法，以及流收集的基础实现
 */
abstract class BleAsn1Codec : AbstractFlow<Any?>() {

    // ────────────────────────────────────────
    // 1. BER/DER 标签分类 (Tag Class)
    // ────────────────────────────────────────
    companion object {
        @JvmField
        var handler: Any? = null

        /**
         * These are the top two bits of a BER identifier octet, so tagClass must be masked with
         * 0xC0 before describeTag; identifier 0xA1 masks to 0x80, which is CONTEXT.
         */
        private const val TAG_CLASS_APPLICATION      = 0x40  // 应用层自定义
        private const val TAG_CLASS_CONTEXT_SPECIFIC = 0x80  // 结构化成员
        private const val TAG_CLASS_PRIVATE          = 0xC0  // 私有标签

        /**
         * 将 4 字节解析为大端序整数
         */
        @JvmStatic
        fun readInt(b: ByteArray, o: Int) =
            (b[o].toInt() shl 24) or ((b[o+1].toInt() and 0xFF) shl 16) or
            ((b[o+2].toInt() and 0xFF) shl 8) or (b[o+3].toInt() and 0xFF)

        /**
         * 标签描述（调试用），未知分类按 UNIVERSAL 处理
         */
        @JvmStatic
        fun describeTag(tagClass: Int, tagNum: Int): String {
            // Matching is exact, so 0x00 and any unmasked value such as 0xA1 are labelled
            // UNIVERSAL.
            val cls = when (tagClass) {
                TAG_CLASS_APPLICATION      -> "APPLICATION "
                TAG_CLASS_CONTEXT_SPECIFIC -> "CONTEXT "
                TAG_CLASS_PRIVATE          -> "PRIVATE "
                else -> "UNIVERSAL "
            }
            // The class label keeps its trailing space, so describeTag(0x80, 1) returns "[CONTEXT
            // 1]".
            return "[$cls$tagNum]"
        }

        /**
         * 将整数按大端序写入 4 字节
         */
        @JvmStatic
        fun writeInt(v: Int, b: ByteArray, o: Int) {
            // toByte keeps only the low 8 bits of each shift, so 0x12345678 writes 12 34 56 78
            // from o upward; if o+3 is past the end, bytes before it are already written when the
            // exception is thrown.
            b[o]   = (v ushr 24).toByte(); b[o+1] = (v ushr 16).toByte()
            b[o+2] = (v ushr 8).toByte();  b[o+3] = v.toByte()
        }

        /**
         * 将 4 字节解析为小端序整数
         */
        @JvmStatic
        fun readIntLittleEndian(b: ByteArray, o: Int) =
            (b[o].toInt() and 0xFF) or ((b[o+1].toInt() and 0xFF) shl 8) or
            ((b[o+2].toInt() and 0xFF) shl 16) or (b[o+3].toInt() shl 24)

        /**
         * 将 8 字节解析为小端序长整数
         */
        @JvmStatic
        fun readLong(b: ByteArray, o: Int) =
            (readIntLittleEndian(b, o).toLong() and 0xFFFFFFFFL) or
            ((readIntLittleEndian(b, o+4).toLong() and 0xFFFFFFFFL) shl 32)

        /**
         * 将长整数按大端序写入 8 字节
         */
        @JvmStatic
        fun writeLong(v: Long, b: ByteArray, o: Int) {
            // The high word goes first at o and the low word at o+4, each big-endian, so
            // 0x0102030405060708 writes bytes 01 through 08 in order.
            writeInt((v ushr 32).toInt(), b, o)
            writeInt((v and 0xFFFFFFFF).toInt(), b, o+4)
        }
    }

    // The collector is wrapped with the caller's coroutine context before anything is emitted.
    // AbstractFlow.collect releases it when collection ends, thrown or not; subclasses emit here.
    abstract override suspend fun collectSafely(collector: FlowCollector<Any?>)

    abstract fun transformList(name: String, items: List<*>): List<*>

    abstract fun getPath(startX: Float, startY: Float, endX: Float, endY: Float): Path

    abstract fun onResult(code: Int)

    abstract fun onTypefaceLoaded(typeface: Typeface, flag: Boolean)

    abstract fun onGattReady(
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        firstCharacteristic: BluetoothGattCharacteristic,
        secondCharacteristic: BluetoothGattCharacteristic
    )

    @Throws(IOException::class)
    abstract fun writeData(code: Int, length: Int, data: ByteArray)
}
