package co.qualerex.routing

import android.content.Context
import co.qualerex.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The backend the app talks to: the system property qualerex.backend.url when a run sets it,
 * else the backend_url string resource. The routing config is read from there.
 */
object BackendSetting {
    const val PROPERTY = "qualerex.backend.url"

    fun baseUrl(context: Context): HttpUrl =
        (System.getProperty(PROPERTY) ?: context.getString(R.string.backend_url)).toHttpUrl()

    fun routingConfigUrl(context: Context): HttpUrl = baseUrl(context).resolve("routing-config")!!
}
