package locale

/**
 * An application-level locale, a wrapper around [PlatformLocale].
 */
public class AppLocale(private val platformLocale: PlatformLocale) {
    /** The [PlatformLocale] instance for the application space. */
    public val inner: PlatformLocale get() = platformLocale

    /**
     * Creates a [PlatformLocale] instance from the passed language tag to create
     * an application-level locale instance.
     */
    public constructor(languageTag: String) : this(
        LocaleProviders.getPlatform().forLanguageTag(languageTag)
    )

    /**
     * Returns the language tag string for the current locale.
     */
    public val languageTag: String get() = platformLocale.languageTag()

    /**
     * Equality is by language tag only, so wrappers over different platform objects with one tag
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is AppLocale) return false
        if (this === other) return true

        return this.languageTag == other.languageTag
    }

    /**
     * Hashes the same tag that equals compares, keeping both consistent.
     */
    override fun hashCode(): Int {
        return this.languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }

    /**
     * getDefault takes the first provider locale and throws if that list is empty.
     */
    public companion object {
        /**
         * Returns the default locale for the current runtime.
         */
        public fun getDefault(): AppLocale = AppLocale(
            LocaleProviders.getPlatform().getLocales()[0]
        )
    }
}
