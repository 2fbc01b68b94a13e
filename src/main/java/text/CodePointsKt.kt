/*
 * Extension forwarding to StringBuilder's member appendCodePoint, which Kotlin resolves ahead of
 * extensions.
 */
package text

fun StringBuilder.appendCodePoint(codePoint: Int): StringBuilder =
    appendCodePoint(codePoint)
