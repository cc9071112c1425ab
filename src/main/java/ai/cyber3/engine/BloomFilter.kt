/*
 * Decodes a binary bundle tagged C3BF into a Bloom filter and tests SHA-256 digests against it.
 * parse checks the 14-byte header and keeps every byte after it as the bit array. maybeContains
 * derives k bit positions by double hashing over the digest's first 16 bytes, and returns false at
 * the first clear bit.
 */
package ai.cyber3.engine

/**
 * Cliental Bloom filter — decodează binary bundle-ul (magic C3BF).
 * Double-hashing h_i = (h1 + i*h2) mod m, peste primii 16 octeți ai
 * lui SHA-256(value). m e uint32, deci produsul i*h2 mod m e exact în ULong.
 */
internal class BloomFilter private constructor(
    private val k: Int,
    private val m: ULong,
    private val bits: ByteArray,
    val n: Int,
) {
    fun maybeContains(digest: ByteArray): Boolean {
        val h1 = digest.leULong(0)
        val h2 = digest.leULong(8)
        val h1m = h1 % m
        val h2m = h2 % m
        for (i in 0 until k) {
            // Both reduced hashes are below m, which fits in 32 bits, and i is below 256, so the
            // product cannot overflow. For example, m=1000, h1m=10 and h2m=300 give bits 10, 310
            // and 610.
            val bit = (h1m + (i.toULong() * h2m) % m) % m
            if (!getBit(bit)) return false
        }
        return true
    }

    private fun getBit(bit: ULong): Boolean {
        // Bits are read least-significant first within each byte, so bit 10 is byte 1, shift 2.
        val idx = (bit / 8uL).toInt()
        val off = (bit % 8uL).toInt()
        return (bits[idx].toInt() ushr off) and 1 == 1
    }

    companion object {
        private const val HEADER = 14

        fun parse(blob: ByteArray): BloomFilter {
            require(blob.size >= HEADER) { "bundle prea mic" }
            require(
                blob[0] == 'C'.code.toByte() && blob[1] == '3'.code.toByte() &&
                    blob[2] == 'B'.code.toByte() && blob[3] == 'F'.code.toByte(),
            ) { "magic invalid" }
            require(blob[4].toInt() == 1) { "versiune bundle nesuportată" }
            // The header holds the magic at 0-3, the version at 4, k at 5, little-endian m at 6-9
            // and n at 10-13.
            val k = blob[5].toInt() and 0xff
            val m = blob.leUInt32(6)
            val n = blob.leUInt32(10).toInt()
            val bits = blob.copyOfRange(HEADER, blob.size)
            return BloomFilter(k, m.toULong(), bits, n)
        }

        private fun ByteArray.leULong(off: Int): ULong {
            var r = 0uL
            for (i in 0 until 8) {
                r = r or (this[off + i].toUByte().toULong() shl (8 * i))
            }
            return r
        }

        private fun ByteArray.leUInt32(off: Int): Long {
            var r = 0L
            for (i in 0 until 4) {
                r = r or ((this[off + i].toLong() and 0xffL) shl (8 * i))
            }
            return r
        }
    }
}
