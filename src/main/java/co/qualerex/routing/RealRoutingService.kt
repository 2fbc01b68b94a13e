package co.qualerex.routing

import android.content.Context

import androidx.datastore.core.DataStore

import api.Registration

import co.qualerex.api.RoutingConfigResponse

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

import hl.a_2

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

import xo.v_2

internal class RealRoutingService(
    context: Context,
    dataStoreFactory: DataStoreFactory,
    moshi: Moshi,
    private val configUrl: a_2<v_2>,
    private val routingConfigApi: Registration,
    ioDispatcher: CoroutineDispatcher,
    globalScope: CoroutineScope,
) : RoutingService {

    /**
     * Renaming this file drops the stored config, and reads fall back to the bundled default.
     */
    private val dataStore: DataStore<Data> = dataStoreFactory.create(
        fileName = "routingService",
        serializer = DataSerializer(),
    )

    @Serializable
    data class Data(
        val config: Config? = null
    ) {

        @Serializable
        data class Config(
            @Serializable(UrlSerializer::class) val core: v_2,
            @Serializable(UrlSerializer::class) val workflows: v_2,
            @Serializable(UrlSerializer::class) val people: v_2,
            @Serializable(UrlSerializer::class) val companies: v_2,
            @Serializable(UrlSerializer::class) val plugins: v_2,
            @Serializable(UrlSerializer::class) val integrations: v_2,
            @Serializable(UrlSerializer::class) val identity: v_2,
        )
    }

    // Bundled fallback config, read from the assets on first use.
    private val defaultConfig = globalScope.async(ioDispatcher, start = CoroutineStart.LAZY) {
        // Read once on first await and shared by all later callers. A missing or null JSON result
        // throws, and the failed Deferred rethrows on every later await.
        context.assets.open("co/qualerex/routing/defaultRoutingConfig.json").use {
            moshi.adapter<RoutingConfigResponse>()
                .fromJson(lp.v_2.d(lp.v_2.k(it)))!!
        }
    }

    private val updateMutex = Mutex()
    private val logger: Logger = Logger(RealRoutingService::class.java.name)

    override suspend fun update() {
        // Serializes updates so two concurrent fetches cannot overwrite each other out of order.
        // If the fetch throws, the stored data stays untouched.
        updateMutex.withLock {
            val response = routingConfigApi.getRoutingConfig(configUrl.get())
            logger.debug("Config response: $response")
            // The read-modify-write is atomic, and copy keeps any other Data fields.
            dataStore.updateData {
                it.copy(config = convertConfig(response))
            }
        }
    }

    suspend fun config(): RoutingConfig {
        val currentData = dataStore.data.first()
        // A stored config always wins. The bundled default is used only while nothing has been
        // stored, for example before the first successful update.
        return currentData.config
            ?.let(::fromStoredConfig)
            ?: defaultConfig.await().let(::fromResponse)
    }

    /**
     * URLs are normalized before storing, so fromStoredConfig can copy them as they are.
     */
    private fun convertConfig(response: RoutingConfigResponse): Data.Config {
        return Data.Config(
            core = response.core.url.parseUrl,
            workflows = response.workflows.url.parseUrl,
            people = response.people.url.parseUrl,
            companies = response.companies.url.parseUrl,
            plugins = response.plugins.url.parseUrl,
            integrations = response.integrations.url.parseUrl,
            identity = response.identity.url.parseUrl,
        )
    }

    // Adds an https scheme and a trailing slash where they are missing.
    private val String.parseUrl: v_2
        get() = v_2.k.d(withTrailingSlash(withScheme(this)))

    private fun fromResponse(response: RoutingConfigResponse): RoutingConfig {
        return RoutingConfig(
            core = response.core.url.parseUrl,
            workflows = response.workflows.url.parseUrl,
            people = response.people.url.parseUrl,
            companies = response.companies.url.parseUrl,
            plugins = response.plugins.url.parseUrl,
            integrations = response.integrations.url.parseUrl,
            identity = response.identity.url.parseUrl,
        )
    }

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
