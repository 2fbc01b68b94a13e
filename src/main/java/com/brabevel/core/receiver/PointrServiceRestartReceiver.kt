/*
 * Receiver that restarts the Pointr foreground service from params carried in the intent.
 * getBroadcast packs the params as a parcelable extra under the restart action. onReceive ignores
 * every other action and reads the extra with the typed getter on API 33 and later. It then starts
 * the service with the stored keep-CPU flag.
 */
package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.brabevel.core.management.Pointr
import com.brabevel.core.service.PointrServiceParams

class PointrServiceRestartReceiver : BroadcastReceiver() {
    companion object {
        private const val BUNDLE_PARAMS = "BUNDLE_PARAMS"
        private const val RESTART_ACTION = "com.brabevel.core.receiver.RESTART_ACTION"

        fun getBroadcast(params: PointrServiceParams) =
            Intent(RESTART_ACTION).apply {
                putExtra(BUNDLE_PARAMS, params)
            }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null || intent.action != RESTART_ACTION) {
            return
        }

        // Nothing happens if Pointr is not initialized or the extra is missing.
        Pointr.getPointr()?.apply {
            val serviceParams =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(BUNDLE_PARAMS, PointrServiceParams::class.java)
                } else {
                    intent.getParcelableExtra<PointrServiceParams>(BUNDLE_PARAMS)
                } ?: return

            startAsForegroundService(serviceParams, keyValueStore.getBoolean("POINTR_KEEP_CPU_ON"))
        }
    }
}
