/*
 * Builds the app's authentication stack by hand around a local HTTP backend, then checks sign-in,
 * token storage, token refresh and sign-out through it. AuthFixture starts the backend with a
 * clock it controls and wires up the token store, the client that carries the interceptors,
 * AccountApi and the auth service. SessionTokensTest creates one fixture per test and stops its
 * server afterwards. Tests make tokens expire by advancing the fixture's now, which the backend
 * reads on each request, so no real waiting is needed.
 */
package co.qualerex.identity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.AccountApi
import app.api.ApiErrorConverter
import backend.AuthEndpoints
import co.qualerex.api.auth.AuthModule
import co.qualerex.api.auth.RealUserTokenStore
import co.qualerex.api.auth.TokenRefreshInterceptor
import co.qualerex.api.auth.UserAuthApi
import co.qualerex.api.auth.UserAuthHeaderInterceptor
import co.qualerex.api.auth.UserTokenRefresher
import co.qualerex.api.device.DeviceType
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpServer
import deviceauth.DeviceApi
import deviceauth.DeviceRegistrar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The auth stack as the app joins it, against the backend stand-in on 127.0.0.1. */
class AuthFixture {
    /**
     * Milliseconds that the backend reads through the clock lambda on each request; tests advance
     * it to move time forward.
     */
    var now = 1_000_000L
    val backend = AuthEndpoints(clock = { now })
    /**
     * serve() returns a server that is already running, and the fixture's owner has to stop it.
     */
    val server: HttpServer = backend.serve()
    val store: RealUserTokenStore
    val accountApi: AccountApi
    val auth: RealAuthService

    init {
        backend.addUser("ann@example.com", "secret1", "Ann", "Lee", "Acme")
        // One preferences file backs both the token store and the device registrar.
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("t", 0)
        val moshi = Moshi.Builder().add(co.qualerex.moshi.ApiTypesJsonAdapter).add(KotlinJsonAdapterFactory()).build()
        // A client with no interceptors: sign-in, the token refresher and device registration go
        // through it, so their requests carry no bearer header and are never retried by the
        // refresh interceptor.
        val noAuth = OkHttpClient()
        fun retrofit(client: OkHttpClient) = Retrofit.Builder().baseUrl(backend.baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi)).client(client).build()
        val userAuthApi = retrofit(noAuth).create(UserAuthApi::class.java)
        store = RealUserTokenStore(prefs, AuthModule.provideTokenRefresher(UserTokenRefresher(userAuthApi, DeviceType.MOBILE)))
        // Only AccountApi uses this client, which adds the stored token to each request and
        // refreshes it through the store when the backend reports it expired.
        val authClient = AuthModule.provideAuthenticatedOkHttpClient(
            noAuth,
            TokenRefreshInterceptor(ApiErrorConverter(), store),
            UserAuthHeaderInterceptor(store),
        )
        accountApi = retrofit(authClient).create(AccountApi::class.java)
        val devices = DeviceRegistrar(prefs, retrofit(noAuth).create(DeviceApi::class.java))
        // The service's background work runs on its own IO scope, not inside the tests'
        // runBlocking.
        auth = RealAuthService(userAuthApi, accountApi, store, devices, ApiErrorConverter(), CoroutineScope(Dispatchers.IO))
    }
}

/** Login, session tokens (Bearer header, 498 refresh, 401 clear) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionTokensTest {
    private lateinit var f: AuthFixture
    private val store get() = f.store
    private val accountApi get() = f.accountApi
    private val auth get() = f.auth

    @Before
    fun setUp() {
        // A new fixture for each test, so the clock, the backend's users and the server all start
        // over.
        f = AuthFixture()
    }

    @After
    fun tearDown() = f.server.stop(0)

    /**
     * A blocking wrapper, so tests can call it inside their own runBlocking and get the AuthResult
     * back directly.
     */
    private fun login(password: String) = runBlocking {
        auth.signInWithCredentials(Credentials(EmailAddress("ann@example.com"), Password(password)))
    }

    @Test
    fun loginStoresTokensAndLoadsTheUser() = runBlocking {
        assertEquals(AuthService.AuthResult.Rejected, login("wrong"))
        assertNull(store.getAuthToken())

        assertEquals(AuthService.AuthResult.Success, login("secret1"))
        val state = auth.observeState.first() as AuthState.LoggedIn
        assertEquals("Acme", state.user.company)
        assertEquals(store.getAuthToken(), state.authToken)
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        login("secret1")
        val first = store.getAuthToken()
        // Advancing the clock 16 minutes makes the stored access token expired for the backend.
        // me() then succeeds only if the token is refreshed and the request retried, and the
        // stored token changes.
        f.now += 16 * 60 * 1000L

        assertEquals("ann@example.com", accountApi.me().email)
        assertNotEquals(first, store.getAuthToken())
        // The old refresh token was used up; the new pair works.
        f.now += 16 * 60 * 1000L
        // A second 16-minute jump checks that the refreshed pair can itself be refreshed.
        assertEquals("Ann", accountApi.me().firstName)
    }

    @Test
    fun invalidTokenClearsTheStoreAndOtherErrorsKeepIt() = runBlocking {
        login("secret1")
        // A wrong current password answers 400. changePassword returns a Response, so getOrThrow
        // yields it, its code is read, and the token stays in the store.
        val result = runCatching { accountApi.changePassword(AccountApi.ChangePasswordBody("bad", "x")) }
        assertEquals(400, result.getOrThrow().code())
        assertTrue(store.getAuthToken() != null)

        // An unknown access token with no refresh token gets a 401, which surfaces as an
        // HttpException and empties the store.
        store.saveTokens("unknown", null)
        assertEquals(401, (runCatching { accountApi.me() }.exceptionOrNull() as HttpException).code())
        assertNull(store.getAuthToken())
    }

    @Test
    fun ssoStrategyAndSignOut() = runBlocking {
        // Emails in a listed domain get the SSO step, with a redirect whose path is /sso; other
        // emails get the password step.
        f.backend.ssoDomains += "corp.com"
        val step = auth.beginLogin(EmailAddress("bob@corp.com")) as AuthService.LoginStep.Sso
        assertEquals("/sso", step.redirectUrl.encodedPath)
        assertEquals(AuthService.LoginStep.Password, auth.beginLogin(EmailAddress("ann@example.com")))

        login("secret1")
        auth.logout()
        assertNull(store.getAuthToken())
        assertTrue(auth.observeState.first() is AuthState.LoggedOut)
    }
}
