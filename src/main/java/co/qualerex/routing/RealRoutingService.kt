/*
 * Supplies the base URL of each backend service, preferring a set fetched from a remote endpoint
 * and persisted in a DataStore, and otherwise a bundled JSON asset. update() fetches the config
 * under a mutex, normalises every base URL and stores it. config() reads the current stored Data
 * and falls back to the lazily loaded asset while nothing has been stored. Stored URLs were
 * already normalised by update(), while the asset's URLs are normalised on each config() call.
 */
package co.qualerex.routing

import android.content.Context

import androidx.datastore.core.DataStore

import api.RoutingConfigApi

import co.qualerex.api.RoutingConfigResponse

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable

import logging.Logger

import storage.DataStoreFactory

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okio.buffer
import okio.source
import javax.inject.Provider

/**
 * The opt-in is needed for Moshi's reified adapter<T>() extension used for the asset.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class RealRoutingService(
    context: Context,
    dataStoreFactory: DataStoreFactory,
    moshi: Moshi,
    private val configUrl: Provider<HttpUrl>,
    private val routingConfigApi: RoutingConfigApi,
    ioDispatcher: CoroutineDispatcher,
    globalScope: CoroutineScope,
) : RoutingService {

    private val dataStore: DataStore<Data> = dataStoreFactory.create(
        fileName = "routingService",
        serializer = DataSerializer(),
    )

    /**
     * A null config means no fetch has been stored yet, which sends config() to the bundled asset.
     */
    @Serializable
    data class Data(
        val config: Config? = null
    ) {

        // Each HttpUrl field goes through UrlSerializer, since HttpUrl carries no kotlinx
        // serializer of its own.
        @Serializable
        data class Config(
            @Serializable(UrlSerializer::class) val core: HttpUrl,
            @Serializable(UrlSerializer::class) val workflows: HttpUrl,
            @Serializable(UrlSerializer::class) val people: HttpUrl,
            @Serializable(UrlSerializer::class) val companies: HttpUrl,
            @Serializable(UrlSerializer::class) val plugins: HttpUrl,
            @Serializable(UrlSerializer::class) val integrations: HttpUrl,
            @Serializable(UrlSerializer::class) val identity: HttpUrl,
        )
    }

    // Bundled fallback config, read from the assets on first use.
    private val defaultConfig = globalScope.async(ioDispatcher, start = CoroutineStart.LAZY) {
        // With LAZY start, the asset is only read the first time config() awaits it. The Deferred
        // then keeps the parsed result for later calls, and the !! throws if the JSON parses to
        // null.
        context.assets.open("co/qualerex/routing/defaultRoutingConfig.json").use {
            moshi.adapter<RoutingConfigResponse>()
                .fromJson(it.source().buffer())!!
        }
    }

    /**
     * Keeps concurrent update() calls from interleaving their fetches and writes; config() does
     * not take this lock.
     */
    private val updateMutex = Mutex()
    private val logger: Logger = Logger(RealRoutingService::class.java.name)

    override suspend fun update() {
        updateMutex.withLock {
            // The URL is taken from the provider on every update. If the request throws, the
            // exception propagates and the store is left unchanged.
            val response = routingConfigApi.getRoutingConfig(configUrl.get())
            logger.debug("Config response: $response")
            dataStore.updateData {
                it.copy(config = convertConfig(response))
            }
        }
    }

    suspend fun config(): RoutingConfig {
        // Takes one snapshot of the stored data rather than observing later changes.
        val currentData = dataStore.data.first()
        return currentData.config
            ?.let(::fromStoredConfig)
            ?: defaultConfig.await().let(::fromResponse)
    }

    /**
     * toHttpUrl throws on an unparseable URL, which aborts update() before anything is written.
     */
    private fun convertConfig(response: RoutingConfigResponse): Data.Config {
        return Data.Config(
            core = response.core.baseUrl.parseUrl,
            workflows = response.workflows.baseUrl.parseUrl,
            people = response.people.baseUrl.parseUrl,
            companies = response.companies.baseUrl.parseUrl,
            plugins = response.plugins.baseUrl.parseUrl,
            integrations = response.integrations.baseUrl.parseUrl,
            identity = response.identity.baseUrl.parseUrl,
        )
    }

    // Adds an https scheme and a trailing slash where they are missing.
    private val String.parseUrl: HttpUrl
        get() = withTrailingSlash(withScheme(this)).toHttpUrl()

    /**
     * Same mapping as convertConfig, but it builds the public RoutingConfig straight from the
     * asset.
     */
    private fun fromResponse(response: RoutingConfigResponse): RoutingConfig {
        return RoutingConfig(
            core = response.core.baseUrl.parseUrl,
            workflows = response.workflows.baseUrl.parseUrl,
            people = response.people.baseUrl.parseUrl,
            companies = response.companies.baseUrl.parseUrl,
            plugins = response.plugins.baseUrl.parseUrl,
            integrations = response.integrations.baseUrl.parseUrl,
            identity = response.identity.baseUrl.parseUrl,
        )
    }

    /**
     * Copies the URLs without renormalising them, since they were already normalised when update()
     * stored them.
     */
    private fun fromStoredConfig(config: Data.Config): RoutingConfig {
        return RoutingConfig(
            core = config.core,
            workflows = config.workflows,
            people = config.people,
            companies = config.companies,
            plugins = config.plugins,
            integrations = config.integrations,
            identity = config.identity,
        )
    }

    private fun withScheme(url: String): String {
        return if (!url.startsWith("http")) "https://$url"
        else url
    }

    private fun withTrailingSlash(url: String): String {
        return if (!url.endsWith("/")) "$url/"
        else url
    }
}
