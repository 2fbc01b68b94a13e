package app.statusbar;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.graphics.Color;
import graphics.ColorUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Has one abstract method, so a lambda can implement it. The static helper below belongs to the
 * interface and is not inherited by implementations.
 */
public interface StatusBarColorSetter {
  void setStatusBarColor(long color, boolean darkIcons, @NotNull Function1<? super Color,
      Color> reducer);

  // Fills in defaulted arguments: bit 0b10 of the mask selects the default darkIcons,
  // bit 0b100 the default reducer.
  static void setStatusBarColorDefaults(StatusBarColorSetter receiver, long color, boolean
      darkIcons, Function1 reducer, int mask, Object unuseful) {
    // Any non-null last argument throws before the mask is read, so callers must pass null here.
    if (unuseful != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported " +
          "in this target, function: setStatusBarColor-ek8zF_U");
    }
    if ((mask & 0b10) != 0) {
      // Dark icons on a light colour. The comparison is strict, so a luminance of exactly 0.5f
      // gives false.
      darkIcons = (ColorUtils.getLuminance(color) > 0.5f);
    }
    // When bit 0b100 is set, the passed reducer is ignored and may be null.
    receiver.setStatusBarColor(color, darkIcons, (mask & 0b100) != 0
        ? StatusBarDefaults.defaultReducer() : reducer);
  }
}
