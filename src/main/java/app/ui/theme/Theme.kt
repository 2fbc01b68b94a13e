package app.ui.theme

// The app's design tokens under the names the app.ui components use; the values are the theme package's.

val Accent = theme.AccentColor
val Outline = theme.OutlineColor
val FocusRing = theme.SearchOutlineActive
val TextPrimary = theme.TextPrimary
val TextHint = theme.HintTextColor

val AppTypography = theme.AppTypography
