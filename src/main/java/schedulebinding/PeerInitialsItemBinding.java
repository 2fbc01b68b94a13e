/*
 * Binds the peer initials item layout. inflate builds the view tree, and bind finds its single
 * required child, the initials text, and keeps it with the root LinearLayout as typed fields.
 */
package schedulebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/peer_initials_item.xml, as the view-binding generator would write it. */
public final class PeerInitialsItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView initialsText;

    private PeerInitialsItemBinding(LinearLayout rootView, android.widget.TextView initialsText) {
        this.rootView = rootView;
        this.initialsText = initialsText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PeerInitialsItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added afterwards, so a true attachToParent needs a
     * non-null parent.
     */
    public static PeerInitialsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.peer_initials_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If initials_text is absent, bind throws a NullPointerException whose message holds that id's
     * resource name. A root that is not a LinearLayout fails the cast below with
     * ClassCastException.
     */
    public static PeerInitialsItemBinding bind(View rootView) {
        int id;
        id = R.id.initials_text;
        android.widget.TextView initialsText = ViewBindings.findChildViewById(rootView, id);
        if (initialsText == null) throw missing(rootView, id);
        return new PeerInitialsItemBinding((LinearLayout) rootView, initialsText);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
