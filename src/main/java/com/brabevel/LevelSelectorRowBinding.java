/*
 * Inflates one level selector row, a FrameLayout root holding a single LevelView. inflate passes
 * no parent, so the row comes back detached and the caller must attach it. getRootLayout and
 * getRoot return the same view, the former with its concrete FrameLayout type.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brabevel.core.R;
import com.brabevel.core.map.views.level_selector.LevelView;

public final class LevelSelectorRowBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final LevelView levelView;

  private LevelSelectorRowBinding(@NonNull FrameLayout rootLayout,
      @NonNull LevelView levelView) {
    this.rootLayout = rootLayout;
    this.levelView = levelView;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LevelSelectorRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build the root's layout parameters from the XML, so
    // whatever adds the row must supply its own.
    View rootView = inflater.inflate(R.layout.row_level_selector, null, false);
    // The lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rowLevelView;
      LevelView levelView = (LevelView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (levelView == null) {
        break missingId;
      }

      return new LevelSelectorRowBinding((FrameLayout) rootView, levelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
