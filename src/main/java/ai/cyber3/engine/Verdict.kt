package ai.cyber3.engine

/**
 * Outcome of a check: whether the input is malicious, where the verdict came
 * from, and the normalized form of the input.
 */
data class Verdict(
  val malicious: Boolean,
  val source: VerdictSource,
  val normalized: String,
)
