package textstyle

import androidx.compose.ui.text.PlatformTextStyle

/** Text without the extra font padding, so rows line up with their icons. */
val defaultPlatformTextStyle = PlatformTextStyle(includeFontPadding = false)
