/*
 * A static provider that returns CalculatedLocationCreator's JSON adapter factories after passing
 * them through Xc.d_2.c.
 */
package app.moshi;

import java.util.Set;

public final class MoshiFactoryModule implements Xc.e_2 {
   public static final Set<com.squareup.moshi.JsonAdapter.Factory> provideAdapterFactories() {
      return Xc.d_2.c(CalculatedLocationCreator.INSTANCE.provideAdapterFactories());
   }
}
