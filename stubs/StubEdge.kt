package ai.cyber3.stubs

import ai.cyber3.engine.EdgeApi
import ai.cyber3.engine.Manifest
import ai.cyber3.engine.sha256
import ai.cyber3.engine.toHexLower
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * STAND-IN pentru serviciul edge, care nu se poate avea aici.
 * Lucrează pe lista de indicatori (deja normalizați): construiește un bundle C3BF
 * real, manifestul lui și răspunde la lookup din hash-urile listei.
 */
class StubEdge(private val indicators: List<String>) : EdgeApi {
    private val hashes = indicators.map { sha256(it.encodeToByteArray()) }
    private val hexes = hashes.map { it.toHexLower() }
    private val bundle = buildBundle()

    override suspend fun fetchManifest(): Manifest {
        val sha = sha256(bundle).toHexLower()
        val version = sha.substring(0, 16)
        return Manifest(version, indicators.size, sha, "bundles/$version.c3bf")
    }

    override suspend fun downloadBundle(): ByteArray = bundle

    override suspend fun lookup(prefix4: String): List<String> =
        hexes.filter { it.take(4) == prefix4 }

    /** ~10 biți pe indicator și k = 7: cam 1% fals pozitive. */
    private fun buildBundle(): ByteArray {
        val m = maxOf(64, indicators.size * 10)
        val mu = m.toULong()
        val bits = ByteArray((m + 7) / 8)
        for (digest in hashes) {
            val le = ByteBuffer.wrap(digest).order(ByteOrder.LITTLE_ENDIAN)
            val h1 = le.getLong(0).toULong() % mu
            val h2 = le.getLong(8).toULong() % mu
            for (i in 0 until K) {
                val bit = ((h1 + (i.toULong() * h2) % mu) % mu).toInt()
                bits[bit / 8] = (bits[bit / 8].toInt() or (1 shl (bit % 8))).toByte()
            }
        }
        return ByteBuffer.allocate(14 + bits.size).order(ByteOrder.LITTLE_ENDIAN)
            .put("C3BF".encodeToByteArray()).put(1).put(K.toByte())
            .putInt(m).putInt(indicators.size).put(bits).array()
    }

    private companion object {
        const val K = 7
    }
}
