/*
 * Remote operations: fetch the manifest, download the bundle, and look up candidates by a
 * four-character prefix.
 */
package ai.cyber3.engine

interface EdgeApi {
    suspend fun fetchManifest(): Manifest
    suspend fun downloadBundle(): ByteArray
    suspend fun lookup(prefix4: String): List<String>
}
