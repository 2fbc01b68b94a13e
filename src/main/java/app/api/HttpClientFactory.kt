/*
 * Builds a Retrofit instance on the given OkHttp client and Moshi, rooted at the routing config's
 * userUrl, and returns a TokenStore generated from it.
 */
package app.api

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create

object HttpClientFactory {

    fun create(
        okHttpClient: OkHttpClient,
        moshi: Moshi,
        routingConfig: RoutingConfig,
        configurators: Set<@JvmSuppressWildcards (Retrofit.Builder) -> Unit>
    ): TokenStore {
        val retrofit = Retrofit.Builder()
            .apply { configurators.forEach { it.invoke(this) } }
            .addConverterFactory(TextConverterFactory)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .baseUrl(routingConfig.userUrl)
            .build()

        return retrofit.create()
    }
}
