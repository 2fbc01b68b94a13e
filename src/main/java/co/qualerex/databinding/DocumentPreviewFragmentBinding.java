/*
 * Binds the document preview screen: a toolbar and a loading overlay as nested bindings, plus a
 * loading frame, an error text, an image view and a PDF frame as direct fields. inflate creates
 * the tree and passes its root to bind. bind resolves the ids in field order and throws on the
 * first one missing, so the binding exists only when all six are present.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/document_preview_fragment.xml, as the view-binding generator would write it. */
public final class DocumentPreviewFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Included layouts are held as their own binding types, so their inner views are reached
     * through these fields.
     */
    public final co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout;
    public final co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay;
    /**
     * Loading, error, image and PDF views are separate fields; this class sets no visibility on
     * any of them.
     */
    public final android.widget.FrameLayout documentPreviewLoading;
    public final android.widget.TextView documentPreviewError;
    public final android.widget.ImageView documentPreviewImage;
    public final android.widget.FrameLayout documentPreviewPdf;

    private DocumentPreviewFragmentBinding(LinearLayout rootView, co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout, co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay, android.widget.FrameLayout documentPreviewLoading, android.widget.TextView documentPreviewError, android.widget.ImageView documentPreviewImage, android.widget.FrameLayout documentPreviewPdf) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.fragmentLoadingOverlay = fragmentLoadingOverlay;
        this.documentPreviewLoading = documentPreviewLoading;
        this.documentPreviewError = documentPreviewError;
        this.documentPreviewImage = documentPreviewImage;
        this.documentPreviewPdf = documentPreviewPdf;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DocumentPreviewFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DocumentPreviewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself rather than the parent, which
        // bind and getRoot rely on.
        View root = inflater.inflate(R.layout.document_preview_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DocumentPreviewFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar_layout;
        View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayoutView == null) throw missing(rootView, id);
        // The included view is wrapped by ToolbarLayoutBinding.bind rather than kept as a plain
        // View.
        co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout = co.qualerex.databinding.ToolbarLayoutBinding.bind(toolbarLayoutView);
        id = R.id.fragment_loading_overlay;
        View fragmentLoadingOverlayView = ViewBindings.findChildViewById(rootView, id);
        if (fragmentLoadingOverlayView == null) throw missing(rootView, id);
        // The loading overlay is handled the same way: it is found by id first, so a missing
        // include throws here before anything inside it is looked at.
        co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay = co.qualerex.databinding.FragmentLoadingOverlayBinding.bind(fragmentLoadingOverlayView);
        id = R.id.document_preview_loading;
        android.widget.FrameLayout documentPreviewLoading = ViewBindings.findChildViewById(rootView, id);
        if (documentPreviewLoading == null) throw missing(rootView, id);
        id = R.id.document_preview_error;
        android.widget.TextView documentPreviewError = ViewBindings.findChildViewById(rootView, id);
        if (documentPreviewError == null) throw missing(rootView, id);
        id = R.id.document_preview_image;
        android.widget.ImageView documentPreviewImage = ViewBindings.findChildViewById(rootView, id);
        if (documentPreviewImage == null) throw missing(rootView, id);
        id = R.id.document_preview_pdf;
        android.widget.FrameLayout documentPreviewPdf = ViewBindings.findChildViewById(rootView, id);
        // Reaching the constructor means all six lookups succeeded, and the final fields are never
        // null afterwards.
        if (documentPreviewPdf == null) throw missing(rootView, id);
        // The cast needs a LinearLayout root; any other root type throws ClassCastException.
        return new DocumentPreviewFragmentBinding((LinearLayout) rootView, toolbarLayout, fragmentLoadingOverlay, documentPreviewLoading, documentPreviewError, documentPreviewImage, documentPreviewPdf);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message carries the resource name, e.g. co.qualerex:id/document_preview_pdf, rather
        // than the raw integer.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
