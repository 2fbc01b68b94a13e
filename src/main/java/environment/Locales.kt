package environment

import androidx.compose.ui.text.intl.Locale

/** The java.util.Locale of a Compose locale. */
fun javaLocaleOf(locale: Locale): java.util.Locale = java.util.Locale.forLanguageTag(locale.toLanguageTag())
