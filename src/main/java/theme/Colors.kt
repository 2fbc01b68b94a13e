/*
 * Fixed design colours held as top-level constants, plus a few holder objects whose members return
 * the same values. Most names are aliases of a small set of base colours (accent, primary and
 * secondary text, hint, divider, border, surfaces, destructive), so changing a base value moves
 * every alias built on it. Nothing here depends on light or dark mode. ThemeHolder hands out a
 * single ThemeColors built from the accent.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Design colours of the app. Text colours stay dark on the light surfaces they are drawn on.

val AccentColor = Color(0xFF0B6BCB)
/**
 * AccentText and the four aliases after the two on-colours all follow AccentColor. OnAccentColor
 * and OnActionColor are white.
 */
val AccentText = AccentColor
val OnAccentColor = Color.White
val OnActionColor = Color.White
val TextActionColor = AccentColor
val LinkColor = AccentColor
val SelectedColor = AccentColor
val UnselectedColor = Color(0xFFE3E5E8)
val UnselectedTextColor = Color(0xFF5F6368)
val ActiveColor = Color(0xFF2E7D32)
val InactiveColor = Color(0xFFB0B4BA)
val Destructive = Color(0xFFC62828)

/**
 * The text names fall into two groups, tied to TextPrimary or to TextSecondary. HintTextColor has
 * a value of its own, and the placeholder names follow it.
 */
val TextPrimary = Color(0xFF1C1F23)
val TextSecondary = Color(0xFF5F6368)
val TextDefault = TextPrimary
val TextColor = TextPrimary
val PrimaryText = TextPrimary
val PrimaryTextColor = TextPrimary
val SecondaryText = TextSecondary
val SecondaryTextColor = TextSecondary
val TitleTextColor = TextPrimary
val HeaderTextColor = TextSecondary
val HintTextColor = Color(0xFF80868B)
val MessageTextColor = TextSecondary
val FormTextColor = TextPrimary
val InputText = TextPrimary
val PlaceholderText = HintTextColor
val PlaceholderColor = HintTextColor
val PromptColor = TextSecondary
val OptionTextColor = TextPrimary
val OnSurfaceColor = TextPrimary
val MenuItemColor = TextPrimary

val DividerColor = Color(0xFFE0E2E5)
val FormDividerColor = DividerColor
val BorderColor = Color(0xFFC9CDD2)
val OutlineColor = BorderColor
val SearchBorderIdle = BorderColor
val SearchBorderActive = AccentColor
/**
 * Same red, green and blue as AccentColor with alpha 0x33, about 20% of full opacity, which gives
 * a translucent accent outline.
 */
val SearchOutlineActive = Color(0x330B6BCB)

val SurfaceColor = Color.White
val LightSurface = Color(0xFFF5F6F7)
val CardBackground = Color.White
val SectionBackground = LightSurface
val OptionBackground = LightSurface
val SelectedOptionBackground = AccentColor

val IconDefault = TextSecondary
val IconTint = TextSecondary
val IconTintColor = TextSecondary
val MutedIconColor = InactiveColor

val ButtonBackground = AccentColor
val ButtonContentColor = AccentColor
val SecondaryButtonColor = LightSurface
val SecondaryButtonTextColor = AccentColor
val SecondaryButtonContainer = LightSurface
val SecondaryButtonContent = AccentColor
val EditButtonBackground = LightSurface
val EditButtonContent = AccentColor

val CheckboxChecked = AccentColor
val CheckboxUnchecked = BorderColor

val BadgeBackground = Color(0xFFE8F0FA)
val BadgeContent = AccentColor

val CredentialActive = ActiveColor
val CredentialIssuing = AccentColor
val CredentialInstalling = AccentColor
val CredentialAttention = Color(0xFFE65100)

/**
 * Member-style shorthands for three base colours.
 */
object AppColors {
    val accent = AccentColor
    val border = BorderColor
    val text = TextPrimary
}

object BrandColors {
    @Composable
    fun Positive(): Color = ActiveColor
}

/**
 * Accessors over the constants. avatarBackgroundColor reads avatarBackground from ItemColors.kt,
 * and errorBackground is the only colour literal defined inside this object.
 */
object ColorValue {
    fun textColor(): Color = TextPrimary
    fun avatarBackgroundColor(): Color = avatarBackground
    fun dividerColor(): Color = DividerColor
    fun getContentColor(): Color = AccentColor
    fun getDisabledContentColor(): Color = InactiveColor
    fun outlineColor(): Color = BorderColor
    fun onSurfaceColor(): Color = TextPrimary
    fun onSurfaceVariantColor(): Color = HintTextColor
    fun errorColor(): Color = Destructive
    fun errorBackground(): Color = Color(0xFFFDECEA)
    fun hintColor(): Color = HintTextColor
    fun titleColor(): Color = TextSecondary
}

/** The theme's colours as one value, for code that asks for the current one. */
class ThemeColors(private val accent: Color) {
    fun accent(): Color = accent
}

/**
 * Holds one ThemeColors made when the object is first used, and current() returns that same
 * instance on every call.
 */
object ThemeHolder {
    private val colors = ThemeColors(AccentColor)

    fun current(): ThemeColors = colors
}
