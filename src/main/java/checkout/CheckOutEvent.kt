/*
 * Analytics event recorded after a successful check-out, holding the site and its trigger.
 */
package checkout

import co.qualerex.site.checkout.CheckOutTrigger

internal data class CheckOutEvent(
  val siteId: String,
  val method: CheckOutTrigger
)
