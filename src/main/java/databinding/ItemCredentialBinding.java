/*
 * Binds the credential list item layout, which exposes only its LinearLayout root. bind looks up
 * no child ids, so it cannot fail on a missing view and only requires the root to be a
 * LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/item_credential.xml, as the view-binding generator would write it. */
public final class ItemCredentialBinding implements ViewBinding {
    private final LinearLayout rootView;


    private ItemCredentialBinding(LinearLayout rootView) {
        this.rootView = rootView;

    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemCredentialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemCredentialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.item_credential, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCredentialBinding bind(View rootView) {
        int id;

        // No child lookup runs before this cast, so a wrong root type is the only way binding
        // fails.
        return new ItemCredentialBinding((LinearLayout) rootView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
