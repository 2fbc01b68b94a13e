/*
 * Rewrites every outgoing request so that its Authorization header carries the store's current
 * auth token as a Bearer value, replacing any header already set.
 */
package co.qualerex.api.auth

import okhttp3.Interceptor
import okhttp3.Response

class UserAuthHeaderInterceptor(
    private val userTokenStore: UserTokenStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val newReqBuilder =
            chain
                .request()
                .newBuilder()
                .header("Authorization", "Bearer ${userTokenStore.getAuthToken()}")
                .build()

        return chain.proceed(newReqBuilder)
    }
}
