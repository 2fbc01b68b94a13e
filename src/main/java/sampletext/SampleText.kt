package sampletext

import androidx.compose.ui.tooling.preview.datasource.LoremIpsum

/** Filler title of [words] words, for sample content. */
fun headerTitleText(words: Int): String = LoremIpsum(words).values.joinToString(" ")
