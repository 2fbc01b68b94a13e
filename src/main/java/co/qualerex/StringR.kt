/*
 * Maps each reminder option, from off and 15 minutes through 24 hours, to its title's R.string id.
 */
package co.qualerex

/** The reminder options' titles. */
object StringR {
    val reminder_off = R.string.reminder_off
    val reminder_15_minutes = R.string.reminder_15_minutes
    val reminder_30_minutes = R.string.reminder_30_minutes
    val reminder_1_hour = R.string.reminder_1_hour
    val reminder_6_hours = R.string.reminder_6_hours
    val reminder_24_hours = R.string.reminder_24_hours
}
