package app.origo.coroutines

import app.origo.coroutines.RegistrationResult.Registration
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Starts the SDK, then emits the registration now and after each endpoint change. The listener is
 * added before the first snapshot is taken, so no change is missed in between.
 */
fun OrigoMobileKeys.registrationResults(): Flow<RegistrationResult> = callbackFlow {
    startup()
    val listener = OrigoMobileKeysListener { trySendBlocking(registration()) }
    addListener(listener)
    send(registration())
    awaitClose { removeListener(listener) }
}

fun OrigoMobileKeys.registration(): Registration {
    val info = getEndpointInfo()
    val sdkVersion = info.mobileKeysApiVersion.orEmpty()
    val endpointAppVersion = info.endpointVersion.orEmpty()
    if (!isEndpointSetupComplete) {
        return Registration.Unregistered(sdkVersion, endpointAppVersion)
    }
    return Registration.Registered(
        id = info.endpointId,
        mobileKeys = listMobileKeys().map { Registration.MobileKey(it.cardNumber) },
        sdkVersion = sdkVersion,
        endpointAppVersion = endpointAppVersion
    )
}
