/*
 * Binds the visitor type layout by locating the child with id card under the LinearLayout root and
 * keeping it as a plain View.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/select_visitor_type.xml, as the view-binding generator would write it. */
public final class SelectVisitorTypeBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Typed as View, so any view class with id card is accepted, and callers must cast for
     * anything more specific.
     */
    public final android.view.View card;

    private SelectVisitorTypeBinding(LinearLayout rootView, android.view.View card) {
        this.rootView = rootView;
        this.card = card;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectVisitorTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectVisitorTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_visitor_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectVisitorTypeBinding bind(View rootView) {
        int id;
        id = R.id.card;
        // Because the target type is View, only absence can fail here. The null check below turns
        // that into the missing-view exception.
        android.view.View card = ViewBindings.findChildViewById(rootView, id);
        if (card == null) throw missing(rootView, id);
        // The root cast still throws ClassCastException when the inflated root is not a
        // LinearLayout.
        return new SelectVisitorTypeBinding((LinearLayout) rootView, card);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
