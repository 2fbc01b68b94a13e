package fms.hbs.network

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import fms.hbs.backend.BuildingServicesServer
import fms.hbs.backend.BuildingServicesServer.Facility
import fms.hbs.backend.BuildingServicesServer.Flag
import fms.hbs.backend.BuildingServicesServer.Reading
import fms.hbs.backend.BuildingServicesServer.Targeting
import fms.hbs.network.main.HBDataProvider
import fms.hbs.network.network.HBAndroidResourceProvider
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import org.junit.After
import org.junit.Before

/**
 * Starts the building-services stand-in, points the client's settings at it and builds the client
 * as the app does. Readings: zones North and South at now-15 and now-5 minutes.
 */
abstract class HbsClientTest {
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val server = BuildingServicesServer()
    protected val now: Instant = Instant.now().truncatedTo(ChronoUnit.MINUTES)
    protected val latest: Instant = now.minus(5, ChronoUnit.MINUTES)
    protected val facility = Facility(ORG, FAC, "Head office")
    protected lateinit var provider: HBDataProvider

    private val settings = mapOf(
        "hbs.base.url" to server.baseUrl,
        "hbs.ld.base.url" to server.baseUrl + "/",
        "hbs.finger.prints" to listOf(server.leafCertificate, server.caCertificate).joinToString(",") { server.fingerprint(it) },
        "javax.net.ssl.trustStore" to server.trustStore.path,
        "javax.net.ssl.trustStorePassword" to "standin",
        "javax.net.ssl.trustStoreType" to "PKCS12"
    )

    /** Flags the stand-in serves for the client's project; tests change them before [startClient]. */
    protected val flags = mutableMapOf(
        MIN_VERSION to flag(MIN_VERSION, "1.0.0", "9.0.0")
    )

    @Before
    fun startClient() {
        server.tokens += TOKEN
        server.flagSessionKey = app.getString(R.string.ld_session_key)
        for (minutes in listOf(15L, 5L)) {
            val time = now.minus(minutes, ChronoUnit.MINUTES)
            facility.readings += Reading("North", time, 600, 45, 21.5, 4.0, 12 + minutes.toInt(), 40)
            facility.readings += Reading("South", time, 1000, 65, 25.5, 2.0, 3, 10)
        }
        server.facilities += facility
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        // The settings hold in a debuggable build only.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        HBAndroidResourceProvider.setContext(app)
    }

    /** Builds the client as the app does. */
    protected fun build(env: String? = "test"): HBDataProvider {
        server.flagProjects[app.getString(R.string.ld_project_key)] = flags.values.toList()
        provider = HBDataProvider.Builder(app)
            .withAppType(HBSApplicationType.FORGE_IAM)
            .withEnv(HBSEnvironmentType.DEV)
            .build()
        // The flag download runs in the background; data calls start once it has been answered
        // (and, for [env], stored).
        val prefs = env?.let { app.getSharedPreferences(flagFile(it), 0) }
        val until = System.currentTimeMillis() + 10_000
        while (server.requests.none { it.path.startsWith("/api/v2/flags/") } || prefs?.all?.keys?.containsAll(flags.keys) == false) {
            check(System.currentTimeMillis() < until) { "flags were not fetched" }
            Thread.sleep(20)
        }
        return provider
    }

    protected fun flagFile(env: String) =
        "${app.getString(R.string.shared_pref_prefix)}_${app.getString(R.string.ld_project_key)}-$env"

    protected fun dataRequests() = server.requests.filter { it.path.startsWith("/api/v1/") }

    protected fun minutesAgo(minutes: Long): Date = Date.from(now.minus(minutes, ChronoUnit.MINUTES))

    @After
    fun stopServer() {
        server.close()
        settings.keys.forEach { System.clearProperty(it) }
    }

    companion object {
        const val ORG = "org1"
        const val FAC = "fac1"
        const val TOKEN = "token-1"
        const val MIN_VERSION = "ops-MinSDKVersion"

        /** A flag on in "test" and "production", serving [test] and [production]. */
        fun flag(key: String, test: Any, production: Any) = Flag(
            key, listOf(test, production),
            mapOf("test" to Targeting(true, 0, 1), "production" to Targeting(true, 1, 0))
        )
    }
}
