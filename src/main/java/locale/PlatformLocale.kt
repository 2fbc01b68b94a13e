package locale

/** A locale of the platform the app runs on, known by its BCP 47 language tag. */
public interface PlatformLocale {
    public fun languageTag(): String
}

/** The platform's preferred locales, and locales made from language tags. */
public interface PlatformLocaleProvider {
    public fun getLocales(): List<PlatformLocale>

    public fun forLanguageTag(languageTag: String): PlatformLocale
}

/** The locale provider of the running platform. */
public object LocaleProviders {
    private val platform: PlatformLocaleProvider = AndroidLocaleProvider()

    public fun getPlatform(): PlatformLocaleProvider = platform
}
