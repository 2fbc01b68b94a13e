/*
 * Builds the Retrofit implementation of ApiService from a caller-supplied HTTP client, Moshi
 * instance and base URL, so all three are configured outside this object.
 */
package app.network

import app.api.ApiService
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.OkHttpClient
import okhttp3.HttpUrl
import retrofit2.Retrofit

object ApiModule {

    fun createService(
        okHttpClient: OkHttpClient,
        moshi: Moshi,
        baseUrl: HttpUrl
    ): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(ApiService::class.java)

}
