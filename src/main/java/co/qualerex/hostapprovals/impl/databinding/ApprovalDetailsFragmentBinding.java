/*
 * Holds the views of the approval details layout: a LinearLayout root with a MaterialToolbar and a
 * FrameLayout found by id. The inflate overloads build the view tree and hand it to bind, which
 * looks up both children and fails with a NullPointerException naming the first one absent.
 */
package co.qualerex.hostapprovals.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/approval_details_fragment.xml, as the view-binding generator would write it. */
public final class ApprovalDetailsFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final android.widget.FrameLayout container;

    private ApprovalDetailsFragmentBinding(LinearLayout rootView, com.google.android.material.appbar.MaterialToolbar toolbar, android.widget.FrameLayout container) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ApprovalDetailsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching, so its root joins the parent only through the
     * explicit addView below; parent must be non-null whenever attachToParent is true.
     */
    public static ApprovalDetailsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.approval_details_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApprovalDetailsFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        // The toolbar is checked before the container, so when both are absent the error names the
        // toolbar.
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.container;
        android.widget.FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) throw missing(rootView, id);
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ApprovalDetailsFragmentBinding((LinearLayout) rootView, toolbar, container);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
