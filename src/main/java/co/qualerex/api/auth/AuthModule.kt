/*
 * Derives an authenticated OkHttp client from the unauthenticated one, adding token refresh and
 * Bearer header interceptors, and exposes UserTokenRefresher as the store's refresher.
 */
package co.qualerex.api.auth

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object AuthModule {
    fun provideAuthenticatedOkHttpClient(
        noAuthOkHttpClient: OkHttpClient,
        userAuthInterceptor: TokenRefreshInterceptor,
        userAuthHeaderInterceptor: UserAuthHeaderInterceptor,
    ): OkHttpClient =
        noAuthOkHttpClient.newBuilder().apply {
            // add(0, …) puts TokenRefreshInterceptor first in interceptors(), ahead of anything
            // noAuthOkHttpClient already had there.
            interceptors().add(0, userAuthInterceptor)
            // As a network interceptor it reads the store on every attempt, so a retry after
            // refresh carries the new token.
            addNetworkInterceptor(userAuthHeaderInterceptor)
            dispatcher(Dispatcher())
        }.build()

    fun provideTokenRefresher(refresher: UserTokenRefresher): UserTokenStore.TokenRefresher = refresher
}
