package callbacks

/** A one-argument callback that returns nothing, as the callers pass and implement it. */
typealias PTRCallback<T> = (T) -> Unit
