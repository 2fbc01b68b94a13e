package app.update;

public final class FeatureFlags {

  /**
   * @return always {@code true}.
   */
  public static boolean isEnabled() {
    // Constant, so any branch a caller takes on false is never reached.
    return true;
  }
}
