/*
 * Binds the document_view layout: a LinearLayout root with an icon, a status text, action and
 * renew material buttons, and two children kept as plain View. bind looks each one up by id and
 * constructs the binding only once all six are found; the inflate overloads just produce the root
 * and pass it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/document_view.xml, as the view-binding generator would write it. */
public final class DocumentViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Typed as plain View, so the layout may place any widget under the category and type ids, and
     * callers must cast to reach anything beyond View.
     */
    public final android.view.View category;
    public final android.widget.ImageView icon;
    public final com.google.android.material.button.MaterialButton actionButton;
    public final com.google.android.material.button.MaterialButton renewButton;
    public final android.view.View type;
    public final android.widget.TextView status;

    private DocumentViewBinding(LinearLayout rootView, android.view.View category, android.widget.ImageView icon, com.google.android.material.button.MaterialButton actionButton, com.google.android.material.button.MaterialButton renewButton, android.view.View type, android.widget.TextView status) {
        this.rootView = rootView;
        this.category = category;
        this.icon = icon;
        this.actionButton = actionButton;
        this.renewButton = renewButton;
        this.type = type;
        this.status = status;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DocumentViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation uses the parent only for layout parameters. The view is added afterwards when
     * attachToParent is true, which requires a non-null parent.
     */
    public static DocumentViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches below the root in declaration order and stops at the first absent id with a
     * NullPointerException that names it.
     */
    public static DocumentViewBinding bind(View rootView) {
        int id;
        id = R.id.category;
        android.view.View category = ViewBindings.findChildViewById(rootView, id);
        if (category == null) throw missing(rootView, id);
        id = R.id.icon;
        android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) throw missing(rootView, id);
        id = R.id.action_button;
        // The button fields are MaterialButton, so an id that points at a plain Button passes the
        // null check but fails with ClassCastException on assignment.
        com.google.android.material.button.MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) throw missing(rootView, id);
        id = R.id.renew_button;
        com.google.android.material.button.MaterialButton renewButton = ViewBindings.findChildViewById(rootView, id);
        if (renewButton == null) throw missing(rootView, id);
        id = R.id.type;
        android.view.View type = ViewBindings.findChildViewById(rootView, id);
        if (type == null) throw missing(rootView, id);
        id = R.id.status;
        android.widget.TextView status = ViewBindings.findChildViewById(rootView, id);
        if (status == null) throw missing(rootView, id);
        // The cast requires the layout root to be a LinearLayout.
        return new DocumentViewBinding((LinearLayout) rootView, category, icon, actionButton, renewButton, type, status);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
