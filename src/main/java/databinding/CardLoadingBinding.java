/*
 * Inflates the card_loading layout and holds direct references to its seven FrameLayout children
 * under a LinearLayout root. Either inflate overload ends in bind, which looks up every child by
 * id and refuses to build the binding unless all of them exist, so callers get either a complete
 * binding or an exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/card_loading.xml, as the view-binding generator would write it. */
public final class CardLoadingBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which the ViewBinding interface requires.
     */
    private final LinearLayout rootView;
    public final android.widget.FrameLayout titleView;
    public final android.widget.FrameLayout messageView;
    public final android.widget.FrameLayout imageContainer;
    public final android.widget.FrameLayout imageView;
    public final android.widget.FrameLayout lottieView;
    public final android.widget.FrameLayout buttonContainer;
    public final android.widget.FrameLayout dialogContainer;

    private CardLoadingBinding(LinearLayout rootView, android.widget.FrameLayout titleView, android.widget.FrameLayout messageView, android.widget.FrameLayout imageContainer, android.widget.FrameLayout imageView, android.widget.FrameLayout lottieView, android.widget.FrameLayout buttonContainer, android.widget.FrameLayout dialogContainer) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.imageContainer = imageContainer;
        this.imageView = imageView;
        this.lottieView = lottieView;
        this.buttonContainer = buttonContainer;
        this.dialogContainer = dialogContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the inflater cannot resolve the root's XML layout parameters, so the caller
     * must supply layout params when adding the view.
     */
    public static CardLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent supply layout
        // parameters. The add happens below only on request, and attachToParent must not be true
        // with a null parent.
        View root = inflater.inflate(R.layout.card_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks among the root's descendants, not the root itself. The checks run in field order, so
     * the first missing view is the one reported.
     */
    public static CardLoadingBinding bind(View rootView) {
        int id;
        // One id variable is reused for every lookup so that the throw names the id that failed.
        id = R.id.title_view;
        android.widget.FrameLayout titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) throw missing(rootView, id);
        id = R.id.message_view;
        android.widget.FrameLayout messageView = ViewBindings.findChildViewById(rootView, id);
        if (messageView == null) throw missing(rootView, id);
        id = R.id.image_container;
        android.widget.FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
        if (imageContainer == null) throw missing(rootView, id);
        id = R.id.image_view;
        android.widget.FrameLayout imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) throw missing(rootView, id);
        id = R.id.lottie_view;
        android.widget.FrameLayout lottieView = ViewBindings.findChildViewById(rootView, id);
        if (lottieView == null) throw missing(rootView, id);
        id = R.id.button_container;
        android.widget.FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
        if (buttonContainer == null) throw missing(rootView, id);
        id = R.id.dialog_container;
        android.widget.FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
        if (dialogContainer == null) throw missing(rootView, id);
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new CardLoadingBinding((LinearLayout) rootView, titleView, messageView, imageContainer, imageView, lottieView, buttonContainer, dialogContainer);
    }

    /**
     * getResourceName turns the numeric id into its package:type/name form for the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
