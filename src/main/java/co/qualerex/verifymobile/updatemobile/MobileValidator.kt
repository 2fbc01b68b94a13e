package co.qualerex.verifymobile.updatemobile

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

enum class MobileFormError { Empty, Invalid }

sealed interface UpdateMobileResult {
    object Success : UpdateMobileResult
    data class Failure(val cause: Throwable) : UpdateMobileResult
}

/**
 * Checks a mobile number with libphonenumber; numbers without a country code are read in
 * defaultRegion (an ISO country such as "AU"). A valid number is given in E.164 form.
 */
class MobileValidator(private val defaultRegion: String) {
    private val util = PhoneNumberUtil.getInstance()

    fun validate(state: UpdateMobileState): Result {
        val text = state.mobile.trim()
        if (text.isEmpty()) return Result.Invalid(listOf(MobileFormError.Empty))
        val number = try {
            util.parse(text, defaultRegion)
        } catch (e: NumberParseException) {
            return Result.Invalid(listOf(MobileFormError.Invalid))
        }
        return if (util.isValidNumber(number)) {
            Result.Valid(util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164))
        } else {
            Result.Invalid(listOf(MobileFormError.Invalid))
        }
    }

    sealed interface Result {
        data class Invalid(val errors: List<MobileFormError>) : Result
        data class Valid(val mobile: String) : Result
    }
}
