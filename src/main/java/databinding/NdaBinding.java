/*
 * Binds the nda layout, a LinearLayout root with one required TextView, html_text. inflate builds
 * the tree, and bind finds that TextView by id and wraps it together with the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/nda.xml, as the view-binding generator would write it. */
public final class NdaBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView htmlText;

    private NdaBinding(LinearLayout rootView, android.widget.TextView htmlText) {
        this.rootView = rootView;
        this.htmlText = htmlText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NdaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NdaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Non-null parent supplies layout params only. The root is added to parent only when
        // attachToParent is true, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.nda, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NdaBinding bind(View rootView) {
        int id;
        id = R.id.html_text;
        android.widget.TextView htmlText = ViewBindings.findChildViewById(rootView, id);
        if (htmlText == null) throw missing(rootView, id);
        // The cast throws ClassCastException unless the layout's root element is a LinearLayout.
        return new NdaBinding((LinearLayout) rootView, htmlText);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
