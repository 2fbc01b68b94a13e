/*
 * Creates one ImageService registry at class load with PainterRegistryFactory.createRegistry and
 * returns that same instance to every caller.
 */
package app.animation;

import X.b0_2;

import image.ImageService;

import org.jetbrains.annotations.NotNull;

public final class PainterRegistryHolder {
   @NotNull
   private static final b0_2<ImageService> registry = PainterRegistryFactory.createRegistry(null, 1, null);

   @NotNull
   public static final b0_2<ImageService> getRegistry() {
      return registry;
   }
}
