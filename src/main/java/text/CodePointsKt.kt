package text

/**
 * Member functions win over extensions, so this calls the JDK method rather than itself.
 */
actual fun StringBuilder.appendCodePoint(codePoint: Int): StringBuilder =
    appendCodePoint(codePoint)
