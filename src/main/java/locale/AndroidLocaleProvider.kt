/*
 * Supplies platform locales from Android's default locale list, wrapping each entry in list order
 * as a JavaPlatformLocale, and parses single tags through Locale.forLanguageTag.
 */
package locale

import android.os.LocaleList
import java.util.Locale

class AndroidLocaleProvider: PlatformLocaleProvider {
    override fun getLocales(): List<PlatformLocale> {
        val localeList = LocaleList.getDefault()
        val result = mutableListOf<PlatformLocale>()

        for (i in 0 until localeList.size()) {
            val locale = localeList[i]

            result.add(JavaPlatformLocale(locale))
        }

        return result
    }

    override fun forLanguageTag(languageTag: String): PlatformLocale {
        return JavaPlatformLocale(Locale.forLanguageTag(languageTag))
    }
}
