package app.validation

import android.content.Context
import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * The number in E.164 form, or null when it is no valid number. A number without a country code is
 * read in the device's country.
 */
fun formatMobile(context: Context, mobile: String): String? {
    val util = PhoneNumberUtil.getInstance()
    val region = context.resources.configuration.locales[0].country.ifEmpty { "US" }
    val number = try {
        util.parse(mobile, region)
    } catch (e: NumberParseException) {
        return null
    }
    return if (util.isValidNumber(number)) util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164) else null
}

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
