package co.qualerex.checkin

/** The sizes a visitor type badge comes in: small in rows, larger in a list to choose from. */
enum class VisitorTypeBadgeStyle { Default, Compact, Large }
