package ai.cyber3.engine

/** Normalizează valoarea indicatorului înainte de hash, în funcție de tip. */
object Normalizer {
    fun normalize(type: IndicatorType, value: String): String? {
        var v = value.trim().lowercase()
        if (v.isEmpty()) return null
        v = when (type) {
            IndicatorType.DOMAIN ->
                v.removePrefix("http://").removePrefix("https://").trimEnd('/').removePrefix("www.")
            IndicatorType.URL -> v.substringBefore('#')
            IndicatorType.PHONE -> {
                // A leading plus survives, so "+40 (21) 555" becomes "+4021555".
                val plus = v.startsWith("+")
                val digits = v.filter { it.isDigit() }
                if (plus) "+$digits" else digits
            }
            IndicatorType.HASH -> v.filter { it in "0123456789abcdef" }
            IndicatorType.IP -> v
        }
        return if (v.isEmpty()) null else v
    }
}
