/*
 * Gives app.widget.ListScope a name in this package, with its four type parameters unchanged.
 */
package co.qualerex.widget

typealias WidgetComponentScope<S, I, A, E> = app.widget.ListScope<S, I, A, E>
