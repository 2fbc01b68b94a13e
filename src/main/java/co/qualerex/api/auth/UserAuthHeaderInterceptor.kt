package co.qualerex.api.auth

import ke.n
import okhttp3.Response

class UserAuthHeaderInterceptor(
    private val userTokenStore: UserTokenStore,
) : n {
    /**
     * The token is read on every call, so requests made after a refresh carry the new value in the
     * "Bearer " form that TokenRefreshInterceptor parses.
     */
    override fun a(chain: n.a_2): Response {
        val newReqBuilder =
            chain
                .Q()
                .i()
                .d("Authorization", "Bearer ${userTokenStore.getAuthToken()}")
                .b()

        return chain.a(newReqBuilder)
    }
}
