package app.preferences

import kotlin.text.Charsets

private val alphabet: CharArray = (('A'..'Z') + ('a'..'z') + ('0'..'9') + '-' + '_')
    .toCharArray()
private const val PADDING = '='

// Encodes the UTF-8 bytes of this string as URL-safe Base64 with '=' padding.
fun String.encode(): String {
    // toByteArray() takes UTF-8 bytes, and every output byte is ASCII, e.g. "ab" becomes "YWI=".
    return encodeBytes(toByteArray()).toString(Charsets.US_ASCII)
}

private fun encodeBytes(source: ByteArray): ByteArray {
    // Number of complete 3-byte groups.
    val requiredPadding = source.size / 3

    // Create an array to hold the characters.
    var padding = 0
    // Four characters per started 3-byte group, e.g. 5 bytes give 4 + 4 = 8; empty input gives an
    // empty array.
    val results = ByteArray((requiredPadding * 4) + if (source.size % 3 > 0) 4 else 0)
    var value = 0

    // Traverse the source bytes writing encoded values.
    // Source bytes are converted to ints to allow the bitwise ops.
    var i = 0
    var j = 0
    while (i < source.size) {
        // Each of these lines evaluates left to right and leaves value at 0, clearing the previous
        // group.
        value = value and 0x00 shr 24
        value = value and 0x00 shr 16
        value = value and 0x00 shr 8
        value = value and 0x00 shr 0
        // Collect all of the bytes in the segment for processing.
        for (k in 0 until 3) {
            // Missing bytes past the end shift in as zero bits.
            value = value shl 8
            if (i + k < source.size) {
                // Collect the value to append to the chunk.
                value = value or (source[i + k].toInt() and 0xFF)
            } else {
                // The source is not evenly divided into sets of 3.
                // Count one padding (=) character.
                padding++
            }
        }

        // Determine how many characters are necessary to encode.
        val topIndex = 4 - padding
        for (k in 0 until topIndex) {
            // Takes the top 6 of the 24 group bits; the shift below brings the next 6 up.
            results[j] = alphabet[(value and 0xFC0000 shr 18)].code.toByte()
            value = value shl 6

            j++
        }
        i += 3
    }

    // Apply the needed padding characters.
    for (i in 0 until padding) {
        // Only the last group can run past the end, so padding counts at most two there.
        results[j + i] = PADDING.code.toByte()
    }

    return results
}
