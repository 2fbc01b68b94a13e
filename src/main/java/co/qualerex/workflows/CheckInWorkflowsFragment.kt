/*
 * Hosts a WebView whose page runs the check-in workflows. newInstance packs title, url and extras
 * into the arguments, and onViewCreated wires both the page bridge and the back button to finish.
 * finish posts the result with the creation extras echoed back, then removes this fragment from
 * the back stack.
 */
package co.qualerex.workflows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * The site's induction workflows during check-in, as the web page at "url" shows them. Answers
 * "completeWorkflows" with whether they were completed; going back answers false.
 */
class CheckInWorkflowsFragment : Fragment() {

    /**
     * The whole view is a bare WebView, which onViewCreated casts back and sets up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view as WebView
        WebViewWorkflowBridge(this, webView, ::finish)
        // Registered against the view lifecycle, so the handler goes away with the view; while it
        // exists it takes the back press away from the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { finish(false) }
        requireActivity().title = requireArguments().getString("title")
        // The !! makes a url argument required, as newInstance supplies it.
        webView.loadUrl(requireArguments().getString("url")!!)
    }

    /**
     * Both the page bridge and the back press end here. The extras bundle from creation is
     * returned unchanged alongside the flag.
     */
    private fun finish(completed: Boolean) {
        parentFragmentManager.setFragmentResult(
            "completeWorkflows",
            bundleOf("workflowsCompleted" to completed, "extras" to requireArguments().getBundle("extras")),
        )
        // Pops the parent's top back-stack entry after the result has been set.
        parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(title: String, url: String, extras: Bundle?) = CheckInWorkflowsFragment().apply {
            arguments = bundleOf("title" to title, "url" to url, "extras" to extras)
        }
    }
}
