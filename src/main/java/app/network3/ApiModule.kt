package app.network3

import com.squareup.moshi.Moshi
import fg.a_2
import ke.o_2
import okhttp3.HttpUrl
import retrofit2.Retrofit

object ApiModule {

    /**
     * Retrofit rejects a baseUrl whose path does not end in a slash.
     */
    fun createService(
        okHttpClient: o_2,
        moshi: Moshi,
        baseUrl: HttpUrl
    ): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(a_2.f(moshi))
        .build()
        .create(ApiService::class.java)

}
