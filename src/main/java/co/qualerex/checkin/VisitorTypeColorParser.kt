/*
 * Turns the API's visitor type colour names into VisitorTypeColor values.
 */
package co.qualerex.checkin

/**
 * Matching is exact and case-sensitive, so "Red", " red" or any unknown name maps to Default.
 */
fun String.toVisitorTypeColor(): VisitorTypeColor = when (this) {
    "black" -> VisitorTypeColor.Black
    "grey" -> VisitorTypeColor.Grey
    "red" -> VisitorTypeColor.Red
    "green" -> VisitorTypeColor.Green
    "blue" -> VisitorTypeColor.Blue
    "yellow" -> VisitorTypeColor.Yellow
    "pink" -> VisitorTypeColor.Pink
    "pink-light" -> VisitorTypeColor.PinkLight
    "orange" -> VisitorTypeColor.Orange
    "brown" -> VisitorTypeColor.Brown
    "purple" -> VisitorTypeColor.Purple
    "blue-dark" -> VisitorTypeColor.BlueDark
    "green-dark" -> VisitorTypeColor.GreenDark
    "red-dark" -> VisitorTypeColor.RedDark
    "lime" -> VisitorTypeColor.Lime
    "aqua" -> VisitorTypeColor.Aqua
    else -> VisitorTypeColor.Default
}
