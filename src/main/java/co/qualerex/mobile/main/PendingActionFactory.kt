/*
 * Creates a PendingIntent whose destination is chosen from the user status that the caller's
 * request block sets.
 */
package co.qualerex.mobile.main

import J1.q_2
import android.app.PendingIntent
import android.content.Context
import navigation.DestinationIds
import pendingintent.CurrentUserStatus
import pendingintent.PendingIntentFactory
import pendingintent.PendingIntentRequest

/**
 * The internal constructor limits creation to this module, where ActionFactoryProvider creates
 * instances.
 */
class PendingActionFactory internal constructor() : PendingIntentFactory {

  override fun create(
    context: Context,
    body: PendingIntentRequest.() -> Unit,
  ): PendingIntent {
    val levelLoader = q_2(context)
    // The body block runs on the request before currentUserStatus is read, so whatever status it
    // sets decides the destination. The when has no else branch, so adding a CurrentUserStatus
    // subtype without handling it here will not compile.
    val locationCallbackDsl = PendingIntentRequest(levelLoader)
      .also(body)
      .currentUserStatus()
    // The target destination depends on the status the request was configured with.
    val heading = when (locationCallbackDsl) {
      is CurrentUserStatus.ClockedIn -> DestinationIds.clockedIn
      is CurrentUserStatus.ClockedOut -> DestinationIds.clockedOut
    }
    levelLoader.i(heading)
    return levelLoader.b()
  }
}
