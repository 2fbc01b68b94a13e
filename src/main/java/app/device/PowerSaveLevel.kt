/*
 * Maps the integer location power-save mode to a closed set of levels, with a fallback for values
 * outside that set.
 */
package app.device

// Values reported by PowerManager.getLocationPowerSaveMode().
internal sealed class PowerSaveLevel(val value: Int) {
  object OffLevel : PowerSaveLevel(0)
  object ForegroundOnlyLevel : PowerSaveLevel(0x00000001)
  object ThrottledLevel : PowerSaveLevel(0x00000002)
  object AdaptiveLevel : PowerSaveLevel(0x00000003)
  object ForcedLevel : PowerSaveLevel(0x00000004)
  class UnknownLevel(level: Int) : PowerSaveLevel(level)

  companion object {
    /**
     * Compares the input against each object's value. Anything else, for example 7, becomes
     * UnknownLevel(7), a new instance on each call, so compare levels by type rather than by
     * identity.
     */
    fun fromValue(value: Int): PowerSaveLevel {
      return when (value) {
        OffLevel.value -> OffLevel
        ForegroundOnlyLevel.value -> ForegroundOnlyLevel
        ThrottledLevel.value -> ThrottledLevel
        AdaptiveLevel.value -> AdaptiveLevel
        ForcedLevel.value -> ForcedLevel
        else -> UnknownLevel(value)
      }
    }
  }
}
