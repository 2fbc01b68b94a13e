/*
 * Binds the document upload screen. The loading overlay and the toolbar are nested bindings.
 * Direct fields cover the document-type progress bar and layout, the preview frame and label, the
 * file name text, the date field, and the terms checkbox with its layout. bind resolves all ten
 * ids in the order written and throws a NullPointerException naming the first one absent; the
 * binding is built only when every id resolves.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/document_upload_fragment.xml, as the view-binding generator would write it. */
public final class DocumentUploadFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Field order here differs from the lookup order in bind; values reach the constructor by
     * position, so its parameter list and the call at the end of bind must stay aligned.
     */
    public final co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay;
    public final android.widget.ProgressBar documentTypeSpinner;
    public final co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout;
    public final android.widget.FrameLayout documentPreview;
    public final android.widget.LinearLayout documentTypeLayout;
    /**
     * Each lookup is typed by its local variable, so a view of another class under this id, e.g. a
     * plain EditText, throws ClassCastException inside bind.
     */
    public final com.google.android.material.textfield.TextInputEditText dateField;
    /**
     * The checkbox and its surrounding layout are separate fields, so each can be reached on its
     * own.
     */
    public final android.widget.CheckBox acceptTermsCheckbox;
    public final android.widget.LinearLayout acceptTermsLayout;
    public final android.widget.TextView previewLabel;
    public final android.widget.TextView fileNameText;

    private DocumentUploadFragmentBinding(LinearLayout rootView, co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay, android.widget.ProgressBar documentTypeSpinner, co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout, android.widget.FrameLayout documentPreview, android.widget.LinearLayout documentTypeLayout, com.google.android.material.textfield.TextInputEditText dateField, android.widget.CheckBox acceptTermsCheckbox, android.widget.LinearLayout acceptTermsLayout, android.widget.TextView previewLabel, android.widget.TextView fileNameText) {
        this.rootView = rootView;
        this.fragmentLoadingOverlay = fragmentLoadingOverlay;
        this.documentTypeSpinner = documentTypeSpinner;
        this.toolbarLayout = toolbarLayout;
        this.documentPreview = documentPreview;
        this.documentTypeLayout = documentTypeLayout;
        this.dateField = dateField;
        this.acceptTermsCheckbox = acceptTermsCheckbox;
        this.acceptTermsLayout = acceptTermsLayout;
        this.previewLabel = previewLabel;
        this.fileNameText = fileNameText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DocumentUploadFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DocumentUploadFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root itself comes back; when attachToParent is true it
        // is added to parent afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.document_upload_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DocumentUploadFragmentBinding bind(View rootView) {
        int id;
        id = R.id.fragment_loading_overlay;
        View fragmentLoadingOverlayView = ViewBindings.findChildViewById(rootView, id);
        if (fragmentLoadingOverlayView == null) throw missing(rootView, id);
        // The overlay include is checked first, so a layout missing several views reports the
        // overlay before any other.
        co.qualerex.databinding.FragmentLoadingOverlayBinding fragmentLoadingOverlay = co.qualerex.databinding.FragmentLoadingOverlayBinding.bind(fragmentLoadingOverlayView);
        id = R.id.document_type_spinner;
        android.widget.ProgressBar documentTypeSpinner = ViewBindings.findChildViewById(rootView, id);
        if (documentTypeSpinner == null) throw missing(rootView, id);
        id = R.id.toolbar_layout;
        View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayoutView == null) throw missing(rootView, id);
        // The toolbar include is bound the same way as the overlay, through its own binding's
        // bind.
        co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout = co.qualerex.databinding.ToolbarLayoutBinding.bind(toolbarLayoutView);
        id = R.id.document_preview;
        android.widget.FrameLayout documentPreview = ViewBindings.findChildViewById(rootView, id);
        if (documentPreview == null) throw missing(rootView, id);
        id = R.id.document_type_layout;
        android.widget.LinearLayout documentTypeLayout = ViewBindings.findChildViewById(rootView, id);
        if (documentTypeLayout == null) throw missing(rootView, id);
        id = R.id.date_field;
        com.google.android.material.textfield.TextInputEditText dateField = ViewBindings.findChildViewById(rootView, id);
        if (dateField == null) throw missing(rootView, id);
        id = R.id.accept_terms_checkbox;
        android.widget.CheckBox acceptTermsCheckbox = ViewBindings.findChildViewById(rootView, id);
        if (acceptTermsCheckbox == null) throw missing(rootView, id);
        id = R.id.accept_terms_layout;
        android.widget.LinearLayout acceptTermsLayout = ViewBindings.findChildViewById(rootView, id);
        if (acceptTermsLayout == null) throw missing(rootView, id);
        id = R.id.preview_label;
        android.widget.TextView previewLabel = ViewBindings.findChildViewById(rootView, id);
        if (previewLabel == null) throw missing(rootView, id);
        id = R.id.file_name_text;
        android.widget.TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
        // This is the last lookup; past it, every field is known to be present.
        if (fileNameText == null) throw missing(rootView, id);
        // Arguments follow the constructor's parameter order, not the lookup order above; the root
        // must be a LinearLayout or the cast throws.
        return new DocumentUploadFragmentBinding((LinearLayout) rootView, fragmentLoadingOverlay, documentTypeSpinner, toolbarLayout, documentPreview, documentTypeLayout, dateField, acceptTermsCheckbox, acceptTermsLayout, previewLabel, fileNameText);
    }

    private static NullPointerException missing(View rootView, int id) {
        // Returns the exception rather than throwing it, so each check reads as throw
        // missing(...), and the compiler knows that branch ends there.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
