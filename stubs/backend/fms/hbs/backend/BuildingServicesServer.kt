package fms.hbs.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.security.auth.x500.X500Principal
import kotlin.math.abs
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames

/**
 * Stands in for the two servers of the building-services client (fms.hbs.network): the building
 * data API (indoor climate and safe-space utilisation summaries, latest scored time) and the
 * hosted feature-flag API (`GET api/v2/flags/{project}?env=`). It serves HTTPS on 127.0.0.1 with
 * a chain of two certificates (a CA and a leaf for 127.0.0.1) made at start, and computes every
 * answer from the sensor readings and flag definitions it holds.
 */
class BuildingServicesServer : AutoCloseable {

    /** One sensor reading of a zone: the scores and occupancy are computed from these. */
    data class Reading(
        val zone: String,
        val time: Instant,
        val co2Ppm: Int,
        val humidityPct: Int,
        val temperatureC: Double,
        val airChangesPerHour: Double,
        val occupants: Int,
        val capacity: Int
    )

    class Facility(val organizationId: String, val id: String, val name: String) {
        val readings = CopyOnWriteArrayList<Reading>()
        /** When set, the facility's data store is unavailable and calls get 503. */
        @Volatile var down = false
    }

    /** A flag: its variations and, per environment key, whether it is on and which variations it serves. */
    data class Flag(val key: String, val variations: List<Any>, val environments: Map<String, Targeting>)
    data class Targeting(val on: Boolean, val fallthrough: Int, val offVariation: Int)

    data class Request(val path: String, val query: Map<String, String>, val headers: Map<String, String>)

    val apiVersion = "v1"
    val tokens: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    val facilities = CopyOnWriteArrayList<Facility>()
    val flagProjects = java.util.concurrent.ConcurrentHashMap<String, List<Flag>>()
    @Volatile var flagSessionKey = ""
    /** Every request served, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    val caCertificate: X509Certificate
    val leafCertificate: X509Certificate
    val trustStore: File
    private val server: HttpsServer

    init {
        val caKeys = newKeyPair()
        caCertificate = certificate("CN=Building services stand-in CA", caKeys, "CN=Building services stand-in CA", caKeys.private, true)
        val leafKeys = newKeyPair()
        leafCertificate = certificate("CN=127.0.0.1", leafKeys, "CN=Building services stand-in CA", caKeys.private, false)

        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        keyStore.setKeyEntry("server", leafKeys.private, PASSWORD, arrayOf(leafCertificate, caCertificate))
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, PASSWORD) }.keyManagers
        val ssl = SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, null, null) }

        trustStore = File.createTempFile("hbs-standin-trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("ca", caCertificate)
            trustStore.outputStream().use { store(it, PASSWORD) }
        }

        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "hbs-standin").apply { isDaemon = true } }
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
    }

    val baseUrl: String get() = "https://127.0.0.1:${server.address.port}"

    /** Upper-case hex SHA-256 of a certificate, the form the client pins. */
    fun fingerprint(cert: X509Certificate): String =
        MessageDigest.getInstance("SHA-256").digest(cert.encoded).joinToString("") { "%02X".format(it) }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        requests += Request(path, query, headers)

        val flags = Regex("/api/v2/flags/([^/]+)").matchEntire(path)
        if (flags != null) return flags(exchange, flags.groupValues[1], query["env"], headers["authorization"])

        val data = Regex("/api/([^/]+)/(indoorclimate/summary|safespaceutilization/summary|scores/recent)").matchEntire(path)
        if (data == null || data.groupValues[1] != apiVersion) return reply(exchange, 404, "Not Found")
        val token = headers["authorization"]?.removePrefix("Bearer ")
        if (token == null || token !in tokens) return reply(exchange, 401, "Unauthorized")
        val facility = facilities.firstOrNull { it.organizationId == headers["organizationid"] && it.id == headers["facilities"] }
            ?: return reply(exchange, 404, "Unknown facility")
        if (facility.down) return reply(exchange, 503, "Service Unavailable")

        val readings = try {
            select(facility, query)
        } catch (e: DateTimeParseException) {
            return reply(exchange, 400, "Invalid time")
        }
        if (readings.isEmpty()) return reply(exchange, 204, "")

        val body: Any = when (data.groupValues[2]) {
            "scores/recent" -> listOf(mapOf("facilityId" to facility.id, "timeStamp" to readings.maxOf { it.time }.toString()))
            "indoorclimate/summary" -> groups(readings, query["groupBy"]).map { (zone, rs) -> climate(facility, zone, rs) }
            else -> groups(readings, query["groupBy"]).map { (zone, rs) -> utilisation(facility, zone, rs) }
        }
        reply(exchange, 200, Gson().toJson(mapOf("data" to body)))
    }

    /** A time selects each zone's reading of the latest scoring at or before it; a range selects all readings in it. */
    private fun select(facility: Facility, query: Map<String, String>): List<Reading> {
        val start = query["StartTime"]?.let(Instant::parse)
        val end = query["EndTime"]?.let(Instant::parse)
        if (start != null && end != null) return facility.readings.filter { it.time in start..end }
        val at = query["timeStamp"]?.let(Instant::parse) ?: Instant.MAX
        val latest = facility.readings.filter { it.time <= at }.maxOfOrNull { it.time } ?: return emptyList()
        return facility.readings.filter { it.time == latest }
    }

    /** groupBy=zone gives an entry per zone and time; otherwise one entry per time for the facility. */
    private fun groups(readings: List<Reading>, groupBy: String?): List<Pair<String?, List<Reading>>> =
        readings.groupBy { (if (groupBy == "zone") it.zone else null) to it.time }
            .entries.sortedBy { it.key.second }.map { it.key.first to it.value }

    private fun climate(facility: Facility, zone: String?, rs: List<Reading>): Map<String, Any?> {
        val humidity = score(100 - 2 * abs(rs.map { it.humidityPct }.average() - 45))
        val co2 = score(100 - (rs.map { it.co2Ppm }.average() - 400) / 10)
        val airChange = score(rs.map { it.airChangesPerHour }.average() * 25)
        val temperature = score(100 - 10 * abs(rs.map { it.temperatureC }.average() - 21.5))
        return place(facility, zone, rs) + mapOf(
            "index" to (humidity + co2 + airChange + temperature) / 4,
            "humidityIndex" to humidity, "humidityCategory" to category(humidity),
            "co2Index" to co2, "co2Category" to category(co2),
            "airChangeIndex" to airChange, "airChangeCategory" to category(airChange),
            "temperatureIndex" to temperature, "temperatureCategory" to category(temperature)
        )
    }

    private fun utilisation(facility: Facility, zone: String?, rs: List<Reading>): Map<String, Any?> {
        val occupants = rs.sumOf { it.occupants }
        val capacity = rs.sumOf { it.capacity }
        val level = if (capacity == 0) 0 else occupants * 100 / capacity
        return place(facility, zone, rs) + mapOf(
            "index" to level, "category" to category(100 - level),
            "occupancyLevelIndex" to level, "occupancyLevelCategory" to category(100 - level),
            "rawValue" to occupants,
            "extendedProperties" to listOf(mapOf("key" to "capacity", "value" to capacity))
        )
    }

    private fun place(facility: Facility, zone: String?, rs: List<Reading>) = mapOf(
        "name" to (zone ?: facility.name), "facilityId" to facility.id, "facilityName" to facility.name,
        "zoneId" to zone, "zoneName" to zone, "timeStamp" to rs.first().time.toString()
    )

    private fun score(value: Double) = value.coerceIn(0.0, 100.0).toInt()

    private fun category(index: Int) = when {
        index >= 80 -> 1
        index >= 50 -> 2
        else -> 3
    }

    private fun flags(exchange: HttpExchange, project: String, env: String?, authorization: String?) {
        if (authorization != flagSessionKey) return reply(exchange, 401, "Unauthorized")
        val flags = flagProjects[project] ?: return reply(exchange, 404, "Unknown project")
        val items = flags.map { flag ->
            val environments = flag.environments.filterKeys { env == null || it == env }.mapValues { (_, t) ->
                val summary = flag.variations.indices.associate { i ->
                    i.toString() to mapOf("isFallthrough" to (i == t.fallthrough), "isOff" to (i == t.offVariation))
                }
                mapOf("on" to t.on, "_summary" to mapOf("variations" to summary))
            }
            mapOf("key" to flag.key, "variations" to flag.variations.map { mapOf("value" to it) }, "environments" to environments)
        }
        reply(exchange, 200, Gson().toJson(mapOf("items" to items, "totalCount" to items.size)))
    }

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        if (code == 200) exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (code == 204) -1 else bytes.size.toLong())
        if (code != 204) exchange.responseBody.use { it.write(bytes) }
    }

    private companion object {
        val PASSWORD = "standin".toCharArray()

        fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

        @Suppress("DEPRECATION")
        fun certificate(subject: String, keys: KeyPair, issuer: String, signer: PrivateKey, ca: Boolean): X509Certificate {
            val now = Instant.now()
            val generator = org.bouncycastle.x509.X509V3CertificateGenerator().apply {
                setSerialNumber(BigInteger.valueOf(now.toEpochMilli() + if (ca) 0 else 1))
                setSubjectDN(X500Principal(subject))
                setIssuerDN(X500Principal(issuer))
                setNotBefore(Date.from(now.minus(1, ChronoUnit.DAYS)))
                setNotAfter(Date.from(now.plus(1, ChronoUnit.DAYS)))
                setPublicKey(keys.public)
                setSignatureAlgorithm("SHA256withRSA")
                addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
                if (!ca) addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
            }
            val encoded = generator.generate(signer).encoded
            return CertificateFactory.getInstance("X.509").generateCertificate(encoded.inputStream()) as X509Certificate
        }
    }
}
