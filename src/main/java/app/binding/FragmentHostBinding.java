/*
 * Binds a layout whose root is a ConstraintLayout holding one required FragmentContainerView, and
 * exposes both. Callers either inflate the layout, optionally attaching it to a parent, or bind a
 * view that is already inflated. Both routes end in bind, which fails at once when the container
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.qualerex.LayoutIds;
import co.qualerex.NotificationIds;

public final class FragmentHostBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView fragmentHost;

  private FragmentHostBinding(ConstraintLayout rootView,
      FragmentContainerView fragmentHost) {
    this.rootView = rootView;
    this.fragmentHost = fragmentHost;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentHostBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentHostBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is never attached here, so parent only supplies layout parameters. When
    // attachToParent is true, addView attaches it, so parent must then be non-null.
    View root = inflater.inflate(LayoutIds.fragmentHost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHostBinding bind(View rootView) {
    int id;
    missingId: {
      id = NotificationIds.fragmentHost;
      FragmentContainerView fragmentHost = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new FragmentHostBinding((ConstraintLayout) rootView, fragmentHost);
    }
    // Here id still holds the identifier whose lookup failed, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
