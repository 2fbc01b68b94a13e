/*
 * Pairs a button's label with the action run when it is clicked.
 */
package co.qualerex.mobilecheckin

internal data class BasicButton(val label: String, val onClick: () -> Unit)
