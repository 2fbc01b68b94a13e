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
    /** The SDK facade, made on first use: making it can fail, and that failure is reported as the registration. */
    private val api: () -> MobileKeysFacade,
    scope: CoroutineScope,
) : OrigoService {

    private val results: Flow<RegistrationResult> = flow {
        emitAll(withContext(ioDispatcher) { keys() }.registrationResults())
    }.catch { emit(RegistrationError(it)) }
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    override fun registrationResults(): Flow<RegistrationResult> = results

    private fun keys(): OrigoMobileKeys = synchronized(this) {
        val facade = api()
        if (facade.currentOrigoMobileKeys == null) {
            facade.initialize(context, config, config.bleScanConfiguration, config.applicationId)
        }
        facade.origoMobileKeys
    }
}
