package preview

/** Stand-in text of [words] words, shown while the real content loads. */
fun placeholderText(words: Int): String = List(words) { "\u2588\u2588\u2588\u2588" }.joinToString(" ")
