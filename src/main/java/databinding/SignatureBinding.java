/*
 * Binds a signature form row: inflate builds the signature layout, and bind finds a label
 * TextView, a MaterialButton and a preview ImageView by id below the LinearLayout root. The three
 * views are stored in public final fields. The first one not found stops binding with a
 * NullPointerException from missing, which turns the id into its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/signature.xml, as the view-binding generator would write it. */
public final class SignatureBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView label;
    public final com.google.android.material.button.MaterialButton editButton;
    public final android.widget.ImageView previewImage;

    private SignatureBinding(LinearLayout rootView, android.widget.TextView label, com.google.android.material.button.MaterialButton editButton, android.widget.ImageView previewImage) {
        this.rootView = rootView;
        this.label = label;
        this.editButton = editButton;
        this.previewImage = previewImage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SignatureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SignatureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent only provides layout params here. The root is attached by addView just
        // when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.signature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SignatureBinding bind(View rootView) {
        int id;
        id = R.id.label;
        android.widget.TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) throw missing(rootView, id);
        id = R.id.edit_button;
        com.google.android.material.button.MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
        if (editButton == null) throw missing(rootView, id);
        id = R.id.preview_image;
        android.widget.ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
        if (previewImage == null) throw missing(rootView, id);
        return new SignatureBinding((LinearLayout) rootView, label, editButton, previewImage);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName throws Resources.NotFoundException itself when the id is unknown to
        // these resources, and that exception then replaces the NullPointerException built here.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
