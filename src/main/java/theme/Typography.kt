/*
 * Compose text styles of the app: a ladder of sizes with fixed line heights, weights and colours,
 * and many aliases that reuse them. Every style carries its own colour, so text drawn with one
 * keeps that colour unless the caller overrides it. The platform style function turns off the
 * legacy font padding.
 */
package theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTypography {
    /**
     * Sizes step down from 24sp to 12sp, and each line height sits 4 to 8sp above its font size;
     * for example 24sp text gets a 32sp line.
     */
    val headline = TextStyle(fontSize = 24.sp, lineHeight = 32.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary)
    val Header = TextStyle(fontSize = 20.sp, lineHeight = 28.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary)
    val heading = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary)
    val title = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
    val subtitle = TextStyle(fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
    val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, color = TextPrimary)
    val Default = body
    val listItem = body
    val label = TextStyle(fontSize = 13.sp, lineHeight = 18.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
    val caption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, color = TextSecondary)
    val itemTitle = title
    val itemSubtitle = caption
    val siteName = title
    val siteAddress = caption
    val dateHeader = label
    val optionStyle = body
    val promptStyle = caption
    val fileNameStyle = subtitle
    /**
     * initials and capacity set no line height, so the font's default line height applies to them.
     */
    val initials = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = avatarInitials)
    val capacity = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
}

/** The same text styles under the name some screens use. */
val Typography = AppTypography

object TextStyles {
    val badge = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium, color = BadgeContent)

    fun title(): TextStyle = AppTypography.title

    fun platformStyle(): PlatformTextStyle = defaultPlatformTextStyle()
}

/** Text styles of the home header. */
object HeaderTextStyles {
    fun titleStyle(): TextStyle = AppTypography.heading

    /**
     * A copy of label with the accent colour. Size, line height and weight stay those of label.
     */
    fun labelStyle(): TextStyle = AppTypography.label.copy(color = AccentColor)
}

/** Text is laid out without the legacy font padding, so it lines up with icons beside it. */
fun defaultPlatformTextStyle(): PlatformTextStyle = PlatformTextStyle(includeFontPadding = false)
