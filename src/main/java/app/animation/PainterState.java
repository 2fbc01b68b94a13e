/*
 * Exposes the settings a drawing reads: description and semantics, scaling, an optional color
 * filter, alpha and an animation spec, on top of J.i_2.
 */
package app.animation;

import m0.k0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PainterState extends J.i_2 {
   @Nullable
   String getContentDescription();

   @NotNull
   SecurePrefsStore getSemanticsConfig();

   @NotNull
   h0.b_2 getContentScale();

   @Nullable
   k0_2 getColorFilter();

   float getAlpha();

   @NotNull
   A0.f_2 getAnimationSpec();
}
