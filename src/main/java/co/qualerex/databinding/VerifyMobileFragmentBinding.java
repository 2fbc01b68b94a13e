/*
 * Binds the mobile verification screen and exposes seven child views of the LinearLayout root: the
 * code entry field, the resend button, a toolbar, a plain View overlay and three FrameLayout
 * children. Both inflate overloads end in bind, which looks the ids up in a fixed order and throws
 * a NullPointerException naming the first one not found. Either every field is set or no binding
 * is returned. The constructor is private and only stores what bind found, so bind is the only
 * place an instance is built.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/verify_mobile_fragment.xml, as the view-binding generator would write it. */
public final class VerifyMobileFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final com.google.android.material.textfield.TextInputEditText verificationCodeEditText;
    public final com.google.android.material.button.MaterialButton resendCodeButton;
    public final android.widget.FrameLayout checkMessagesTextView;
    /**
     * Typed as plain View, so any view class with this id is accepted.
     */
    public final android.view.View verifyingTokenOverlay;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final android.widget.FrameLayout hiddenFocusView;
    public final android.widget.FrameLayout descriptionTextView;

    private VerifyMobileFragmentBinding(LinearLayout rootView, com.google.android.material.textfield.TextInputEditText verificationCodeEditText, com.google.android.material.button.MaterialButton resendCodeButton, android.widget.FrameLayout checkMessagesTextView, android.view.View verifyingTokenOverlay, com.google.android.material.appbar.MaterialToolbar toolbar, android.widget.FrameLayout hiddenFocusView, android.widget.FrameLayout descriptionTextView) {
        this.rootView = rootView;
        this.verificationCodeEditText = verificationCodeEditText;
        this.resendCodeButton = resendCodeButton;
        this.checkMessagesTextView = checkMessagesTextView;
        this.verifyingTokenOverlay = verifyingTokenOverlay;
        this.toolbar = toolbar;
        this.hiddenFocusView = hiddenFocusView;
        this.descriptionTextView = descriptionTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static VerifyMobileFragmentBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is left detached and gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static VerifyMobileFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.verify_mobile_fragment, parent, false);
        // The inflater never attaches; this branch does it, and with a null parent it fails in
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VerifyMobileFragmentBinding bind(View rootView) {
        int id;
        id = R.id.verification_code_edit_text;
        // Searched first, so when several views are missing the exception names
        // verification_code_edit_text before any other.
        com.google.android.material.textfield.TextInputEditText verificationCodeEditText = ViewBindings.findChildViewById(rootView, id);
        if (verificationCodeEditText == null) throw missing(rootView, id);
        id = R.id.resend_code_button;
        com.google.android.material.button.MaterialButton resendCodeButton = ViewBindings.findChildViewById(rootView, id);
        if (resendCodeButton == null) throw missing(rootView, id);
        id = R.id.check_messages_text_view;
        android.widget.FrameLayout checkMessagesTextView = ViewBindings.findChildViewById(rootView, id);
        if (checkMessagesTextView == null) throw missing(rootView, id);
        id = R.id.verifying_token_overlay;
        // Unlike the typed lookups, this one can only fail by absence, never by
        // ClassCastException.
        android.view.View verifyingTokenOverlay = ViewBindings.findChildViewById(rootView, id);
        if (verifyingTokenOverlay == null) throw missing(rootView, id);
        id = R.id.toolbar;
        com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.hidden_focus_view;
        android.widget.FrameLayout hiddenFocusView = ViewBindings.findChildViewById(rootView, id);
        if (hiddenFocusView == null) throw missing(rootView, id);
        id = R.id.description_text_view;
        // Last lookup; reaching the constructor below means all seven ids were found.
        android.widget.FrameLayout descriptionTextView = ViewBindings.findChildViewById(rootView, id);
        if (descriptionTextView == null) throw missing(rootView, id);
        // The arguments follow the constructor's parameter order. The three FrameLayout arguments
        // share a type, so swapping any two of them would still compile.
        return new VerifyMobileFragmentBinding((LinearLayout) rootView, verificationCodeEditText, resendCodeButton, checkMessagesTextView, verifyingTokenOverlay, toolbar, hiddenFocusView, descriptionTextView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
