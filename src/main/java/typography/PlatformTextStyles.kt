package typography

import androidx.compose.ui.text.PlatformTextStyle

// Platform text style of the app's text: no legacy font padding (the theme package's choice).

val AppPlatformTextStyle: PlatformTextStyle = theme.defaultPlatformTextStyle()

fun defaultPlatformTextStyle(): PlatformTextStyle = AppPlatformTextStyle

fun defaultPlatformStyle(): PlatformTextStyle = AppPlatformTextStyle

fun platformTextStyle(): PlatformTextStyle = AppPlatformTextStyle

object TextStyles {
    fun platformStyle(): PlatformTextStyle = AppPlatformTextStyle
}
