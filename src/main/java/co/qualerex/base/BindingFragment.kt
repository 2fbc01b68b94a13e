/*
 * Same type as co.qualerex.BindingFragment, reachable under this package's name.
 */
package co.qualerex.base

typealias BindingFragment<B> = co.qualerex.BindingFragment<B>
