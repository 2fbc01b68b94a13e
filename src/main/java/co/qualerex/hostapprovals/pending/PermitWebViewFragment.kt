/*
 * Shows a permit's workflow response in a WebView. The fragment's arguments "workflowId" and "id"
 * become a path under the backend base URL, which is loaded once the view exists.
 */
package co.qualerex.hostapprovals.pending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import co.qualerex.routing.BackendSetting

/** A permit's response (the answers of its workflow), as the backend renders it. */
class PermitWebViewFragment : Fragment() {

    /**
     * Setting a WebViewClient keeps link navigation inside this view instead of handing URLs to
     * another app.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { webViewClient = WebViewClient() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing argument throws IllegalStateException.
        val workflowId = checkNotNull(args.getString("workflowId"))
        val id = checkNotNull(args.getString("id"))
        val url = BackendSetting.baseUrl(requireContext()).newBuilder()
            .addPathSegments("workflows/$workflowId/responses/$id").build()
        (view as WebView).loadUrl(url.toString())
    }
}
