package co.qualerex

/** A form screen's model: arguments from the screen, main-thread coroutines. */
abstract class BaseFormViewModel<A> : BaseViewModel<A>()
