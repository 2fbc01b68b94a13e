package reducer

/** A one-argument function, as the callers pass and implement it. */
typealias StateReducer<T, R> = (T) -> R
