// Stand-in for the event-analytics backend that com.selbevia.origo.analytics talks to (not reachable
// here): HTTPS on 127.0.0.1 with a certificate made at start. It answers from what it was sent.
package com.selbevia.origo.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * `POST /events` takes a JSON array of events and keeps them; `POST /registrations` registers an
 * invitation code; `POST /auth` signs an id in. Every call needs a non-blank `X-Api-Key` (else 401);
 * a body that is not the JSON expected gets 400.
 */
class AnalyticsServer : AutoCloseable {
    /** Every event received, in order. */
    val events = CopyOnWriteArrayList<JsonObject>()
    val certificate: X509Certificate
    val trustStore: File
    private val server: HttpsServer

    init {
        // JDK providers throughout: the server side is the JDK's TLS, whatever provider the test installs first
        val keys = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
        val now = Instant.now()
        @Suppress("DEPRECATION")
        val generator = org.bouncycastle.x509.X509V3CertificateGenerator().apply {
            setSerialNumber(BigInteger.valueOf(now.toEpochMilli()))
            setSubjectDN(X500Principal("CN=127.0.0.1"))
            setIssuerDN(X500Principal("CN=127.0.0.1"))
            setNotBefore(Date.from(now.minus(1, ChronoUnit.DAYS)))
            setNotAfter(Date.from(now.plus(1, ChronoUnit.DAYS)))
            setPublicKey(keys.public)
            setSignatureAlgorithm("SHA256withRSA")
            addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
        }
        certificate = CertificateFactory.getInstance("X.509")
            .generateCertificate(generator.generate(keys.private).encoded.inputStream()) as X509Certificate
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        keyStore.setKeyEntry("server", keys.private, PASSWORD, arrayOf(certificate))
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, PASSWORD) }.keyManagers
        trustStore = File.createTempFile("analytics-standin-trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("server", certificate)
            trustStore.outputStream().use { store(it, PASSWORD) }
        }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, null, null) })
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
    }

    val baseUrl: String get() = "https://127.0.0.1:${server.address.port}/"

    /** The certificate pin in OkHttp's form: sha256/ and the Base64 SHA-256 of the public key. */
    val pin: String
        get() = "sha256/" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded))

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("X-Api-Key").isNullOrBlank()) return reply(exchange, 401, json("message", "missing API key"))
        val body = exchange.requestBody.readBytes().decodeToString()
        try {
            when (exchange.requestMethod to exchange.requestURI.path) {
                "POST" to "/events" -> {
                    val received = JsonParser.parseString(body).asJsonArray
                    received.forEach { events += it.asJsonObject }
                    reply(exchange, 200, json("received", received.size()))
                }
                "POST" to "/registrations" -> {
                    val code = JsonParser.parseString(body).asJsonObject.get("invitationCode").asString
                    reply(exchange, 200, json("invitationCode", code).apply { addProperty("registered", true) })
                }
                "POST" to "/auth" -> {
                    val request = JsonParser.parseString(body).asJsonObject
                    val token = Base64.getEncoder().encodeToString((request.get("id").asString + ":" + request.get("secret").asString).toByteArray())
                    reply(exchange, 200, json("token", token))
                }
                else -> reply(exchange, 404, json("message", "no such call"))
            }
        } catch (e: RuntimeException) { // not JSON, or not the shape expected
            reply(exchange, 400, json("message", e.message))
        }
    }

    private fun json(name: String, value: Any?) = JsonObject().apply { add(name, com.google.gson.Gson().toJsonTree(value)) }

    private fun reply(exchange: HttpExchange, code: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private companion object {
        val PASSWORD = "standin".toCharArray()
    }
}
