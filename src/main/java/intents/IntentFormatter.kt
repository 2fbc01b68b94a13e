package intents

import android.content.Intent

/** An intent as one line for the log: its action, data and extras. */
object IntentFormatter {
    fun format(intent: Intent?): String {
        if (intent == null) return "null"
        val extras = intent.extras?.let { bundle -> bundle.keySet().joinToString { "$it=${bundle.get(it)}" } }
        return "Intent(action=${intent.action}, data=${intent.data}, extras={${extras.orEmpty()}})"
    }
}

fun formatIntent(intent: Intent?): String = IntentFormatter.format(intent)
