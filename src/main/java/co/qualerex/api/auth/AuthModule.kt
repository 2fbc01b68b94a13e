package co.qualerex.api.auth

import ke.k_2
import okhttp3.OkHttpClient

object AuthModule {
    fun provideAuthenticatedOkHttpClient(
        noAuthOkHttpClient: OkHttpClient,
        userAuthInterceptor: TokenRefreshInterceptor,
        userAuthHeaderInterceptor: UserAuthHeaderInterceptor,
    ): OkHttpClient =
        noAuthOkHttpClient.C().apply {
            // add(0, …) puts TokenRefreshInterceptor first in R(), ahead of anything
            // noAuthOkHttpClient already had there.
            R().add(0, userAuthInterceptor)
            b(userAuthHeaderInterceptor)
            k(k_2())
        }.c()

    fun provideTokenRefresher(refresher: UserTokenRefresher): UserTokenStore.TokenRefresher = refresher
}
