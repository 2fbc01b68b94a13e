package browser

import android.content.Context

/** How callers name the custom-tab mode: Default opens the page in a custom tab. */
object ChromeCustomTabs {
    val Default: BrowserMode = BrowserMode.CustomTab
}

object IntentUtil {
    fun openUrl(context: Context, url: String, mode: BrowserMode) = browser.openUrl(context, url, mode)
}
