package fms.hbs.network.network

import fms.hbs.network.type.HBSEnvironmentType
import java.io.IOException
import java.security.cert.Certificate
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.p_2
import xp.a0_2
import xp.d0_2
import xp.k_2
import xp.x_2

internal object HBSRetrofitClientProvider {
    /**
     * A new OkHttp client and Retrofit instance are built on every call. Nothing is cached between
     * services.
     */
    fun <T> buildService(apiEnv: HBSEnvironmentType, service: Class<T>): T {
        return getRetrofitClient(apiEnv).b(service)
    }

    private fun getRetrofitClient(apiEnv: HBSEnvironmentType): p_2 {
        return p_2.b_2()
                .c("https://www.vendor.example/")
                .b(au.a_2.f())
                .g(getOkHttpClient(apiEnv))
                .e()
    }

    internal fun getOkHttpClient(apiEnv: HBSEnvironmentType): a0_2 {
        val connectionTimeout = 30L
        val readTimeOut = 30L
        val writeTimeOut = 30L
        val connectionPoolMaxIdledConnection = 5
        val connectionPoolKeepAliveDuration = 20L
        val callTimeout = 30L
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.b(HttpLoggingInterceptor.Level.BODY)

        // Every environment except PROD logs full request and response bodies.
        if (apiEnv == HBSEnvironmentType.PROD) {
            loggingInterceptor.b(HttpLoggingInterceptor.Level.NONE)
        }
        // Every timeout is 30 seconds. The pool keeps at most 5 idle connections, each for up to
        // 20 seconds.
        val build = a0_2.a_2()
        return build
                .e(connectionTimeout, TimeUnit.SECONDS)
                .g(readTimeOut, TimeUnit.SECONDS)
                .W(writeTimeOut, TimeUnit.SECONDS)
                .T(callTimeout, TimeUnit.SECONDS)
                .h(
                    k_2(
                        connectionPoolMaxIdledConnection,
                        connectionPoolKeepAliveDuration, TimeUnit.SECONDS
                    )
                )
                .U(true)
                .apply {
                    a(loggingInterceptor)
                    // The certificate check is installed for every environment, PROD included.
                    a(CertificateInnerInterceptor(apiEnv))
                }
                .c()
    }

    // Rejects responses whose peer certificates fail the environment's certificate check
    open class CertificateInnerInterceptor(
            private val apiEnv: HBSEnvironmentType,
    ) : x_2 {

        /**
         * The request proceeds first, so the check inspects certificates from the received
         * response. When t() is null, an empty list is checked. A failed check throws IOException,
         * so the caller gets an error instead of the response.
         */
        override fun intercept(chain: x_2.a_2): d0_2 {
            val originalResponse = chain.b(chain.j())
            val certificates: List<Certificate> = originalResponse.t()?.d() ?: emptyList()
            if (!HBSCertificateUtil.verify(certificates, apiEnv)) {
                throw IOException("Certificate match count is less then 2")
            }
            return originalResponse
        }
    }
}
