/*
 * Wraps the process importance levels of ActivityManager.RunningAppProcessInfo in an enum and
 * converts a process info back to its matching constant.
 */
package co.qualerex

import android.app.ActivityManager

enum class Importance(val value: Int) {
  FOREGROUND(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
  FOREGROUND_SERVICE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
  TOP_SLEEPING(ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING),
  VISIBLE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE),
  PERCEPTIBLE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE),
  CANT_SAVE_STATE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE),
  SERVICE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
  CACHED(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
  GONE(ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE);

  companion object {
    private val valueMap = values().associateBy(Importance::value)

    /**
     * Looks up the raw importance in valueMap; a value matching no constant here yields GONE
     * rather than null.
     */
    fun fromProcessInfo(info: ActivityManager.RunningAppProcessInfo): Importance {
      return valueMap[info.importance] ?: GONE
    }
  }
}
