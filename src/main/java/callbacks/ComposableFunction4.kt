package callbacks

/** A three-argument function, as the callers pass and implement it (four type arguments with the result). */
typealias ComposableFunction4<A, B, C, R> = (A, B, C) -> R
