/*
 * Binds one pass history item layout and exposes six FrameLayout children of the LinearLayout root
 * through public final fields. inflate produces the view tree and delegates to bind, which
 * resolves the ids in a fixed order: image_view, title_text_view, subtitle_text_view,
 * check_in_text_view, check_out_text_view, then current_pass_text_view. The first id not found
 * stops binding with a NullPointerException from missing, so no partial binding is returned. Every
 * field is therefore non-null once an instance exists.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/pass_history_item.xml, as the view-binding generator would write it. */
public final class PassHistoryItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Each of the six view fields is typed FrameLayout. A child with one of these ids that is not
     * a FrameLayout fails with ClassCastException when bind assigns it.
     */
    public final android.widget.FrameLayout imageView;
    public final android.widget.FrameLayout titleTextView;
    public final android.widget.FrameLayout subtitleTextView;
    public final android.widget.FrameLayout checkInTextView;
    public final android.widget.FrameLayout checkOutTextView;
    public final android.widget.FrameLayout currentPassTextView;

    private PassHistoryItemBinding(LinearLayout rootView, android.widget.FrameLayout imageView, android.widget.FrameLayout titleTextView, android.widget.FrameLayout subtitleTextView, android.widget.FrameLayout checkInTextView, android.widget.FrameLayout checkOutTextView, android.widget.FrameLayout currentPassTextView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
        this.checkInTextView = checkInTextView;
        this.checkOutTextView = checkOutTextView;
        this.currentPassTextView = currentPassTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PassHistoryItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Not attached during inflation. With attachToParent true the root is added by addView, which
     * needs parent to be non-null.
     */
    public static PassHistoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pass_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PassHistoryItemBinding bind(View rootView) {
        int id;
        id = R.id.image_view;
        android.widget.FrameLayout imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) throw missing(rootView, id);
        // Example: if image_view exists but title_text_view is missing, imageView is found and
        // this check throws naming title_text_view. The remaining four ids are not searched.
        id = R.id.title_text_view;
        android.widget.FrameLayout titleTextView = ViewBindings.findChildViewById(rootView, id);
        if (titleTextView == null) throw missing(rootView, id);
        id = R.id.subtitle_text_view;
        android.widget.FrameLayout subtitleTextView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleTextView == null) throw missing(rootView, id);
        id = R.id.check_in_text_view;
        android.widget.FrameLayout checkInTextView = ViewBindings.findChildViewById(rootView, id);
        if (checkInTextView == null) throw missing(rootView, id);
        id = R.id.check_out_text_view;
        android.widget.FrameLayout checkOutTextView = ViewBindings.findChildViewById(rootView, id);
        if (checkOutTextView == null) throw missing(rootView, id);
        id = R.id.current_pass_text_view;
        android.widget.FrameLayout currentPassTextView = ViewBindings.findChildViewById(rootView, id);
        if (currentPassTextView == null) throw missing(rootView, id);
        // Arguments must follow the constructor's parameter order, since all six share one type
        // and a swap would still compile.
        return new PassHistoryItemBinding((LinearLayout) rootView, imageView, titleTextView, subtitleTextView, checkInTextView, checkOutTextView, currentPassTextView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
