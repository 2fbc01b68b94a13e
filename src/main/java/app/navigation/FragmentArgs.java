package app.navigation;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies an int id together with a non-null arguments Bundle.
 */
public interface FragmentArgs {
   int getId();

   @NotNull
   Bundle getArguments();
}
