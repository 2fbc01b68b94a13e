/*
 * Adapts a java.util.Locale to PlatformLocale, reporting its BCP 47 tag.
 */
package locale

import java.util.Locale

public class JavaPlatformLocale(public val javaLocale: Locale) : PlatformLocale {
    override fun languageTag(): String = javaLocale.toLanguageTag()
}
