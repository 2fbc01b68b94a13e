package co.qualerex.verifymobile

import co.qualerex.identity.VerificationCode

/** The six-digit SMS verification code: checking what was typed and finding it in an SMS text. */
object CodeValidator {
    private const val LENGTH = 6
    private val codeInText = Regex("(?<!\\d)\\d{$LENGTH}(?!\\d)")

    fun isValidCode(code: String): Boolean = code.length == LENGTH && code.all { it.isDigit() }

    fun parseCodeOrNull(code: String): VerificationCode? = code.trim().takeIf(::isValidCode)?.let(::VerificationCode)

    fun parseCode(message: String): VerificationCode? = codeInText.find(message)?.value?.let(::VerificationCode)
}
