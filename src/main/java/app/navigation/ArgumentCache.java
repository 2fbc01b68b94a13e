/*
 * Holds two process-wide statics: an ArrayMap from NavArgs class to Method, and a one-element
 * parameter-type array containing Bundle.class.
 */
package app.navigation;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

import kotlin.reflect.KClass;

import org.jetbrains.annotations.NotNull;

public final class ArgumentCache {
   @NotNull
   private static final Class<Bundle>[] argumentTypes = new Class[]{Bundle.class};
   @NotNull
   private static final ArrayMap<KClass<? extends androidx.navigation.NavArgs>, Method> methodCache = new ArrayMap<>();

   @NotNull
   public static final ArrayMap<KClass<? extends androidx.navigation.NavArgs>, Method> getCache() {
      return methodCache;
   }

   @NotNull
   public static final Class<Bundle>[] getArgumentTypes() {
      // Returns the array itself rather than a copy, so a write by one caller is seen by every
      // other caller.
      return argumentTypes;
   }
}
