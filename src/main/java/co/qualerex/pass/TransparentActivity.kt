package co.qualerex.pass

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

/**
 * Runs a notification action from an activity, so the app counts as in the foreground for it: it
 * sends the wrapped "checkInIntent" or starts the service of "service_intent", then closes.
 */
class TransparentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            intent.getParcelableExtra<PendingIntent>("checkInIntent")?.send()
        } catch (e: PendingIntent.CanceledException) {
            // The wrapped action is no longer valid; nothing to send.
        }
        intent.getParcelableExtra<Intent>("service_intent")?.let { startService(it) }
        finish()
    }
}
