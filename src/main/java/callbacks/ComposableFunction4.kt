package callbacks

/** A four-argument function, as the callers pass and implement it. */
typealias ComposableFunction4<A, B, C, R> = (A, B, C) -> R
