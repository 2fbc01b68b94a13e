/*
 * Wraps a layout whose root view is itself a TimeOnSiteView and has no child lookups; inflate
 * builds it detached and optionally attaches it, while bind only null-checks and casts.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import co.qualerex.mypass.TimeOnSiteView;
import ids.StyleIds;

public final class TimeOnSiteBinding implements ViewBinding {
    private final TimeOnSiteView root;

    private TimeOnSiteBinding(TimeOnSiteView root) {
        this.root = root;
    }

    @Override
    public TimeOnSiteView getRoot() {
        return root;
    }

    public static TimeOnSiteBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StyleIds.refO, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimeOnSiteBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the inflated root is not a TimeOnSiteView.
        return new TimeOnSiteBinding((TimeOnSiteView) rootView);
    }
}
