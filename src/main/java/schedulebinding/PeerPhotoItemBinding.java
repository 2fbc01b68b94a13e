/*
 * Binds the peer photo item layout, which exposes no child views. The binding holds only the root
 * LinearLayout that inflate or bind receives.
 */
package schedulebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/peer_photo_item.xml, as the view-binding generator would write it. */
public final class PeerPhotoItemBinding implements ViewBinding {
    private final LinearLayout rootView;


    private PeerPhotoItemBinding(LinearLayout rootView) {
        this.rootView = rootView;

    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PeerPhotoItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * As in the other item bindings, the view is inflated unattached and added to parent only when
     * attachToParent is true, and then parent must be non-null.
     */
    public static PeerPhotoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.peer_photo_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No child is looked up, so bind succeeds for any LinearLayout root and throws
     * ClassCastException for any other root.
     */
    public static PeerPhotoItemBinding bind(View rootView) {
        int id;

        return new PeerPhotoItemBinding((LinearLayout) rootView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
