package browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** How a web page is opened: in a custom tab over the app, or in the user's browser. */
enum class BrowserMode { CustomTab, External }

fun openUrl(context: Context, url: String, mode: BrowserMode) {
    val uri = Uri.parse(url)
    when (mode) {
        BrowserMode.CustomTab -> CustomTabsIntent.Builder().build().apply {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.launchUrl(context, uri)
        BrowserMode.External ->
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
