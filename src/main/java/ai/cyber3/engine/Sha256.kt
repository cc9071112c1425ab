/*
 * Declares the platform SHA-256 function and a lowercase hex encoder that writes two characters
 * per byte, high nibble first.
 */
package ai.cyber3.engine

expect fun sha256(data: ByteArray): ByteArray

/** Hex lowercase peste octeți. */
fun ByteArray.toHexLower(): String {
    val hex = "0123456789abcdef"
    val sb = StringBuilder(size * 2)
    for (b in this) {
        val v = b.toInt() and 0xff
        sb.append(hex[v ushr 4]).append(hex[v and 0x0f])
    }
    return sb.toString()
}
