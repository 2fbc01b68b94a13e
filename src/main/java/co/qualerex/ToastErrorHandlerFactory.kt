/*
 * Creates a SiteMapper that reports each error as a short toast, with the text produced by the
 * given ErrorMessageMapper; callers see only the interface, since the implementation is private.
 */
package co.qualerex

import android.content.Context
import android.widget.Toast

class ToastErrorHandlerFactory {
    fun createErrorHandler(context: Context, errors: ErrorMessageMapper): SiteMapper {
        return ToastErrorHandler(context, errors)
    }

    private class ToastErrorHandler(
        private val context: Context,
        private val errors: ErrorMessageMapper
    ) : SiteMapper {
        override fun showError(t: Throwable) {
            Toast.makeText(context, errors.toMessage(t), Toast.LENGTH_SHORT).show()
        }
    }
}
