package core

/** A screen model without events. */
typealias BaseViewModel<S> = co.qualerex.BaseViewModel2<S, Nothing>
