/*
 * Tracks the device's battery-saver state for analytics and exposes it as a stream. At
 * construction it registers for power-save-mode broadcasts and tracks an initial PowerStateEvent.
 * Each broadcast tracks another event and pushes the current mode into the relay, which
 * observePowerSaveMode filters down to changes. It can also open the system prompt that exempts
 * the app from battery optimizations.
 */
package app.device

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import io.reactivex.Observable

import reactive.RelayFactory

import tracking.Analytics
import events.PowerStateEvent

import intents.IntentFormatter

import logging.Logger

class PowerSaveMonitor(
  private val appContext: Context,
  private val powerManager: PowerManager,
  private val analytics: Analytics
) {
  private val logger = Logger(PowerSaveMonitor::class.java.name)
  /**
   * Created with the mode read at construction, before the receiver is registered.
   */
  private val powerSaveSubject = RelayFactory.create(this.isPowerSaveMode())

  init {
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        logger.info("powerSaveMode :: ${IntentFormatter.format(intent)}")
        // The event is tracked before the relay is updated. The mode is reread from PowerManager
        // rather than taken from the intent.
        reportState()
        powerSaveSubject.onNext(isPowerSaveMode())
      }
    }
    val filter = IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
    appContext.registerReceiver(receiver, filter)
    // Initial report.
    reportState()
  }

  private fun getPowerSaveLevel(): PowerSaveLevel {
    // locationPowerSaveMode exists only from API 28; older devices report OffLevel.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      PowerSaveLevel.fromValue(powerManager.locationPowerSaveMode)
    } else {
      PowerSaveLevel.OffLevel
    }
  }

  private fun reportState() {
    val isPowerSaveMode = this.isPowerSaveMode()
    val isIgnoringBatteryOptimizations = this.isIgnoringBatteryOptimizations()
    // Tracks the level's class name, for example ThrottledLevel. For UnknownLevel the raw number
    // is not included.
    val powerSaveLevel = getPowerSaveLevel()::class.java.simpleName
    analytics.track(PowerStateEvent(isPowerSaveMode, isIgnoringBatteryOptimizations, powerSaveLevel))
  }

  fun observePowerSaveMode(): Observable<Boolean> {
    // Repeated broadcasts with an unchanged mode emit nothing downstream.
    return powerSaveSubject.distinctUntilChanged()
  }

  fun isPowerSaveMode(): Boolean {
    return powerManager.isPowerSaveMode
  }

  fun isIgnoringBatteryOptimizations(): Boolean {
    return powerManager.isIgnoringBatteryOptimizations(appContext.packageName)
  }

  fun requestIgnoreBatteryOptimizations(activity: Activity) {
    // Does nothing when the app is already exempt, so the prompt appears only while the app is
    // still optimized.
    if (!isIgnoringBatteryOptimizations()) {
      val intent = Intent()
      intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
      // The settings action takes the app's package as a package: URI, which targets the prompt at
      // this app.
      intent.data = Uri.parse("package:${appContext.packageName}")
      activity.startActivity(intent)
    }
  }
}
