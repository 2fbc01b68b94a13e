/*
 * Derives the authenticated OkHttp client from the unauthenticated one by adding the device auth
 * interceptor, then the configurators and extra interceptors; both getters here supply empty sets.
 */
package network.auth

import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal object HttpClientFactory {

    fun getConfigurators() : Set<(OkHttpClient.Builder) -> Unit> = setOf()

    fun getInterceptorEntries(): Set<Interceptor> = setOf()

    fun createClient(
        noAuthOkHttpClient: OkHttpClient,
        deviceAuthInterceptor: DeviceAuthInterceptor,
        configurators: Set<@JvmSuppressWildcards (OkHttpClient.Builder) -> Unit>,
        interceptorEntries: Set<@JvmSuppressWildcards Interceptor>,
    ): OkHttpClient {
        return noAuthOkHttpClient.newBuilder().apply {
            // Added before the extra interceptors, so it sees each request ahead of them.
            addInterceptor(deviceAuthInterceptor)
            configurators.forEach { it.invoke(this) }
            interceptorEntries.forEach { addInterceptor(it) }
        }.build()
    }
}
