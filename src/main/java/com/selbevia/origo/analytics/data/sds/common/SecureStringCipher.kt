package com.selbevia.origo.analytics.data.sds.common

import android.util.Base64
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** AES-GCM for stored event payloads; the text is IV plus cipher text, in Base64. */
class SecureStringCipher {
    fun encrypt(plain: String): String = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        Base64.encodeToString(cipher.iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: GeneralSecurityException) {
        throw MelMobileKeysException(MelSecuredStorageErrorCode.ENCRYPTION_FAILED, e.message)
    }

    fun decrypt(encrypted: String): String = try {
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    } catch (e: Exception) {
        throw MelMobileKeysException(MelSecuredStorageErrorCode.DECRYPTION_FAILED, e.message)
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12

        /** One key per process: events that outlive it can no longer be read and are dropped. */
        val key: SecretKey by lazy { KeyGenerator.getInstance("AES").apply { init(256) }.generateKey() }
    }
}
