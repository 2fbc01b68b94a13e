package app.origo.coroutines

import kotlinx.coroutines.flow.Flow

/** The app's view of the mobile-keys SDK. */
interface OrigoService {
    /** The current registration of this device, then each change. */
    fun registrationResults(): Flow<RegistrationResult>
}
