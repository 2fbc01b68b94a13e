package app.origo.coroutines

import android.content.Context
import com.selbevia.origo.api.MobileKeysFacade
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.SecurePrefsStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext

/** The app's mobile-keys service: starts the SDK with the app's settings on first use and reports the registration. */
class CallMessageSyncer(
    private val context: Context,
    private val config: SecurePrefsStore,
    private val ioDispatcher: CoroutineDispatcher,
    private val api: MobileKeysFacade,
    scope: CoroutineScope,
) : OrigoService {

    private val results: Flow<RegistrationResult> = flow {
        emitAll(withContext(ioDispatcher) { keys() }.registrationResults())
    }.catch { emit(RegistrationError(it)) }
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    override fun registrationResults(): Flow<RegistrationResult> = results

    private fun keys(): OrigoMobileKeys = synchronized(api) {
        if (api.currentOrigoMobileKeys == null) {
            api.initialize(context, config, config.bleScanConfiguration, config.applicationId)
        }
        api.origoMobileKeys
    }
}
