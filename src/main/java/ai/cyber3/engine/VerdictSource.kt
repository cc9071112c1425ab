package ai.cyber3.engine

/** Where a [Verdict] came from. */
enum class VerdictSource {
  /** Decided by the local Bloom filter. */
  LOCAL_BLOOM,

  /** Decided by a remote edge lookup. */
  EDGE_LOOKUP,
}
