package stream

/** Where an alarm that went off hands in what it was set for. */
interface AlarmStream<T> {
    fun accept(value: T)
}
