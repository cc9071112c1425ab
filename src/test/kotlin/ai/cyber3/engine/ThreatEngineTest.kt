package ai.cyber3.engine

import kotlin.test.Test
import kotlin.test.assertFailsWith

class ThreatEngineTest {
    private val noEdge = object : EdgeApi {
        override suspend fun fetchManifest(): Manifest = error("fără edge")
        override suspend fun downloadBundle(): ByteArray = error("fără edge")
        override suspend fun lookup(prefix4: String): List<String> = error("fără edge")
    }

    @Test
    fun `loadBundle refuses a malformed bundle`() {
        val engine = ThreatEngine(noEdge)
        val header = "C3BF".encodeToByteArray() + byteArrayOf(1, 3, 8, 0, 0, 0, 0, 0, 0, 0)
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf(13), "v") }
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf().also { it[3] = 'X'.code.toByte() }, "v") }
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf().also { it[4] = 2 }, "v") }
    }
}
