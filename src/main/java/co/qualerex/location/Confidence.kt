package co.qualerex.location

/** How far a location fix can be trusted, from its accuracy; ordered from worst to best. */
enum class Confidence {
    BAD,
    FAIR,
    GOOD;

    companion object {
        /** GOOD within 50 m, FAIR within 200 m, BAD beyond (or with no accuracy). */
        fun of(accuracyMeters: Float): Confidence = when {
            accuracyMeters <= 0f -> BAD
            accuracyMeters <= 50f -> GOOD
            accuracyMeters <= 200f -> FAIR
            else -> BAD
        }
    }
}

/** One step more confident; GOOD stays GOOD. */
fun Confidence.higher(): Confidence = Confidence.values()[minOf(ordinal + 1, Confidence.values().size - 1)]

/** One step less confident; BAD stays BAD. */
fun Confidence.lower(): Confidence = Confidence.values()[maxOf(ordinal - 1, 0)]
