package co.qualerex.onboarding

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

/**
 * The company's SSO page, opened at the "uri" argument. When the page sends the browser on to an
 * address carrying a "jwt" parameter, that token goes back to login as the "jwt" result.
 */
class SsoLoginFragment : Fragment() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    handle(request.url)

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(Uri.parse(url))
            }
            val uri = BundleCompat.getParcelable(requireArguments(), "uri", Uri::class.java)
            loadUrl(uri.toString())
        }

    private fun handle(url: Uri): Boolean {
        val token = url.getQueryParameter("jwt") ?: return false
        setFragmentResult("jwt", bundleOf("token" to token))
        findNavController().popBackStack()
        return true
    }
}
