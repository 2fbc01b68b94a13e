/*
 * Builds Retrofit service proxies for one environment over an OkHttp client with fixed timeouts, a
 * small connection pool, body logging outside PROD and a certificate check on each response.
 * buildService calls getRetrofitClient, which calls getOkHttpClient. A failed
 * HBSCertificateUtil.verify becomes an IOException, which Retrofit reports as a failed call.
 */
package fms.hbs.network.network

import fms.hbs.network.type.HBSEnvironmentType
import java.io.IOException
import java.security.cert.Certificate
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object HBSRetrofitClientProvider {
    /**
     * Each call builds a new Retrofit and OkHttpClient, so services from separate calls share no
     * connection pool or idle connections.
     */
    fun <T> buildService(apiEnv: HBSEnvironmentType, service: Class<T>): T {
        return getRetrofitClient(apiEnv).create(service)
    }

    private fun getRetrofitClient(apiEnv: HBSEnvironmentType): Retrofit {
        return Retrofit.Builder()
                .baseUrl("https://www.vendor.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient(apiEnv))
                .build()
    }

    internal fun getOkHttpClient(apiEnv: HBSEnvironmentType): OkHttpClient {
        val connectionTimeout = 30L
        val readTimeOut = 30L
        val writeTimeOut = 30L
        // At most 5 idle connections are kept, and each is evicted after 20 seconds unused.
        val connectionPoolMaxIdledConnection = 5
        val connectionPoolKeepAliveDuration = 20L
        // The call timeout bounds the whole call, so a call can fail at 30 s even when no connect,
        // read or write phase passes its own limit.
        val callTimeout = 30L
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // Bodies are logged for DEV, STAGING, QA and PERF, and logging is off only for PROD.
        if (apiEnv == HBSEnvironmentType.PROD) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        }
        return OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
                .callTimeout(callTimeout, TimeUnit.SECONDS)
                .connectionPool(
                    ConnectionPool(
                        connectionPoolMaxIdledConnection,
                        connectionPoolKeepAliveDuration, TimeUnit.SECONDS
                    )
                )
                .retryOnConnectionFailure(true)
                .apply {
                    // The logger is added first, so it wraps the certificate interceptor and sees
                    // a failed check as an exception rather than a response.
                    addInterceptor(loggingInterceptor)
                    addInterceptor(CertificateInnerInterceptor(apiEnv))
                }
                .build()
    }

    // Rejects responses whose peer certificates fail the environment's certificate check
    open class CertificateInnerInterceptor(
            private val apiEnv: HBSEnvironmentType,
    ) : Interceptor {

        /**
         * The request proceeds first, so the check inspects certificates from the received
         * response. When handshake is null, an empty list is checked. A failed check throws IOException,
         * so the caller gets an error instead of the response.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            val certificates: List<Certificate> = originalResponse.handshake?.peerCertificates ?: emptyList()
            if (!HBSCertificateUtil.verify(certificates, apiEnv)) {
                // Closing before the throw releases the body and its connection, which no caller
                // can reach once the exception replaces the response.
                originalResponse.close()
                throw IOException("Certificate match count is less then 2")
            }
            return originalResponse
        }
    }
}
