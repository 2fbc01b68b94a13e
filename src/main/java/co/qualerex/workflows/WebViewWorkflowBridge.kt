package co.qualerex.workflows

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Joins a workflow's web page to the screen showing it: the page calls
 * `WorkflowBridge.finish(completed)` when the user is done, and [onFinished] gets the answer on
 * the main thread.
 */
class WebViewWorkflowBridge(
    private val fragment: Fragment,
    view: WebView,
    private val onFinished: (Boolean) -> Unit,
) {
    init {
        @SuppressLint("SetJavaScriptEnabled")
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        view.addJavascriptInterface(this, NAME)
    }

    @JavascriptInterface
    fun finish(completed: Boolean) {
        fragment.activity?.runOnUiThread { if (fragment.isAdded) onFinished(completed) }
    }

    companion object {
        const val NAME = "WorkflowBridge"
    }
}
