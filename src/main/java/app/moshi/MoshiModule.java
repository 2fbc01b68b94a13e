/*
 * Obtains a Moshi instance from CalculatedLocationCreator using the given adapter factory set and
 * builder callback set, and passes the result through Xc.d_2.c before returning it.
 */
package app.moshi;

import com.squareup.moshi.Moshi;

import java.util.Set;

import kotlin.Unit;

public final class MoshiModule implements Xc.e_2 {
   public static final Moshi provideMoshi(Set<com.squareup.moshi.JsonAdapter.Factory> adapterFactories, Set<kotlin.jvm.functions.Function1<Moshi.Builder, Unit>> callbacks) {
      return Xc.d_2.c(CalculatedLocationCreator.INSTANCE.provideMoshi(adapterFactories, callbacks));
   }
}
