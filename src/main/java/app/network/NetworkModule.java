/*
 * A static provider that hands a HeadingLoader.Factory to ExitSiteDialogController and returns the
 * resulting WidgetDefinition through Xc.d_2.c.
 */
package app.network;

import app.widget.WidgetDefinition;

public final class NetworkModule implements Xc.e_2 {
   public static final WidgetDefinition<?, ?, ?, ?, ?> provideClient(HeadingLoader.Factory factory) {
      return Xc.d_2.c(ExitSiteDialogController.INSTANCE.provideClient(factory));
   }
}
