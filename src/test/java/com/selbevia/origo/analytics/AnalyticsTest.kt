/*
 * Checks how the analytics configuration validates its settings, a round trip of events through
 * the pinned HTTPS client to a local backend, and how RetryInterceptor retries against small local
 * HTTP servers. build must throw the error of the first invalid setting and also hand that same
 * error to the listener. The backend test configures the client through JVM system properties and
 * clears them afterwards, so no other test inherits them. The retry tests count the requests each
 * server receives to check the number of attempts. They also check that connection failures
 * surface as exceptions, both from execute and through an enqueued call's onFailure.
 */
package com.selbevia.origo.analytics

import androidx.test.core.app.ApplicationProvider
import app.crypto.Result
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsDataSource
import com.selbevia.origo.analytics.data.remote.RetryInterceptor
import com.selbevia.origo.analytics.devicestrings.EventSyncer
import com.selbevia.origo.backend.AnalyticsServer
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException
import com.selbevia.origo.analytics.presentation.MelConfig
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.security.Security
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * The defaults are all valid, so each case changes only the settings it means to break.
     */
    private fun config(appId: String = "app", apiKey: String = "key", code: String = "invite") =
        MelConfig(ApplicationProvider.getApplicationContext(), appId, apiKey, code)

    @Test
    fun buildReportsTheFirstInvalidSettingToListenerAndThrows() {
        // The first two cases break several settings at once, so the expected codes pin down the
        // order of the checks: app id, then api key, then invitation code. They also show that a
        // blank app id counts as invalid.
        val cases = listOf(
            config(appId = " ", apiKey = "") to MelErrorCode.MEL_INVALID_APP_ID,
            config(apiKey = "", code = "") to MelErrorCode.MEL_INVALID_API_KEY,
            config(code = "") to MelErrorCode.MEL_INVALID_INVITATION_CODE
        )
        for ((config, expected) in cases) {
            val heard = mutableListOf<AnalyticsError>()
            try {
                config.setErrorListener { heard += it }.build()
                fail("no exception for $expected")
            } catch (e: MelEventTrackException) {
                assertEquals(expected.message, e.message)
            }
            // The listener must hear exactly one error, carrying the code's name and message, even
            // though build throws.
            assertEquals(listOf(AnalyticsError(expected.name, expected.message)), heard)
        }
    }

    @Test
    fun eventsGoThroughThePinnedClientToTheBackend() {
        // The JDK's TLS (the stand-in's side) sets up its curve table once; with Robolectric's
        // Conscrypt provider first that fails, so it is set up with the JDK's providers alone.
        val conscrypt = Security.getProvider("Conscrypt")
        Security.removeProvider("Conscrypt")
        try {
            // Loading the class runs its static set-up while Conscrypt is out of the provider
            // list.
            Class.forName("sun.security.ssl.NamedGroup")
        } finally {
            // Conscrypt goes back at the top of the list whatever happened, so the rest of the run
            // sees it first again.
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1)
        }
        // use closes the server when the block ends, including on failure.
        AnalyticsServer().use { server ->
            val settings = mapOf(
                "mel.base.url" to server.baseUrl,
                "mel.ssl.pin" to server.pin,
                "javax.net.ssl.trustStore" to server.trustStore.path,
                "javax.net.ssl.trustStorePassword" to "standin",
                "javax.net.ssl.trustStoreType" to "PKCS12"
            )
            // These are JVM-wide properties, and finally clears each one so they do not leak into
            // other tests.
            settings.forEach { (k, v) -> System.setProperty(k, v) }
            try {
                val sent = RemoteAnalyticsDataSource(config()).fetchStatus("""[{"event":"open"},{"event":"close"}]""")
                assertTrue(sent.isSuccessful)
                assertEquals("""{"received":2}""", sent.message)
                // The server received both events, in the order they were sent.
                assertEquals(listOf("open", "close"), server.events.map { it.get("event").asString })
                // the sync's flow lets its collector stop at the first result
                assertTrue(runBlocking { EventSyncer(config()).syncEvents("[]").first() } is Result.Success)
                // a rejected key is reported, not retried
                val rejected = RemoteAnalyticsDataSource(config(apiKey = "")).fetchStatus("[]")
                // With an empty api key the backend answers 401.
                assertEquals(401, rejected.statusCode)
            } finally {
                settings.keys.forEach { System.clearProperty(it) }
            }
        }
    }

    /** Answers each request with the next status of [statuses] (the last one repeats); 0 drops the connection. */
    private fun <T> withServer(statuses: List<Int>, calls: AtomicInteger, block: (String) -> T): T {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val status = statuses[minOf(calls.getAndIncrement(), statuses.size - 1)]
            // Throwing from the handler ends the exchange without any response, which the client
            // sees as a dropped connection.
            if (status == 0) throw IOException("dropped")
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        try {
            return block("http://127.0.0.1:${server.address.port}/events")
        } finally {
            server.stop(0)
        }
    }

    /**
     * Returns the final status code paired with the number of requests the server received.
     */
    private fun send(statuses: List<Int>): Pair<Int, Int> {
        val calls = AtomicInteger()
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(config())).build()
        val code = withServer(statuses, calls) { url ->
            client.newCall(Request.Builder().url(url).build()).execute().use { it.code }
        }
        return code to calls.get()
    }

    @Test
    fun retryInterceptorRetriesFailuresUpToTheLimitButNotUnauthorized() {
        // default retry limit 3: one call plus three retries, stopping at the first success
        assertEquals(500 to 4, send(listOf(500)))
        // 503 and 500 are retried, and the 200 on the third request ends the call. A 401 comes
        // back after a single request, and so does a first-time success.
        assertEquals(200 to 3, send(listOf(503, 500, 200)))
        assertEquals(401 to 1, send(listOf(401)))
        assertEquals(200 to 1, send(listOf(200)))
    }

    @Test
    fun retryInterceptorFailsWhenServerNeverAnswers() {
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(config())).build()
        try {
            // Nothing is expected to listen on port 1, so every attempt fails and the call must
            // end in an exception rather than a response.
            client.newCall(Request.Builder().url("http://127.0.0.1:1/events").build()).execute()
            fail("no exception")
        } catch (expected: Exception) {
        }
    }

    @Test
    fun retryInterceptorFailsWhenTheRetriesAfterAFailedAnswerGetNoAnswer() {
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(config())).build()
        // The first answer is 500 and every later request is dropped, so the retries after that
        // failed answer get nothing and the call must throw IOException.
        withServer(listOf(500, 0), AtomicInteger()) { url ->
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
                fail("no exception")
            } catch (expected: IOException) {
            }
        }
    }

    @Test
    fun retryInterceptorReportsAnAsyncCallThatGetsNoAnswerToItsCallback() {
        val uncaught = CopyOnWriteArrayList<Throwable>()
        // A single-thread pool that records whatever a task throws, so an exception escaping the
        // dispatcher's thread shows up in uncaught.
        val executor = object : ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()) {
            override fun afterExecute(r: Runnable?, t: Throwable?) {
                if (t != null) uncaught += t
            }
        }
        val client = OkHttpClient.Builder().dispatcher(Dispatcher(executor))
            .addInterceptor(RetryInterceptor(config())).build()
        val failures = CopyOnWriteArrayList<IOException>()
        client.newCall(Request.Builder().url("http://127.0.0.1:1/events").build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failures += e
            }

            override fun onResponse(call: Call, response: Response) = response.close()
        })
        // shutdown lets the queued call run to the end, and awaitTermination waits up to 60
        // seconds for it.
        executor.shutdown()
        assertTrue(executor.awaitTermination(60, TimeUnit.SECONDS))
        // The failure must reach onFailure exactly once, and nothing may escape the dispatcher's
        // thread.
        assertEquals(1, failures.size)
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
