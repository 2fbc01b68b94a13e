package app.origo.coroutines

import app.origo.coroutines.RegistrationResult.Registration
import com.selbevia.origo.api.OrigoMobileKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Starts the SDK, then emits the registration now and after each endpoint change. */
fun OrigoMobileKeys.registrationResults(): Flow<RegistrationResult> = flow {
    startup()
    emit(registration())
    listenerFlow().collect { emit(registration()) }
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
