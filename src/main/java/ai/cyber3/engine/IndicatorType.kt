/*
 * Five indicator kinds, each selecting its own normalization rule.
 */
package ai.cyber3.engine

enum class IndicatorType { DOMAIN, URL, IP, HASH, PHONE }
