/*
 * Carries the bundle version, indicator count, expected bundle SHA-256 and bundle key.
 */
package ai.cyber3.engine

data class Manifest(
    val version: String,
    val count: Int,
    val bundleSha256: String,
    val bundleKey: String,
)
