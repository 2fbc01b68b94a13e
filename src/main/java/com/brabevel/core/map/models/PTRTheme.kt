package com.brabevel.core.map.models

import com.brabevel.core.configuration.ThemeConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.util.extensions.toSurfaceColorVariants
import com.brabevel.core.util.extensions.toThemeColorVariants

/**
 * Class that holds up all the colors related information that may be used to style your map.
 */
class PTRTheme() {
    /**
     * PTRTheme() with no arguments picks the primary constructor and leaves every color unset. Any
     * call with an argument lands here instead and sets all seven, filling omitted ones with the
     * DEFAULT_ constants, so such a theme never reads configuration.
     */
    constructor(
        themeColor: String = DEFAULT_THEME_COLOR,
        foregroundColor: String = DEFAULT_FOREGROUND_COLOR,
        backgroundColor: String = DEFAULT_BACKGROUND_COLOR,
        successColor: String = DEFAULT_SUCCESS_COLOR,
        alertColor: String = DEFAULT_ALERT_COLOR,
        dangerColor: String = DEFAULT_DANGER_COLOR,
        infoColor: String = DEFAULT_INFO_COLOR) : this() {
        setThemeColor(themeColor)
        setForegroundColor(foregroundColor)
        setBackgroundColor(backgroundColor)
        setSuccessColor(successColor)
        setAlertColor(alertColor)
        setDangerColor(dangerColor)
        setInfoColor(infoColor)
    }

    /**
     * Null means not set: the getter then resolves the color from global configuration on each
     * call, without caching it.
     */
    private var themeColorValue: ColorVariant? = null

    private var foregroundColorValue: ColorVariant? = null

    private var backgroundColorValue: ColorVariant? = null

    private var successColorValue: ColorVariant? = null

    private var alertColorValue: ColorVariant? = null

    private var dangerColorValue: ColorVariant? = null

    private var infoColorValue: ColorVariant? = null

    /**
     * Each default is used when configuration has no value, and is also handed to the color
     * conversion along with the input string.
     */
    companion object {
        /**
         * Default value of the theme color.
         */
        const val DEFAULT_THEME_COLOR = "#346DF1"

        /**
         * Default value of the foreground color.
         */
        const val DEFAULT_FOREGROUND_COLOR = "#17191C"

        /**
         * Default value of the background color.
         */
        const val DEFAULT_BACKGROUND_COLOR = "#FFFFFF"

        /**
         * Default value of the success color.
         */
        const val DEFAULT_SUCCESS_COLOR = "#28CC7A"

        /**
         * Default value of the alert color.
         */
        const val DEFAULT_ALERT_COLOR = "#FAB735"

        /**
         * Default value of the danger color.
         */
        const val DEFAULT_DANGER_COLOR = "#E43458"

        /**
         * Default value of the info color.
         */
        const val DEFAULT_INFO_COLOR = "#42A5D7"
    }

    /**
     * Provides color variants of the theme color that may be used for layout styling.
     */
    val themeColor: ColorVariant get() {
        // Copied to a local so the mutable property can be smart-cast to non-null.
        val color = themeColorValue
        if (color != null) {
            return color
        }

        // Precedence is the value set on this instance, then configuration, then the default. The
        // result is not stored, so later configuration changes still show up.
        val themeColor = getConfiguration()?.themeColor ?: DEFAULT_THEME_COLOR
        return themeColor.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    /**
     * Provides color variants of the foreground color that may be used for layout styling.
     */
    val foregroundColor: ColorVariant get() {
        val color = foregroundColorValue
        if (color != null) {
            return color
        }

        val foregroundColor = getConfiguration()?.foregroundColor ?: DEFAULT_FOREGROUND_COLOR
        // Foreground and background use surface variants, the other colors theme variants; a
        // color's getter and setter must use the same conversion.
        return foregroundColor.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    /**
     * Provides color variants of the background color that may be used for layout styling.
     */
    val backgroundColor: ColorVariant get() {
        val color = backgroundColorValue
        if (color != null) {
            return color
        }

        val backgroundColor = getConfiguration()?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR
        return backgroundColor.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    /**
     * Provides color variants of the success color that may be used for layout styling.
     */
    val successColor: ColorVariant get() {
        val color = successColorValue
        if (color != null) {
            return color
        }

        val successColor = getConfiguration()?.successColor ?: DEFAULT_SUCCESS_COLOR
        return successColor.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    /**
     * Provides color variants of the alert color that may be used for layout styling.
     */
    val alertColor: ColorVariant get() {
        val color = alertColorValue
        if (color != null) {
            return color
        }

        val alertColor = getConfiguration()?.alertColor ?: DEFAULT_ALERT_COLOR
        return alertColor.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    /**
     * Provides color variants of the danger color that may be used for layout styling.
     */
    val dangerColor: ColorVariant get() {
        val color = dangerColorValue
        if (color != null) {
            return color
        }

        val dangerColor = getConfiguration()?.dangerColor ?: DEFAULT_DANGER_COLOR
        return dangerColor.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    /**
     * Provides color variants of the info color that may be used for layout styling.
     */
    val infoColor: ColorVariant get() {
        val color = infoColorValue
        if (color != null) {
            return color
        }

        val infoColor = getConfiguration()?.infoColor ?: DEFAULT_INFO_COLOR
        return infoColor.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    /**
     * Sets theme color from given hex values.
     */
    fun setThemeColor(colorString: String) {
        // Once set, a color overrides configuration for this instance; no setter restores null.
        this.themeColorValue = colorString.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    /**
     * Sets foreground color from given hex values.
     */
    fun setForegroundColor(colorString: String) {
        this.foregroundColorValue = colorString.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    /**
     * Sets background color from given hex values.
     */
    fun setBackgroundColor(colorString: String) {
        this.backgroundColorValue = colorString.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    /**
     * Sets success color from given hex values.
     */
    fun setSuccessColor(colorString: String) {
        this.successColorValue = colorString.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    /**
     * Sets alert color from given hex values.
     */
    fun setAlertColor(colorString: String) {
        this.alertColorValue = colorString.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    /**
     * Sets danger color from given hex values.
     */
    fun setDangerColor(colorString: String) {
        this.dangerColorValue = colorString.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    /**
     * Sets info color from given hex values.
     */
    fun setInfoColor(colorString: String) {
        this.infoColorValue = colorString.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    /**
     * Null when getPointr() or any later link in the chain is null; the getters then fall back to
     * the defaults.
     */
    fun getConfiguration(): ThemeConfiguration? {
        return Pointr.getPointr()?.configurationManager?.globalConfiguration?.themeConfiguration
    }
}
