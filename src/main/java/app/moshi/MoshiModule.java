package app.moshi;

import com.squareup.moshi.r_2;

import java.util.Set;

import kotlin.Unit;

public final class MoshiModule implements Xc.e_2 {
   /**
    * Builds from both injected sets by delegating to CalculatedLocationCreator.INSTANCE.
    */
   public static final r_2 provideMoshi(Set<com.squareup.moshi.h_2.d_2> adapterFactories, Set<Md.k_2<r_2.b_2, Unit>> callbacks) {
      return Xc.d_2.c(CalculatedLocationCreator.INSTANCE.provideMoshi(adapterFactories, callbacks));
   }
}
