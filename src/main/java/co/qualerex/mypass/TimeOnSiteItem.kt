/*
 * Wraps a single check-in Instant; visible only within this file.
 */
package co.qualerex.mypass

import java.time.Instant

private data class TimeOnSiteItem(
  val checkInInstant: Instant,
)
