/*
 * Analytics event that carries the new connectivity state after a change.
 */
package app.device

import co.qualerex.device.ConnectivityState

internal data class ConnectivityChangeEvent(
  val state: ConnectivityState
)
