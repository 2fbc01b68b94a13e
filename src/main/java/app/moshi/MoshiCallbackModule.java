/*
 * A static provider that takes CalculatedLocationCreator's Moshi builder callbacks and returns the
 * set after passing it through Xc.d_2.c.
 */
package app.moshi;

import com.squareup.moshi.Moshi;

import java.util.Set;

import kotlin.Unit;

public final class MoshiCallbackModule implements Xc.e_2 {
   public static final Set<kotlin.jvm.functions.Function1<Moshi.Builder, Unit>> provideMoshiCallbacks() {
      return Xc.d_2.c(CalculatedLocationCreator.INSTANCE.provideMoshiCallbacks());
   }
}
