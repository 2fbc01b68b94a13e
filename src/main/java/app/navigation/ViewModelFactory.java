/*
 * A contract that creates a non-null ViewModel for a given string key.
 */
package app.navigation;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public interface ViewModelFactory {
   @NotNull
   ViewModel createViewModel(@NotNull String key);
}
