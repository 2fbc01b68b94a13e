package network.auth

import ke.n
import ke.o_2
import util.StateReducer

internal object HttpClientFactory {

    /**
     * Both default to empty sets, so createClient adds only the device auth interceptor.
     */
    fun getConfigurators() : Set<StateReducer<o_2.a_2, Unit>> = setOf()

    fun getInterceptorEntries(): Set<n> = setOf()

    fun createClient(
        noAuthOkHttpClient: o_2,
        deviceAuthInterceptor: DeviceAuthInterceptor,
        configurators: Set<@JvmSuppressWildcards StateReducer<o_2.a_2, Unit>>,
        interceptorEntries: Set<@JvmSuppressWildcards n>,
    ): o_2 {
        // Built from the no-auth client; deviceAuthInterceptor is added before configurators and
        // the extra entries run.
        return noAuthOkHttpClient.C().apply {
            a(deviceAuthInterceptor)
            configurators.forEach { it.invoke(this) }
            interceptorEntries.forEach { a(it) }
        }.c()
    }
}
