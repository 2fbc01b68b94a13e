/*
 * Wraps callback-based OrigoMobileKeys calls as coroutines and flows. One-shot calls (startup,
 * endpoint setup) suspend until mobileKeysCallback resumes them with Unit on completion or with
 * the exception on failure. Streaming calls become callbackFlows: listener values, or g_2 events
 * passed to progressCallback, are sent into the flow's channel. progressCallback closes that
 * channel on completion or error. Every SDK call here is made on Dispatchers.Main.
 */
package app.origo.coroutines

import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysCallback
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.OrigoMobileKeysListener
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback
import com.selbevia.origo.api.g_2
import com.selbevia.origo.api.h_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

suspend fun OrigoMobileKeys.startup(): Unit = withContext(Dispatchers.Main) {
    // The caller stays suspended until the SDK invokes one of the callback's methods, because only
    // those methods resume the continuation.
    suspendCoroutine {
        applicationStartup(mobileKeysCallback(it))
    }
}

fun OrigoMobileKeys.listenerFlow(): Flow<Int> = callbackFlow {
    val listener = OrigoMobileKeysListener {
        // trySendBlocking blocks the listener's thread while the channel buffer is full, so values
        // are not dropped.
        trySendBlocking(it)
    }
    addListener(listener)
    // Keeps the flow open until the collector cancels, then unregisters the same listener
    // instance.
    awaitClose { removeListener(listener) }
}.flowOn(Dispatchers.Main)

suspend fun OrigoMobileKeys.setupEndpoint(
    origoEndpointInfo: String,
    vararg applicationProperties: OrigoApplicationProperty
) = withContext(Dispatchers.Main) {
    suspendCoroutine {
        endpointSetup(
            mobileKeysCallback(it),
            origoEndpointInfo,
            *applicationProperties
        )
    }
}

fun OrigoMobileKeys.endpointUpdateFlow(): Flow<g_2> = callbackFlow {
    endpointUpdate(progressCallback(this))
    // With no cleanup block, the flow ends only when progressCallback closes the channel or the
    // collector cancels.
    awaitClose()
}.flowOn(Dispatchers.Main)

fun OrigoMobileKeys.endpointRemovalFlow(): Flow<g_2> = callbackFlow {
    unregisterEndpoint(progressCallback(this))
    awaitClose()
}.flowOn(Dispatchers.Main)

// Calls h() on the main thread, suspends until cancelled and always calls j() on the way out.
suspend fun h_2.run(): Nothing = withContext(Dispatchers.Main) {
    try {
        h()
        awaitCancellation()
    } finally {
        j()
    }
}

private fun progressCallback(
    scope: ProducerScope<g_2>
) = object : OrigoMobileKeysProgressCallback {
    override fun a(event: g_2) {
        scope.trySendBlocking(event)
    }

    // Closing with e makes collectors of the flow throw it.
    override fun b(e: OrigoMobileKeysException) {
        scope.channel.close(e)
    }

    // A plain close ends collection normally.
    override fun handleMobileKeysTransactionCompleted() {
        scope.channel.close()
    }
}

private fun mobileKeysCallback(
    continuation: Continuation<Unit>
) = object : OrigoMobileKeysCallback {
    override fun b(e: OrigoMobileKeysException) {
        continuation.resumeWithException(e)
    }
    override fun handleMobileKeysTransactionCompleted() {
        continuation.resume(Unit)
    }
}
