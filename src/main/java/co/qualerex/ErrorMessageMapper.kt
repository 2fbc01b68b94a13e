/*
 * Turns any Throwable into a titled, user-facing ErrorMessage and can show it in an AlertDialog
 * with a single OK button. toErrorMessage tries its rules in a fixed order, and the first match
 * wins: details carried by an ApiException, the VisitException subtypes, conditions anywhere in
 * the cause chain, then type checks on the unwrapped error. If nothing matches, it logs the error
 * and returns a generic message. The builder helpers resolve strings through the Context given to
 * the constructor. toMessage and showErrorDialog both go through toErrorMessage.
 */
package co.qualerex

import android.app.Dialog
import android.content.Context

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import errors.GeofenceSettings
import errors.ThrowableChain
import logging.Logger

import co.qualerex.api.ApiException
import co.qualerex.api.FormError
import co.qualerex.api.FormResponseException
import co.qualerex.api.InvalidResponseException
import co.qualerex.api.RequestError
import co.qualerex.pass.MultipleHostProfilesException
import co.qualerex.pass.NoActiveVisitorTypesException
import co.qualerex.pass.NoHostProfileException
import co.qualerex.pass.VisitException

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.i18n.phonenumbers.NumberParseException

import retrofit2.HttpException

class ErrorMessageMapper(
    private val context: Context,
) {

    private val logger = Logger(ErrorMessageMapper::class.java.name)

    /**
     * Uses the shared default title, so hasCustomTitle is false.
     */
    private fun messageFromResource(@StringRes messageRes: Int): ErrorMessage {
        return ErrorMessage(
            title = getDefaultErrorTitle(),
            message = getStringResource(messageRes),
            hasCustomTitle = false,
        )
    }

    /**
     * Both strings come from resources, and the flag is true because the title is specific to the
     * error.
     */
    private fun titledMessageFromResources(@StringRes titleRes: Int, @StringRes messageRes: Int): ErrorMessage {
        val title = context.getString(titleRes)
        val message = context.getString(messageRes)
        return ErrorMessage(
            title = title,
            message = message,
            hasCustomTitle = true,
        )
    }

    private fun titleResWithMessage(@StringRes titleRes: Int, message: String): ErrorMessage {
        return ErrorMessage(
            title = getStringResource(titleRes),
            message = message,
            hasCustomTitle = true,
        )
    }

    private fun messageWithDefaultTitle(message: String): ErrorMessage {
        return ErrorMessage(
            title = getDefaultErrorTitle(),
            message = message,
            hasCustomTitle = false,
        )
    }

    /**
     * Looked up on first use and then reused by every message that has the default title.
     */
    private val defaultTitle by lazy {
        context.getString(app.base.R.string.error_title)
    }

    private fun getDefaultErrorTitle(): String {
        return defaultTitle
    }

    /**
     * Returns null when no rule applies, so toErrorMessage can go on to its generic checks. The
     * exact-class test sends only a plain ApiException, not a subclass, into the first branch, and
     * that branch never returns null. It uses the server text when it is not blank; otherwise it
     * formats the error code into a resource string.
     */
    private fun fromApiException(ex: ApiException): ErrorMessage? {
        if (ex::class.java == ApiException::class.java) {
            val message =
                ex.serverMessage?.takeIf { it.isNotBlank() }
            if (message != null) {
                return messageWithDefaultTitle(message)
            }
            return messageWithDefaultTitle(
                context.getString(
                    app.base.R.string.error_api_errco,
                    ex.code
                )
            )
        } else {
            // A message resource has the highest priority for subclasses. It gets a custom title
            // only if titleRes is set, and the default title otherwise. The return inside the
            // lambda exits fromApiException itself.
            ex.messageRes?.also { messageRes ->
                return ex.titleRes?.let { titleRes ->
                    titledMessageFromResources(titleRes, messageRes)
                } ?: messageFromResource(messageRes)
            }
            ex.serverMessage?.takeIf { it.isNotBlank() }?.also { message ->
                return messageWithDefaultTitle(message)
            }
            // Each entry becomes "title - detail", or just the title, or just the detail, and
            // entries with both parts blank are dropped. For example, ("Email", "is required")
            // gives "Email - is required", and (null, "Too long") gives "Too long". The results go
            // one per line. If every entry is dropped, the checks continue.
            ex.validationErrors?.takeIf { it.isNotEmpty() }?.also { validationErrors: List<RequestError> ->
                val validationMessages = validationErrors.mapNotNull {
                    when {
                        !it.title.isNullOrBlank() -> {
                            when {
                                !it.detail.isNullOrBlank() -> "${it.title} - ${it.detail}"
                                else -> it.title
                            }
                        }
                        !it.detail.isNullOrBlank() -> it.detail
                        else -> null
                    }
                }
                if (validationMessages.isNotEmpty()) {
                    val errorMessage = validationMessages.joinToString("\n")
                    return titleResWithMessage(app.base.R.string.error_validation, errorMessage)
                }
            }
            // Form errors are checked only for FormResponseException. Entries with a null message
            // are skipped.
            if (ex is FormResponseException) {
                ex.formErrors?.takeIf { it.isNotEmpty() }?.also { formErrors: List<FormError> ->
                    val formErrorMessages = formErrors.mapNotNull {
                        when {
                            it.message != null -> it.message
                            else -> null
                        }
                    }
                    if (formErrorMessages.isNotEmpty()) {
                        val errorMessage = formErrors.mapNotNull {
                            when {
                                it.message != null -> it.message
                                else -> null
                            }
                        }.joinToString("\n")
                        return titleResWithMessage(app.base.R.string.error_validation_form, errorMessage)
                    }
                }
            }
            // Reached when the subclass carries no usable message resource, server text,
            // validation text or form text.
            return null
        }
    }

    /**
     * The cause chain is collected from the original throwable before any unwrapping, so the chain
     * checks below see every wrapped layer.
     */
    fun toErrorMessage(throwable: Throwable): ErrorMessage {
        val causes = ThrowableChain.causes(throwable).toList()
        if (throwable is ApiException) {
            // A null result from fromApiException falls through to the remaining rules instead of
            // returning.
            fromApiException(throwable)?.also { return it }
        }
        if (throwable is VisitException) {
            // This when has no else branch, so it compiles only if these three cases cover every
            // VisitException subtype.
            return when (throwable) {
                is NoActiveVisitorTypesException -> messageFromResource(
                    app.base.R.string.no_active_visitor_types_message
                )

                is NoHostProfileException -> messageFromResource(
                    app.base.R.string.error_message_signout_with_temp_host
                )

                is MultipleHostProfilesException -> messageFromResource(
                    app.base.R.string.multiple_host_profiles_message
                )
            }
        }
        // The type checks further below look at the unwrapped error, the cause checks at the whole chain
        val unwrapped = ThrowableUnwrapper.unwrap(throwable)
        // A missing location setting anywhere in the chain takes priority over the HTTP and type
        // checks.
        causes.find { GeofenceSettings.isLocationUnavailable(it) }?.also {
            return titledMessageFromResources(app.base.R.string.alert_title_unavailable, app.base.R.string.alert_message_pref_location)
        }
        causes.find { it is InvalidResponseException }?.also {
            return messageFromResource(app.base.R.string.error_invalid_response)
        }
        // Only the first HttpException in the chain is looked at. A 503 gives error_server and a
        // 404 gives error_unknown. Codes outside 400..599, such as 302, fall through to the
        // unwrapped-type checks.
        causes.filterIsInstance<HttpException>().firstOrNull()?.also {
            when (it.code()) {
                in 500..599 -> return messageFromResource(app.base.R.string.error_server)
                in 400..499 -> return messageFromResource(app.base.R.string.error_unknown)
            }
        }

        if (unwrapped is GooglePlayServicesNotAvailableException) {
            return messageFromResource(app.base.R.string.error_google_play_services_not_available_message)
        }

        // Any unwrapped IllegalStateException, including its subclasses, shows the registration
        // message.
        if (unwrapped is IllegalStateException) {
            return messageFromResource(app.base.R.string.error_message_registration)
        }

        if (unwrapped is NumberParseException) {
            // The null branch covers a missing error type from the Java library. Each error type
            // is grouped into too long, too short or unknown.
            val errorRes = when (unwrapped.errorType) {
                NumberParseException.ErrorType.TOO_LONG -> app.base.R.string.error_too_long_phone_number
                NumberParseException.ErrorType.TOO_SHORT_NSN,
                NumberParseException.ErrorType.TOO_SHORT_AFTER_IDD -> app.base.R.string.error_too_short_phone_number
                NumberParseException.ErrorType.INVALID_COUNTRY_CODE,
                NumberParseException.ErrorType.NOT_A_NUMBER,
                null -> app.base.R.string.error_unknown_phone_number
            }
            return messageFromResource(errorRes)
        }
        // Only errors that match no rule reach this log line.
        logger.i(throwable, "Using default message for error")
        return messageFromResource(app.base.R.string.error_generic_message)
    }

    /**
     * The title is dropped, so callers get only the body text.
     */
    fun toMessage(t: Throwable): String {
        return toErrorMessage(t).getMessage()
    }

    /**
     * The dialog is built with the Context passed in here, while its strings come from the
     * mapper's own Context.
     */
    fun showErrorDialog(context: Context, throwable: Throwable): Dialog? {
        val errorMessage = toErrorMessage(throwable)
        return context.showAlert(errorMessage.getTitle(), errorMessage.getMessage())
    }

    private fun getStringResource(@StringRes stringRes: Int): String {
        return context.getString(stringRes)
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog. show() creates the
     * dialog and displays it at once.
     */
    private fun Context.showAlert(title: String, message: String): AlertDialog {
        return AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(
                message
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Shows an already-built ErrorMessage without running it through the mapping rules.
     */
    fun showErrorMessage(context: Context, errorMessage: ErrorMessage): AlertDialog {
        return context.showAlert(
            errorMessage.getTitle(),
            errorMessage.getMessage(),
        )
    }
}
