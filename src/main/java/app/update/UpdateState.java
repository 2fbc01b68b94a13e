/*
 * Two singleton update states. Private constructors make each INSTANCE the only value of its
 * class, so states can be compared by identity.
 */
package app.update;

import org.jetbrains.annotations.NotNull;

public interface UpdateState {
  final class UpToDate implements UpdateState {
    @NotNull
    public static final UpToDate INSTANCE = new UpToDate();

    private UpToDate() {
    }
  }

  final class UpdateAvailable implements UpdateState {
    @NotNull
    public static final UpdateAvailable INSTANCE = new UpdateAvailable();

    private UpdateAvailable() {
    }
  }
}
