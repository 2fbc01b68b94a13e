package base

/** A screen model without events. */
typealias BaseViewModel2<S> = co.qualerex.BaseViewModel2<S, Nothing>
