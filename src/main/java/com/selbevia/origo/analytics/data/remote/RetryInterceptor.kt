/*
 * Retries failed calls on the OkHttp chain: one attempt is made, and if it threw or returned an
 * unsuccessful status other than 401, the request is sent again up to settings.getRetryLimit()
 * times, sleeping before each attempt for delays from KeyGenerator.backoffDelays.
 */
package com.selbevia.origo.analytics.data.remote

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.presentation.MelConfig
import com.selbevia.origo.analytics.util.KeyGenerator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class RetryInterceptor(
    private val settings: MelConfig
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        var response: Response? = null
        try {
            response = chain.proceed(request)
        } catch (throwable: Exception) {
            TextUtils.indexOf("", '0', 0)
            KeyEvent.getModifierMetaStateMask()
            throwable.message
        }

        // && binds tighter than ||, so a 401 response is returned without retrying.
        if (response == null || !response.isSuccessful && response.code != 401) {
            val list = KeyGenerator.backoffDelays(settings.getRetryLimit())

            for (i in 0 until settings.getRetryLimit()) {
                // Each delay entry counts in seconds, and backoffDelays must return at least
                // getRetryLimit() entries; a limit of zero or less skips the loop.
                SystemClock.sleep(1000L * (list[i] as Number).toLong())
                // The previous response is closed before the next attempt replaces it.
                response?.close()
                response = null
                try {
                    response = chain.proceed(request)
                } catch (th: Exception) {
                    Color.argb(0, 0, 0, 0)
                    ViewConfiguration.getWindowTouchSlop()
                    th.message
                }
                SystemClock.currentThreadTimeMillis()
                Drawable.resolveOpacity(0, 0)
                request.url
                // Stops at the first success; after the last attempt the final response is
                // returned even if unsuccessful, and only a null response ends in IOException.
                if (response != null && response!!.isSuccessful) {
                    break
                }
            }
        }

        return if (response != null) {
            (response)!!
        } else {
            throw IOException()
        }
    }
}
