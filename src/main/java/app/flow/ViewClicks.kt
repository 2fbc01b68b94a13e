@file:JvmName("ViewClicks")

package app.flow

import android.view.View
import guard.MainThreadGuard
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

/**
 * Returns a conflated Flow that emits a Unit whenever the view is clicked.
 * The click listener is removed when the flow is closed.
 */
fun View.clicks(): Flow<Unit> = callbackFlow {
    MainThreadGuard.ensure()
    setOnClickListener {
        trySend(Unit)
    }
    awaitClose {
        setOnClickListener(null)
    }
}.conflate()
