/*
 * Binds the your_site_view layout. inflate inflates the layout without attaching it, adds it to
 * the parent on request, and passes the layout's root to bind. bind finds the three child views by
 * id and keeps them with the LinearLayout root. A missing child fails at once with a
 * NullPointerException naming its id, so later code can use the public fields without null checks.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/your_site_view.xml, as the view-binding generator would write it. */
public final class YourSiteViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout siteNameTextView;
    public final android.widget.FrameLayout siteImageView;
    public final android.widget.FrameLayout siteTagsTextView;

    private YourSiteViewBinding(LinearLayout rootView, android.widget.FrameLayout siteNameTextView, android.widget.FrameLayout siteImageView, android.widget.FrameLayout siteTagsTextView) {
        this.rootView = rootView;
        this.siteNameTextView = siteNameTextView;
        this.siteImageView = siteImageView;
        this.siteTagsTextView = siteTagsTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static YourSiteViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static YourSiteViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false, so attaching happens at most once, through addView, and
        // bind gets the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.your_site_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static YourSiteViewBinding bind(View rootView) {
        // id is reused for each lookup, so the failure message names the view that was not found.
        int id;
        id = R.id.site_name_text_view;
        android.widget.FrameLayout siteNameTextView = ViewBindings.findChildViewById(rootView, id);
        if (siteNameTextView == null) throw missing(rootView, id);
        id = R.id.site_image_view;
        android.widget.FrameLayout siteImageView = ViewBindings.findChildViewById(rootView, id);
        if (siteImageView == null) throw missing(rootView, id);
        id = R.id.site_tags_text_view;
        android.widget.FrameLayout siteTagsTextView = ViewBindings.findChildViewById(rootView, id);
        if (siteTagsTextView == null) throw missing(rootView, id);
        // The cast throws ClassCastException if the view passed in is not a LinearLayout, for
        // example the root of some other layout.
        return new YourSiteViewBinding((LinearLayout) rootView, siteNameTextView, siteImageView, siteTagsTextView);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its package:type/name form for the message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
