/*
 * Checks each indicator type's normalization rule, and the null result for input that ends up
 * empty.
 */
package ai.cyber3.engine

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class NormalizerTest {
    @Test
    fun `each type has its own rule`() {
        // The scheme, the www prefix, the path, letter case and outer spaces all go, leaving the
        // bare host.
        assertEquals("evil.example", Normalizer.normalize(IndicatorType.DOMAIN, " HTTPS://www.Evil.Example/ "))
        assertEquals("https://evil.example/a?q=1", Normalizer.normalize(IndicatorType.URL, "https://Evil.example/a?q=1#top"))
        assertEquals("+40721555000", Normalizer.normalize(IndicatorType.PHONE, "+40 721-555-000"))
        assertEquals("ab12cdef", Normalizer.normalize(IndicatorType.HASH, "AB:12-cd ef"))
        assertEquals("203.0.113.7", Normalizer.normalize(IndicatorType.IP, "  203.0.113.7 "))
    }

    @Test
    fun `blank or emptied value gives null`() {
        assertNull(Normalizer.normalize(IndicatorType.DOMAIN, "   "))
        // The hash rule drops every character of xyz, so nothing is left and null comes back.
        assertNull(Normalizer.normalize(IndicatorType.HASH, "xyz"))
    }
}
