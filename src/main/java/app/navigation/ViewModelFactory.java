package app.navigation;

import androidx.lifecycle.Q_2;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a view model for a string key; neither key nor result may be null.
 */
public interface ViewModelFactory {
   @NotNull
   Q_2 createViewModel(@NotNull String key);
}
