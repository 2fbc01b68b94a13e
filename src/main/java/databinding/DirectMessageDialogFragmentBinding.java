/*
 * Binds the direct_message_dialog_fragment layout: a LinearLayout root holding one FrameLayout,
 * which is exposed as container. inflate uses the parent only for layout parameters, attaches the
 * view when asked, and hands the root to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/direct_message_dialog_fragment.xml, as the view-binding generator would write it. */
public final class DirectMessageDialogFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout container;

    private DirectMessageDialogFragmentBinding(LinearLayout rootView, android.widget.FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DirectMessageDialogFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must be non-null, because the view is added to it right
     * here rather than by the inflater, which keeps bind working on the layout's own root.
     */
    public static DirectMessageDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.direct_message_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the id if the container is absent, and ClassCastException
     * if the root is not a LinearLayout.
     */
    public static DirectMessageDialogFragmentBinding bind(View rootView) {
        int id;
        id = R.id.container;
        android.widget.FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) throw missing(rootView, id);
        return new DirectMessageDialogFragmentBinding((LinearLayout) rootView, container);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
