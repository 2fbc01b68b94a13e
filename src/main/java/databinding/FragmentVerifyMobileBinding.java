/*
 * Binds the mobile-verification layout, which needs one child LinearLayout with id content_layout
 * below a LinearLayout root. inflate builds the tree, and bind looks up the child and keeps both
 * views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/fragment_verify_mobile.xml, as the view-binding generator would write it. */
public final class FragmentVerifyMobileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.LinearLayout contentLayout;

    private FragmentVerifyMobileBinding(LinearLayout rootView, android.widget.LinearLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentVerifyMobileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentVerifyMobileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Parent, when non-null, only supplies layout params while inflating. Attaching happens
        // through addView just when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_verify_mobile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentVerifyMobileBinding bind(View rootView) {
        int id;
        id = R.id.content_layout;
        android.widget.LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) throw missing(rootView, id);
        // Both the root and contentLayout are LinearLayouts. The root cast fails with
        // ClassCastException if the layout's top element is another type.
        return new FragmentVerifyMobileBinding((LinearLayout) rootView, contentLayout);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
