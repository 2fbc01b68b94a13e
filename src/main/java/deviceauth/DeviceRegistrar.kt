/*
 * Supplies the device id, reusing the one saved in preferences. It registers with the backend only
 * when none is saved or a refresh is forced.
 */
package deviceauth

import android.content.SharedPreferences
import android.os.Build
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.auth.DeviceIdStore

/**
 * The device id store: registers once and keeps the id in preferences; a forced refresh
 * registers again.
 */
class DeviceRegistrar(
    private val preferences: SharedPreferences,
    private val deviceApi: DeviceApi,
) : DeviceIdStore {
    /**
     * Serialises fetches, so concurrent first calls register only once and later callers get the
     * stored id.
     */
    private val mutex = Mutex()
    private val deviceId = MutableStateFlow(preferences.getString(KEY, null))

    override suspend fun fetchDeviceId(forceRefresh: Boolean): String = mutex.withLock {
        // If register throws, nothing is saved, the error propagates and withLock releases the
        // mutex.
        deviceId.value.takeUnless { forceRefresh } ?: deviceApi
            .register(DeviceApi.RegisterRequest("android", Build.MODEL ?: ""))
            .deviceId
            .also {
                preferences.edit().putString(KEY, it).apply()
                deviceId.value = it
            }
    }

    override fun observeDeviceId(): Flow<String> = deviceId.filterNotNull()

    private companion object {
        const val KEY = "deviceId"
    }
}
