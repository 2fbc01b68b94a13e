package errors

object ThrowableChain {
    /**
     * The throwable, then its cause, the cause's cause and so on; a cause that points back into
     * the chain ends it.
     */
    fun causes(throwable: Throwable): Sequence<Throwable> = sequence {
        val seen = HashSet<Throwable>()
        var current: Throwable? = throwable
        while (current != null && seen.add(current)) {
            yield(current)
            current = current.cause
        }
    }
}
