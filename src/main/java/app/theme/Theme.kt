package app.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import co.qualerex.R

// The app's design tokens under the names the app.* screens use; the values are the theme package's.

val DividerColor = theme.DividerColor
val OutlineColor = theme.OutlineColor
val TextPrimaryColor = theme.TextPrimary
val TextSecondary = theme.TextSecondary
val SecondaryContainerColor = theme.SecondaryButtonContainer
val SecondaryContentColor = theme.SecondaryButtonContent

val AppTypography = theme.AppTypography
val appShapes = theme.AppShapes

object AppTextStyles {
    val heading: TextStyle = theme.AppTypography.heading
}

fun platformTextStyle(): PlatformTextStyle = theme.defaultPlatformTextStyle()

/** Colour resources of the loading scrim: opaque over empty content, clear over loaded content. */
object ScrimColors {
    val EMPTY = R.color.scrim_empty
    val LOADED = R.color.scrim_loaded
}
