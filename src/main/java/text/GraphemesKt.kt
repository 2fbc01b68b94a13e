/*
 * Finds grapheme-cluster boundaries around an offset with a new character BreakIterator per call;
 * past either end BreakIterator returns DONE.
 */
package text

import java.text.BreakIterator

fun String.nextGraphemeEnd(at: Int): Int {
    val breakIterator = BreakIterator.getCharacterInstance()

    breakIterator.setText(this)

    return breakIterator.following(at)
}

fun String.previousGraphemeStart(at: Int): Int {
    val breakIterator = BreakIterator.getCharacterInstance()

    breakIterator.setText(this)

    return breakIterator.preceding(at)
}
