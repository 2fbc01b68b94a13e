/*
 * Supplies a newly constructed PendingActionFactory as the PendingIntentFactory on each call.
 */
package co.qualerex.mobile.main

import pendingintent.PendingIntentFactory

object ActionFactoryProvider {

  fun createFactory(): PendingIntentFactory =
      PendingActionFactory()
}
