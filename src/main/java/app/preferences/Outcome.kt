package app.preferences

/** A stored value as a stream carries it: present, though the value itself may be null. */
data class Outcome<out T>(val value: T)
