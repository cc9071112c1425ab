/*
 * Drives ThreatEngine against a StubEdge that lists one domain and one phone number. Single
 * EdgeApi calls are overridden to fake a bad checksum or an empty lookup. Once a bundle is loaded,
 * assertVerdicts expects listed values to be confirmed by an edge lookup and an unlisted domain to
 * be settled by the local Bloom filter.
 */
package ai.cyber3.engine

import ai.cyber3.engine.IndicatorType.DOMAIN
import ai.cyber3.engine.IndicatorType.PHONE
import ai.cyber3.engine.VerdictSource.EDGE_LOOKUP
import ai.cyber3.engine.VerdictSource.LOCAL_BLOOM
import ai.cyber3.stubs.StubEdge
import kotlinx.coroutines.runBlocking
import kotlin.test.*

class ThreatEngineTest {
    private val stub = StubEdge(listOf("evil.example", "+40721555000"))

    private suspend fun assertVerdicts(engine: ThreatEngine) {
        // Input is normalized before the check, so the verdict carries the cleaned value.
        assertEquals(Verdict(true, EDGE_LOOKUP, "evil.example"), engine.check(DOMAIN, "https://www.EVIL.example/"))
        assertEquals(Verdict(true, EDGE_LOOKUP, "+40721555000"), engine.check(PHONE, "+40 721-555-000"))
        // A value the filter rejects is answered locally, with no edge lookup.
        assertEquals(Verdict(false, LOCAL_BLOOM, "good.example"), engine.check(DOMAIN, "good.example"))
    }

    @Test
    fun `sync then check confirms listed values at the edge`() = runBlocking {
        val engine = ThreatEngine(stub)
        assertTrue(engine.sync())
        assertVerdicts(engine)
    }

    @Test
    fun `saved bundle loads and needs no new download`() = runBlocking {
        // An engine asking with no version gets the whole bundle, which is then reused as saved
        // data.
        val data = assertNotNull(ThreatEngine(stub).refreshIfNewer(null))
        val engine = ThreatEngine(stub)
        engine.loadBundle(data.bytes, data.version)
        assertEquals(data.version, engine.version)
        assertEquals(2, engine.indicatorCount)
        assertVerdicts(engine)
        // With the same version there is nothing newer, so refresh returns null and sync returns
        // false.
        assertNull(engine.refreshIfNewer(data.version))
        assertFalse(engine.sync())
    }

    @Test
    fun `bundle with a wrong SHA-256 is refused`() = runBlocking {
        val engine = ThreatEngine(object : EdgeApi by stub {
            // Sixty-four zeros do not match the bundle digest, so sync must throw and leave the
            // engine not ready.
            override suspend fun fetchManifest() = stub.fetchManifest().copy(bundleSha256 = "0".repeat(64))
        })
        assertFailsWith<IllegalStateException> { engine.sync() }
        assertFalse(engine.isReady)
    }

    @Test
    fun `check needs a bundle, except for a blank value`() = runBlocking {
        val engine = ThreatEngine(stub)
        assertFailsWith<IllegalStateException> { engine.check(DOMAIN, "evil.example") }
        // A blank value is answered as clean even though no bundle is loaded.
        assertEquals(Verdict(false, LOCAL_BLOOM, ""), engine.check(DOMAIN, "  "))
    }

    @Test
    fun `bloom hit that the edge does not confirm is clean`() = runBlocking {
        val engine = ThreatEngine(object : EdgeApi by stub {
            // An empty lookup leaves the Bloom hit unconfirmed, so the verdict is clean with
            // EDGE_LOOKUP as its source.
            override suspend fun lookup(prefix4: String) = emptyList<String>()
        })
        engine.sync()
        assertEquals(Verdict(false, EDGE_LOOKUP, "evil.example"), engine.check(DOMAIN, "evil.example"))
    }

    @Test
    fun `loadBundle refuses a malformed bundle`() {
        val engine = ThreatEngine(stub)
        // Each assertion below breaks this header one way: one byte short, a changed magic byte,
        // or a changed byte after the magic, which StubEdge writes as 1.
        val header = "C3BF".encodeToByteArray() + byteArrayOf(1, 3, 8, 0, 0, 0, 0, 0, 0, 0)
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf(13), "v") }
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf().also { it[3] = 'X'.code.toByte() }, "v") }
        assertFailsWith<IllegalArgumentException> { engine.loadBundle(header.copyOf().also { it[4] = 2 }, "v") }
    }
}
