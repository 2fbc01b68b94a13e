package co.qualerex.verifymobile

/** Waits for the verification SMS and gives its text, or null when none can be read. */
fun interface SmsService {
    suspend fun readSmsCode(): String?
}
