/*
 * Turns changes in the user's login status into events and, on release builds only, shows a dialog
 * and clears the cache when the device looks rooted or emulated. The login status is reduced to a
 * single logged-in flag and passed through changes. Each value changes emits sends
 * AuthStateChanged. checkDeviceIntegrity is the only writer of dialogState.
 */
package co.qualerex.mobile

import androidx.lifecycle.MutableLiveData
import build.BuildTypeProvider
import co.qualerex.api.device.BuildType
import co.qualerex.identity.AuthService
import co.qualerex.identity.AuthState
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import security.CacheClearer
import security.EmulatorCheck
import security.RootCheck
import state.MobileState
import util.changes
import co.qualerex.BaseViewModel2

class MobileViewModel(
    private val authService: AuthService,
    private val buildType: BuildTypeProvider,
    private val rootCheck: RootCheck,
    private val emulatorCheck: EmulatorCheck,
    private val cacheClearer: CacheClearer
) : BaseViewModel2<MobileState, MobileEvent>(
    MobileState()
) {

    /**
     * Starts at NONE and is only ever set to a warning here; nothing in this class resets it.
     */
    val dialogState = MutableLiveData<DialogType>(DialogType.NONE)

    init {
        launch {
            changes(
                authService.observeState
                    .map { it is AuthState.LoggedIn }
                    .distinctUntilChanged()
            )
                .collect {
                    sendEvent(MobileEvent.AuthStateChanged)
                }
        }
    }

    fun checkDeviceIntegrity() {
        // Only RELEASE runs the checks; every other build type does nothing.
        when(buildType.current()) {
            BuildType.RELEASE -> {
                val isJailbroken: Boolean = (rootCheck.isRooted())
                val isEmulator: Boolean = emulatorCheck.isEmulator()
                if (isJailbroken || isEmulator) {
                    // Root takes precedence: a rooted emulator shows JAILBROKEN.
                    dialogState.value = if (isJailbroken) {
                        DialogType.JAILBROKEN
                    } else {
                        DialogType.EMULATOR
                    }
                    // The cache is cleared only when a check fails, after the dialog value is set.
                    cacheClearer.clear()
                }
            }
            else -> {
                // no-op
            }
        }
    }
}
