/*
 * Binds the signature-capture screen: inflate builds the form_signature_fragment layout and passes
 * the root to bind, which resolves the toolbar, a signature view, a title FrameLayout and a
 * ProgressBar by id. Lookups run in that order, and the first absent id ends binding with a
 * NullPointerException from missing. The toolbar view is further bound by
 * ToolbarLayoutBinding.bind. The signature view is typed only as View, so callers that need its
 * own methods must cast it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/form_signature_fragment.xml, as the view-binding generator would write it. */
public final class FormSignatureFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout;
    public final android.view.View signature;
    public final android.widget.FrameLayout titleView;
    public final android.widget.ProgressBar signatureProgress;

    private FormSignatureFragmentBinding(LinearLayout rootView, co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout, android.view.View signature, android.widget.FrameLayout titleView, android.widget.ProgressBar signatureProgress) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.signature = signature;
        this.titleView = titleView;
        this.signatureProgress = signatureProgress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FormSignatureFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormSignatureFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params during inflation; the root is attached only by
        // the addView below, and only when attachToParent is true, which then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.form_signature_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormSignatureFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar_layout;
        View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayoutView == null) throw missing(rootView, id);
        // This step runs only after the toolbar view is known to exist, so
        // ToolbarLayoutBinding.bind never receives null from here.
        co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout = co.qualerex.databinding.ToolbarLayoutBinding.bind(toolbarLayoutView);
        id = R.id.signature;
        android.view.View signature = ViewBindings.findChildViewById(rootView, id);
        if (signature == null) throw missing(rootView, id);
        id = R.id.title_view;
        android.widget.FrameLayout titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) throw missing(rootView, id);
        id = R.id.signature_progress;
        android.widget.ProgressBar signatureProgress = ViewBindings.findChildViewById(rootView, id);
        if (signatureProgress == null) throw missing(rootView, id);
        // The root cast fails with ClassCastException unless the layout's top element is a
        // LinearLayout.
        return new FormSignatureFragmentBinding((LinearLayout) rootView, toolbarLayout, signature, titleView, signatureProgress);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
