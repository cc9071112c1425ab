package ai.cyber3.engine

import java.security.MessageDigest

/** Actual JVM — sha256 peste java.security.MessageDigest. */
actual fun sha256(data: ByteArray): ByteArray =
    MessageDigest.getInstance("SHA-256").digest(data)
