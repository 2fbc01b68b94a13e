/*
 * Binds a fixed-text form row whose layout holds one required child, a FrameLayout with id
 * html_text_view, below a LinearLayout root. inflate builds the tree, and bind does the lookup and
 * wraps both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/form_fixed_text_view.xml, as the view-binding generator would write it. */
public final class FormFixedTextViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout htmlTextView;

    private FormFixedTextViewBinding(LinearLayout rootView, android.widget.FrameLayout htmlTextView) {
        this.rootView = rootView;
        this.htmlTextView = htmlTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FormFixedTextViewBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates with no parent, so the root gets no layout params from a
        // parent and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static FormFixedTextViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_fixed_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormFixedTextViewBinding bind(View rootView) {
        int id;
        id = R.id.html_text_view;
        android.widget.FrameLayout htmlTextView = ViewBindings.findChildViewById(rootView, id);
        // This check stops a layout that lacks the id from leaving htmlTextView null; the thrown
        // exception names the id instead.
        if (htmlTextView == null) throw missing(rootView, id);
        return new FormFixedTextViewBinding((LinearLayout) rootView, htmlTextView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
