package ai.cyber3.engine

/**
 * Motorul cliental.
 *
 * Verdictul final vine din edge-lookup; Bloom-ul local e DOAR filtru:
 * un Bloom miss e răspunsul fără rețea, un Bloom hit cere confirmarea edge-ului.
 */
class ThreatEngine(private val edge: EdgeApi) {

    private var bloom: BloomFilter? = null
    private var loadedVersion: String? = null

    val isReady: Boolean get() = bloom != null
    val indicatorCount: Int get() = bloom?.n ?: 0
    val version: String? get() = loadedVersion

    /** Încarcă un bundle deja descărcat. */
    fun loadBundle(bytes: ByteArray, version: String?) {
        bloom = BloomFilter.parse(bytes)
        loadedVersion = version
    }

    class BundleData(val bytes: ByteArray, val version: String)

    /**
     * Verifică manifestul; nu descarcă bundle-ul dacă versiunea e aceeași.
     * Aruncă dacă hash-ul nu confirmă.
     */
    suspend fun refreshIfNewer(knownVersion: String?): BundleData? {
        val manifest = edge.fetchManifest()
        /**
         * The manifest version is non-null, so a null knownVersion always triggers a download.
         */
        if (manifest.version == knownVersion) return null
        val bytes = edge.downloadBundle()
        /**
         * The hash is checked before parsing, so on a mismatch or a parse failure the previous
         * filter and version stay.
         */
        check(sha256(bytes).toHexLower() == manifest.bundleSha256) {
            "bundle SHA-256 mismatch"
        }
        bloom = BloomFilter.parse(bytes)
        loadedVersion = manifest.version
        return BundleData(bytes, manifest.version)
    }

    /**
     * True only when a new bundle was downloaded and loaded.
     */
    suspend fun sync(): Boolean = refreshIfNewer(loadedVersion) != null

    /** true = indicatorul e confirmat rău (server-side). */
    suspend fun check(type: IndicatorType, value: String): Verdict {
        val norm = Normalizer.normalize(type, value)
            ?: return Verdict(false, VerdictSource.LOCAL_BLOOM, "")
        val b = bloom ?: error("bundle neîncărcat — apelează sync()/loadBundle() întâi")
        val digest = sha256(norm.encodeToByteArray())
        if (!b.maybeContains(digest)) return Verdict(false, VerdictSource.LOCAL_BLOOM, norm)
        val hex = digest.toHexLower()
        // Only a Bloom hit reaches the network, and it sends just a 4-hex-char prefix.
        val candidates = edge.lookup(hex.substring(0, 4))
        return Verdict(hex in candidates, VerdictSource.EDGE_LOOKUP, norm)
    }
}
