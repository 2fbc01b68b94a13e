package co.qualerex.api.auth

import ke.k_2
import ke.o_2

object AuthModule {
    fun provideAuthenticatedOkHttpClient(
        noAuthOkHttpClient: o_2,
        userAuthInterceptor: TokenRefreshInterceptor,
        userAuthHeaderInterceptor: UserAuthHeaderInterceptor,
    ): o_2 =
        noAuthOkHttpClient.C().apply {
            // add(0, …) puts TokenRefreshInterceptor first in R(), ahead of anything
            // noAuthOkHttpClient already had there.
            R().add(0, userAuthInterceptor)
            b(userAuthHeaderInterceptor)
            k(k_2())
        }.c()

    fun provideTokenRefresher(refresher: UserTokenRefresher): UserTokenStore.TokenRefresher = refresher
}
