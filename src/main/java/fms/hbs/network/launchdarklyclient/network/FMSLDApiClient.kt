package fms.hbs.network.launchdarklyclient.network

import android.content.Context
import android.content.pm.ApplicationInfo
import fms.hbs.network.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FMSLDApiClient {
    private const val BASE_URL = "https://app.launchdarkly.com/"

    /**
     * Each call builds a new OkHttpClient with its own connection pool. Nothing here is cached.
     */
    private fun getOkHttpClient(context: Context): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        // Adds the session key as the Authorization header of every request
        httpClient.addInterceptor { chain ->
            val original = chain.request()
            val requestBuilder = original.newBuilder()
            // Read from string resources each time the lambda runs, so the value always comes from
            // the packaged resources.
            val sessionKey: String = context.resources.getString(R.string.ld_session_key)
            val request = requestBuilder.addHeader("Authorization", sessionKey)
                .build()
            chain.proceed(request)
        }
        return httpClient.build()
    }

    private fun getRetrofitClient(context: Context): Retrofit {
        return Retrofit.Builder()
            // In a debuggable build, the setting hbs.ld.base.url (a system property) points the flag
            // calls at another host, such as a local stand-in; a release build ignores it.
            .baseUrl(System.getProperty("hbs.ld.base.url")
                ?.takeIf { context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(getOkHttpClient(context))
            .build()
    }

    /**
     * Returns a new Retrofit and client on every call. Callers that want one shared instance must
     * keep the result, as FMSLDServiceImpl does lazily.
     */
    fun buildService(context: Context): FMSLDApiService {
        return getRetrofitClient(context).create(FMSLDApiService::class.java)
    }
}
