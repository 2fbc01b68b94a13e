package co.qualerex.compose.button

/** How a button is drawn: a filled full-width bar, a filled button, a text link, or an icon alone. */
enum class Style { Wide, App, Link, Icon }

/** Where a button's icon sits relative to its text. */
enum class IconPosition { START }
