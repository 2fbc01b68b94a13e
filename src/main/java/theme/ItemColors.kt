package theme

import androidx.compose.ui.graphics.Color

// Lower-case colour names some list items use; in a file of their own, so their getters do not clash
// on the JVM with the capitalised names in Colors.kt.

val avatarBackground = Color(0xFFDCE6F2)
val avatarInitials = AccentColor
val capacityProgress = AccentColor
val capacityExceeded = Destructive
val capacityTrack = DividerColor
val cardBackground = CardBackground
val dividerColor = DividerColor
val headerIconTint = TextSecondary
val iconBackgroundColor = LightSurface
val itemTextColor = TextPrimary
val menuIconTint = TextSecondary
val textSecondary = TextSecondary
