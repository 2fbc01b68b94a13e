package text

import androidx.compose.ui.util.packInts

/**
 * For "ab\ncd" at 4 this returns 3; with no earlier newline, 0.
 */
internal fun CharSequence.findLineStart(at: Int): Int {
    for (i in at - 1 downTo 1) {
        if (this[i - 1] == '\n') {
            return i
        }
    }

    return 0
}

/**
 * For "ab\ncd" at 0 this returns 2; with no later newline, length.
 */
internal fun CharSequence.findLineEnd(at: Int): Int {
    for (i in (at + 1) until this.length) {
        if (this[i] == '\n') {
            return i
        }
    }

    return this.length
}

/**
 * Returns the range of the line at position [index], packed into a [Long].
 */
internal fun CharSequence.lineRange(index: Int): Long {
    return packInts(findLineStart(index), findLineEnd(index))
}
