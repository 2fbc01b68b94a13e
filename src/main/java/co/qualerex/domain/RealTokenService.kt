package co.qualerex.domain

import android.content.Context
import co.qualerex.api.TokenResponse
import d8.DataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf
import m1.DataStore
import m1.Serializer
import m5.AuthState
import mt.LoggerFactory
import p3.JwtAdapter
import p3.TokenApi
import java.io.InputStream
import java.io.OutputStream
import java.time.Clock

internal class RealTokenService(
    context: Context,
    dataStoreFactory: DataStoreFactory,
    private val tokenApi: TokenApi,
    private val jwtAdapter: JwtAdapter,
    private val clock: Clock,
    private val authState: Flow<AuthState>,
) : TokenService {
    private val logger = LoggerFactory.getLogger(RealTokenService::class.java.name)
    /**
     * The package name serves as the OAuth client id on both the exchange and the refresh request.
     */
    private val clientId = context.packageName

    /**
     * The cache is persisted as protobuf, with one access/refresh token pair for each audience and
     * scope pair.
     */
    @Serializable
    private data class Data(
        val records: Map<Key, Record> = emptyMap(),
    ) {
        @Serializable
        data class Key(val audience: String, val scope: String)

        @Serializable
        data class Record(
            val accessToken: Token,
            val refreshToken: Token,
        ) {

            @Serializable
            data class Token(val value: String, val expiresAt: Long)
        }
    }

    private val dataStore: DataStore<Data> = dataStoreFactory.create(
        fileName = "tokenService",
        serializer = object : Serializer<Data> {
            override val defaultValue: Data
                get() = ProtoBuf.decodeFromByteArray(ByteArray(0))

            override suspend fun readFrom(input: InputStream): Data = ProtoBuf.decodeFromByteArray(
                input.readBytes(),
            )

            override suspend fun writeTo(t: Data, output: OutputStream) {
                output.write(
                    ProtoBuf.encodeToByteArray(t),
                )
            }

        },
    )

    /**
     * The response holds both a new access token and a new refresh token, and putRecord stores
     * both, replacing the old pair.
     */
    private suspend fun refreshAccessToken(refreshToken: String): TokenResponse {
        return tokenApi.refresh(
            grantType = "refresh_token",
            clientId = clientId,
            refreshToken = refreshToken,
        )
    }

    // Guards the map of per-key mutexes
    private val mutex = Mutex()
    /**
     * Entries are keyed by TokenService.TokenKey and are created on demand in token.
     */
    private val mutexes = mutableMapOf<TokenService.TokenKey, Mutex>()

    private suspend fun toToken(token: String): Data.Record.Token {
        val jwt = jwtAdapter.decode(token)

        return Data.Record.Token(
            value = token,
            // JWT expiry is in seconds; stored as milliseconds
            expiresAt = jwt.payload.exp * 1000,
        )
    }

    private suspend fun toRecord(response: TokenResponse): Data.Record = Data.Record(
        accessToken = toToken(response.accessToken),
        refreshToken = toToken(response.refreshToken),
    )

    private fun keyOf(key: TokenService.TokenKey): Data.Key {
        return Data.Key(audience = key.audience, scope = key.scope)
    }

    /**
     * Adding a pair whose key is already in the map overwrites the old record, so each key holds
     * at most one record.
     */
    private suspend fun putRecord(key: Data.Key, response: TokenResponse) {
        dataStore.updateData { data ->
            data.copy(
                records = data.records + (key to toRecord(response)),
            )
        }
    }

    /**
     * Trades the logged-in user's access token for a token limited to this key's audience and
     * scope.
     */
    private suspend fun exchangeToken(key: Data.Key, authToken: String): TokenResponse {
        return tokenApi.exchange(
            grantType = "urn:ietf:params:oauth:grant-type:token-exchange",
            scope = key.scope,
            audience = key.audience,
            clientId = clientId,
            subjectTokenType = "urn:ietf:params:oauth:token-type:access_token",
            subjectToken = authToken,
        )
    }

    /**
     * Returns the cached access token while it is unexpired, refreshes it while the refresh token
     * is still valid, and otherwise runs a new exchange. For example, at now = 5000 with access
     * expiring at 4000 and refresh expiring at 9000, the refresh branch runs.
     */
    override suspend fun token(key: TokenService.TokenKey): AccessToken {
        val authToken = authState.first()

        // Only the first value of authState is read, and any state other than LoggedIn throws
        // IllegalStateException.
        check(authToken is AuthState.LoggedIn) { "Must be logged in to request tokens" }

        val subjectToken = authToken.accessToken
        val dataKey = keyOf(key)

        // Creating the per-key mutex under the shared lock gives concurrent callers for the same
        // key the same Mutex. The second caller therefore waits, then finds the freshly stored
        // record instead of issuing its own network call.
        val keyMutex = mutex.withLock {
            mutexes.getOrPut(key) { Mutex() }
        }

        keyMutex.withLock {
            val data = dataStore.data.first()
            val record = data.records[dataKey]
            val now = clock.millis()
            val response = when {
                record == null -> exchangeToken(dataKey, subjectToken)
                // Because withLock is inline, this return exits token and releases the key's lock.
                record.accessToken.expiresAt > now -> return AccessToken(record.accessToken.value)
                record.refreshToken.expiresAt <= now -> exchangeToken(dataKey, subjectToken)
                else -> refreshAccessToken(record.refreshToken.value)
            }

            // Storing the record before returning lets later calls reuse it until it expires.
            putRecord(dataKey, response)


            return AccessToken(response.accessToken)
        }
    }

    /**
     * Drops the records for every key, so the next token call for any key falls through to a fresh
     * exchange.
     */
    suspend fun clear() {
        logger.takeIf { it.isDebugEnabled() }?.debug("User logged out; clearing data store", null)

        dataStore.updateData {
            it.copy(records = emptyMap())
        }
    }
}
