// Stands in for the identity backend's auth and account endpoints (login, SSO, password reset,
// token refresh, current user, password change, device registration and verification, email verification), in memory.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID

/**
 * handle() answers one request, or returns null when the path is not an auth/account one, so a
 * server can route everything else elsewhere. Tokens live tokenLifetimeMillis; an expired auth
 * token gets 498, an unknown one 401 TOKEN_INVALID_ERROR.
 */
class AuthEndpoints(
    var tokenLifetimeMillis: Long = 15 * 60 * 1000L,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    data class Reply(val status: Int, val body: String = "", val contentType: String = "application/json")

    data class User(
        val id: String,
        val email: String,
        var password: String,
        val firstName: String?,
        val lastName: String?,
        val company: String?,
        var mobile: String?,
        var mobileVerified: Boolean = false,
        /** Set when the link of a verification email is followed; a new account starts unverified. */
        var emailVerified: Boolean = false,
        var smsCode: String? = null,
        var photo: String? = null,
        var notifications: Map<String, Any?> = mapOf("push" to true, "email" to true, "marketing" to false, "sms" to false),
        /** The user's documents as users/me lists them (kept by the documents module). */
        var documents: List<Map<String, Any?>> = emptyList(),
    )

    private data class Session(val email: String, val expiresAt: Long)

    private val users = mutableMapOf<String, User>()
    private val authTokens = mutableMapOf<String, Session>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val ssoTokens = mutableMapOf<String, String>()
    private val devices = mutableMapOf<String, Boolean>()
    private val deviceCodes = mutableMapOf<String, String>()
    private val emailTokens = mutableMapOf<String, String>()

    /** Email domains that log in through SSO instead of a password. */
    val ssoDomains = mutableSetOf<String>()

    /** SMS texts sent, as mobile to text, oldest first. */
    val sentSms = mutableListOf<Pair<String, String>>()
    /** Addresses a verification email was sent to. */
    val sentEmails = mutableListOf<String>()
    /** The link of the last verification email sent to each address (lower case); following it verifies the address. */
    val emailLinks = mutableMapOf<String, String>()

    /** Addresses a password-reset mail was sent to, oldest first. */
    val resetMails = mutableListOf<String>()

    var baseUrl: String = "http://127.0.0.1/"

    private val adapter = Moshi.Builder().build().adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )

    /** The account of this email address, as the backend holds it now. */
    fun user(email: String): User? = users[email.lowercase()]

    fun addUser(email: String, password: String, firstName: String? = null, lastName: String? = null, company: String? = null): User =
        User(UUID.randomUUID().toString(), email, password, firstName, lastName, company, null).also { users[email.lowercase()] = it }

    /** The code an SMS would carry to verify the device. */
    fun deviceCode(deviceId: String): String? = deviceCodes[deviceId]

    @Synchronized
    fun handle(method: String, path: String, header: (String) -> String?, body: String): Reply? {
        val json = if (!body.trimStart().startsWith("{")) emptyMap() else adapter.fromJson(body) ?: emptyMap()
        val p = path.substringBefore('?').trim('/')
        return when {
            method == "POST" && p == "auth/strategy" -> strategy(json["email"] as? String ?: "")
            method == "POST" && p == "auth/login" -> login(json)
            method == "POST" && p == "auth/signup" -> signUp(json)
            // The terms of service and the privacy policy the app opens in a custom tab.
            method == "GET" && (p == "legal/terms" || p == "legal/privacy") ->
                Reply(200, "<html><body><h1>${if (p == "legal/terms") "Terms of service" else "Privacy policy"}</h1></body></html>", "text/html")
            // The company's sign-in page: signing in sends the browser on with the token as "jwt".
            method == "GET" && p == "sso" -> {
                val token = path.substringAfter("token=", "").substringBefore('&')
                if (token !in ssoTokens) error(404, "NOT_FOUND")
                else Reply(
                    200,
                    "<html><body><a id=\"signin\" href=\"${baseUrl}sso/callback?jwt=$token\">Sign in</a></body></html>",
                    "text/html",
                )
            }
            // A verification email's link, followed in a browser: the address it was sent to is verified.
            method == "GET" && p == "email/verify" -> {
                val user = emailTokens.remove(path.substringAfter("token=", "").substringBefore('&'))?.let { users[it] }
                if (user == null) error(404, "VERIFY_TOKEN_INVALID")
                else {
                    user.emailVerified = true
                    Reply(200, "<html><body><h1>Email address verified</h1></body></html>", "text/html")
                }
            }
            method == "POST" && p == "auth/sso" -> ssoTokens.remove(json["token"] as? String ?: "")
                ?.let { issue(it) } ?: error(401, "INCORRECT_LOGIN_DETAILS")
            method == "POST" && p == "auth/password/reset" -> {
                (json["email"] as? String)?.takeIf { users.containsKey(it.lowercase()) }?.let { resetMails += it }
                Reply(204)
            }
            method == "POST" && (p == "auth/token/refresh" || p == "auth/token/point/refresh") ->
                refreshTokens.remove(json["refreshToken"] as? String ?: "")?.let { issue(it) }
                    ?: error(401, "REFRESH_TOKEN_INVALID")
            method == "POST" && p == "devices" -> {
                val id = UUID.randomUUID().toString()
                devices[id] = false
                deviceCodes[id] = (100000..999999).random().toString()
                ok(mapOf("deviceId" to id))
            }
            method == "GET" && p == "companies" -> {
                val query = java.net.URLDecoder.decode(path.substringAfter("query=", "").substringBefore('&'), "UTF-8")
                ok(users.values.mapNotNull { it.company }.distinct().filter { it.contains(query, ignoreCase = true) }.sorted())
            }
            p.startsWith("devices/") -> device(method, p.removePrefix("devices/"), json)
            p == "auth/logout" || p.startsWith("users/me") -> authorised(header) { user, token ->
                account(method, p, json, user, token, body)
            }
            else -> null
        }
    }

    private fun strategy(email: String): Reply =
        if (email.substringAfter('@').lowercase() in ssoDomains) {
            val token = UUID.randomUUID().toString()
            ssoTokens[token] = email.lowercase()
            ok(mapOf("strategy" to "sso", "redirectUrl" to "${baseUrl}sso?token=$token"))
        } else {
            ok(mapOf("strategy" to "password"))
        }

    /** Makes the account; an email in use is 409 EMAIL_ALREADY_EXISTS, a missing field 400. */
    private fun signUp(json: Map<String, Any?>): Reply {
        val fields = listOf("firstName", "lastName", "email", "mobile", "company", "password")
            .associateWith { (json[it] as? String)?.trim().orEmpty() }
        if (fields.values.any { it.isEmpty() }) return error(400, "VALIDATION_ERROR")
        val email = fields.getValue("email")
        if (users.containsKey(email.lowercase())) return error(409, "EMAIL_ALREADY_EXISTS")
        addUser(email, json["password"] as String, fields["firstName"], fields["lastName"], fields["company"]).mobile = fields["mobile"]
        mailVerification(email)
        return Reply(201)
    }

    private fun mailVerification(email: String) {
        val token = UUID.randomUUID().toString()
        emailTokens[token] = email.lowercase()
        sentEmails += email
        emailLinks[email.lowercase()] = "${baseUrl}email/verify?token=$token"
    }

    private fun login(json: Map<String, Any?>): Reply {
        val user = users[(json["email"] as? String ?: "").lowercase()]
        return if (user != null && user.password == json["password"]) issue(user.email.lowercase())
        else error(401, "INCORRECT_LOGIN_DETAILS")
    }

    private fun issue(email: String): Reply {
        val auth = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        authTokens[auth] = Session(email, clock() + tokenLifetimeMillis)
        refreshTokens[refresh] = email
        return ok(mapOf("authToken" to auth, "refreshToken" to refresh))
    }

    private fun authorised(header: (String) -> String?, block: (User, String) -> Reply): Reply {
        val token = header("Authorization")?.removePrefix("Bearer ") ?: return error(401, "TOKEN_INVALID_ERROR")
        val session = authTokens[token] ?: return error(401, "TOKEN_INVALID_ERROR")
        if (session.expiresAt <= clock()) return error(498, "TOKEN_EXPIRED_ERROR")
        val user = users[session.email] ?: return error(401, "USER_NOT_FOUND")
        return block(user, token)
    }

    private fun account(method: String, p: String, json: Map<String, Any?>, user: User, token: String, body: String = ""): Reply = when {
        p == "auth/logout" -> {
            authTokens.remove(token)
            Reply(204)
        }
        method == "GET" && p == "users/me" -> ok(
            mapOf(
                "id" to user.id, "email" to user.email, "firstName" to user.firstName,
                "lastName" to user.lastName, "company" to user.company, "mobile" to user.mobile,
                "photo" to user.photo, "emailVerified" to user.emailVerified, "mobileVerified" to user.mobileVerified,
                "notifications" to user.notifications, "documents" to user.documents,
            ),
        )
        method == "POST" && p == "users/me/password" ->
            if (json["currentPassword"] != user.password) error(400, "INCORRECT_OLD_PASSWORD")
            else {
                user.password = json["newPassword"] as String
                Reply(204)
            }
        // Personal details: a changed mobile or email is no longer verified; an email another account holds is refused.
        method == "PUT" && p == "users/me" -> {
            val email = (json["email"] as? String)?.trim().orEmpty()
            val other = users[email.lowercase()]
            if (email.isEmpty() || (other != null && other !== user)) error(400, "EMAIL_IN_USE")
            else {
                val oldKey = user.email.lowercase()
                val updated = user.copy(email = email, firstName = json["firstName"] as? String,
                    lastName = json["lastName"] as? String, company = json["company"] as? String,
                    mobile = json["mobile"] as? String,
                    mobileVerified = user.mobileVerified && json["mobile"] == user.mobile,
                    emailVerified = user.emailVerified && email.equals(user.email, ignoreCase = true))
                users.remove(oldKey)
                users[email.lowercase()] = updated
                authTokens.replaceAll { _, session -> if (session.email == oldKey) session.copy(email = email.lowercase()) else session }
                refreshTokens.replaceAll { _, owner -> if (owner.lowercase() == oldKey) email.lowercase() else owner }
                Reply(204)
            }
        }
        method == "DELETE" && p == "users/me" -> {
            users.remove(user.email.lowercase())
            authTokens.values.removeAll { it.email == user.email.lowercase() }
            Reply(204)
        }
        method == "POST" && p == "users/me/mobile" -> {
            val mobile = (json["mobile"] as? String)?.filter { it.isDigit() || it == '+' }
            if (mobile.isNullOrEmpty()) error(400, "VALIDATION_ERROR")
            else {
                user.mobile = mobile
                user.mobileVerified = false
                Reply(204)
            }
        }
        method == "POST" && p == "users/me/mobile/code" -> {
            val mobile = user.mobile
            if (mobile == null) error(400, "VALIDATION_ERROR")
            else {
                user.smsCode = (100000..999999).random().toString()
                sentSms += mobile to "Your verification code is ${user.smsCode}"
                Reply(204)
            }
        }
        // A multipart upload with an image part becomes the user's photo, served under its own address.
        method == "POST" && p == "users/me/photo" ->
            if (!body.contains("Content-Type: image/")) error(400, "VALIDATION_ERROR")
            else {
                user.photo = "users/${user.id}/photo/${body.length}"
                Reply(204)
            }
        method == "DELETE" && p == "users/me/photo" -> {
            user.photo = null
            Reply(204)
        }
        method == "POST" && p == "users/me/email/verify" -> {
            mailVerification(user.email)
            Reply(204)
        }
        method == "PUT" && p == "users/me/notifications" -> {
            user.notifications = user.notifications + json.filterKeys { it in user.notifications.keys }
            Reply(204)
        }
        method == "POST" && p == "users/me/mobile/verify" ->
            if (user.smsCode != null && json["code"] == user.smsCode) {
                user.mobileVerified = true
                user.smsCode = null
                Reply(204)
            } else error(400, "VERIFY_TOKEN_INVALID")
        else -> error(404, "NOT_FOUND")
    }

    private fun device(method: String, rest: String, json: Map<String, Any?>): Reply {
        val id = rest.substringBefore('/')
        val verified = devices[id] ?: return error(404, "DEVICEID_ERROR")
        return when {
            method == "GET" && rest == id -> ok(mapOf("verified" to verified))
            method == "POST" && rest == "$id/verify" ->
                if (json["code"] == deviceCodes[id]) {
                    devices[id] = true
                    Reply(204)
                } else error(400, "VERIFY_TOKEN_INVALID")
            else -> error(404, "NOT_FOUND")
        }
    }

    private fun ok(body: Map<String, Any?>) = Reply(200, adapter.toJson(body))

    private fun ok(body: List<String>) = Reply(200, listAdapter.toJson(body))

    private val listAdapter = Moshi.Builder().build().adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
    )

    private fun error(status: Int, code: String) = Reply(status, adapter.toJson(mapOf("code" to code)))

    /** Serves these endpoints alone on 127.0.0.1 at a free port; baseUrl points at it. */
    fun serve(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val reply = handle(
                exchange.requestMethod,
                exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: ""),
                { exchange.requestHeaders.getFirst(it) },
                exchange.requestBody.readBytes().decodeToString(),
            ) ?: Reply(404)
            val bytes = reply.body.toByteArray()
            if (bytes.isNotEmpty()) exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
        baseUrl = "http://127.0.0.1:${address.port}/"
    }
}
