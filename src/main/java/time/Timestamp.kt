package time

/** A point in time as the backend sent it. */
data class Timestamp<T>(val value: T)
