package fms.hbs.network.network

import fms.hbs.network.type.HBSEnvironmentType
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Locale

/**
 * Internal certificate-pinning utility.
 *
 * Each HBS environment has pre-configured SHA‑256 certificate
 * fingerprints stored in string array resources under:
 * `finger_prints_dev`, `finger_prints_qa`, `finger_prints_staging`,
 * `finger_prints_pref`, and `finger_prints_prod`.
 *
 * A certificate chain is validated against these fingerprints and is only
 * trusted if exactly two of its certificates match the fingerprints stored
 * in the resources for the active environment.
 */
internal object HBSCertificateUtil {

    /**
     * Converts a [ByteArray] to an uppercase hexadecimal [String].
     *
     * Used internally by [getFingerPrintSha256] to produce a human-readable
     * fingerprint that can be compared against the hex strings stored in resources.
     *
     * @param data Raw byte array to encode.
     * @return Hex-encoded uppercase string representation of [data].
     */
    private fun printHexBinary(data: ByteArray): String {
        // Each byte needs two hex characters, so a 32-byte SHA-256 digest becomes 64 characters.
        val hexChars = CharArray(data.size * 2)
        var charIndex = 0
        for (byte in data) {
            val integer = byte.toInt()
            // Masking with 0xF removes sign extension from negative bytes. For example, byte -1
            // becomes "F" and "F", not a negative digit.
            hexChars[charIndex++] = Character.forDigit(integer shr 4 and 0xF, 16)
            hexChars[charIndex++] = Character.forDigit(integer and 0xF, 16)
        }
        // Character.forDigit yields lowercase letters, so uppercasing is needed to match the
        // uppercase fingerprints the docs describe.
        return String(hexChars).uppercase(Locale.getDefault())
    }

    /**
     * Computes the SHA‑256 fingerprint of a [X509Certificate] and returns it as
     * an uppercase hex string.
     *
     * The fingerprint is calculated over the DER-encoded certificate bytes.
     *
     * @param cert The X.509 certificate to fingerprint.
     * @return Uppercase hex-encoded SHA‑256 digest of the certificate's encoded bytes.
     */
    internal fun getFingerPrintSha256(cert: X509Certificate): String {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        digest.update(cert.encoded)
        return printHexBinary(digest.digest())
    }

    /**
     * Validates that the certificate chain presented by the server matches
     * the pinned fingerprints for [apiEnv].
     *
     * Fingerprints are loaded from the string-array resources for the target
     * environment (see [HBAndroidResourceProvider.getFingerPrints]). Each
     * certificate in the chain whose fingerprint matches an entry increments a
     * counter; the method returns `true` only when **exactly two** certificates match.
     *
     * Returns `false` for any of the following:
     * - [certificates] is null or empty.
     * - Any number of matches other than two.
     *
     * @param certificates Certificates received during the TLS handshake.
     *                     Each entry must be an [X509Certificate].
     * @param apiEnv       HBS environment whose pinned fingerprints are used for comparison.
     * @return `true` if the certificate chain is trusted; `false` otherwise.
     */
    fun verify(certificates: List<Certificate>?, apiEnv: HBSEnvironmentType): Boolean {
        var matchCount = 0
        // Fingerprints are loaded before the null check, so even a null list requires
        // HBAndroidResourceProvider to be initialised.
        val signatures = HBAndroidResourceProvider.getFingerPrints(apiEnv)
        certificates?.let { certs ->
            if (certificates.isNotEmpty()) {
                for (cert in certs) {
                    // Any certificate that is not an X509Certificate throws ClassCastException.
                    // The match is exact string equality, so stored entries must be uppercase hex
                    // with no separators.
                    if (signatures.contains(getFingerPrintSha256(cert as X509Certificate))) matchCount += 1
                }
            } else {
                return false
            }
        } ?: return false
        // Exactly two matches are required. Three matching certificates, or one certificate
        // repeated three times, also return false.
        return matchCount == 2
    }
}
