/*
 * Exposes the store's observed device id values as a Flow of strings.
 */
package network.auth

import kotlinx.coroutines.flow.Flow

object DeviceIdProvider {

    fun deviceIdFlow(store: DeviceIdStore): Flow<String> = store.observeDeviceId()
}
