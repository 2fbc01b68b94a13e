package network.auth

import kotlinx.coroutines.flow.Flow

/**
 * Holds the id the backend gave this device. fetchDeviceId(true) asks for a new one.
 */
interface DeviceIdStore {
    suspend fun fetchDeviceId(forceRefresh: Boolean): String

    fun observeDeviceId(): Flow<String>
}
