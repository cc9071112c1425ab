/*
 * Restores a saved bundle, refreshes it through a StubEdge built from an indicator file, saves any
 * newer bundle, then prints a verdict for each type and value pair. Loading comes first so that
 * the refresh compares against the saved version.
 */
package ai.cyber3.example

import ai.cyber3.engine.IndicatorType
import ai.cyber3.engine.ThreatEngine
import ai.cyber3.stubs.StubEdge
import java.io.File
import kotlinx.coroutines.runBlocking

/** Folosire: <listă indicatori> <fișier bundle> [TIP VALOARE]... */
fun main(args: Array<String>) = runBlocking {
    // The arguments are two paths plus whole pairs, so four arguments give one check and three
    // arguments fail here.
    require(args.size >= 2 && args.size % 2 == 0) { "folosire: <listă indicatori> <fișier bundle> [TIP VALOARE]..." }
    val engine = ThreatEngine(StubEdge(File(args[0]).readLines().filter { it.isNotBlank() }))
    val bundleFile = File(args[1])
    val versionFile = File(args[1] + ".version")
    if (bundleFile.exists()) {
        engine.loadBundle(bundleFile.readBytes(), versionFile.readText())
        println("loaded saved bundle ${engine.version}")
    }
    val data = engine.refreshIfNewer(engine.version)
    if (data != null) {
        bundleFile.writeBytes(data.bytes)
        versionFile.writeText(data.version)
        println("downloaded bundle ${data.version}")
    } else {
        println("bundle up to date")
    }
    println("version ${engine.version}, ${engine.indicatorCount} indicators")
    for (i in 2 until args.size step 2) {
        // The type must be an exact IndicatorType name such as DOMAIN, or valueOf throws.
        println("${args[i]} ${args[i + 1]}: ${engine.check(IndicatorType.valueOf(args[i]), args[i + 1])}")
    }
}
