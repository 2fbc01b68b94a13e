/*
 * Singleton receiver that turns screen off and on broadcasts into onScreenStateChanged(true) and
 * onScreenStateChanged(false) calls on its listeners. Through the base class, it registers for
 * both actions when its first listener is added and unregisters when its last listener is removed.
 * Events are dropped while Pointr is not ready.
 */
package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.brabevel.core.util.internal.advertise

class ScreenOnOffReceiver : PointrBroadcastReceiver<ScreenOnOffReceiver.Listener>() {
    companion object {
        private var instance: ScreenOnOffReceiver? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ScreenOnOffReceiver {
            // Synchronized lazy creation keeps a single instance, which lets register and
            // unregister act on the same receiver object.
            if (instance == null) {
                instance = ScreenOnOffReceiver()
            }
            return instance!!
        }
    }

    interface Listener : PointrBroadcastReceiver.Listener {
        fun onScreenStateChanged(screenOff: Boolean)
    }

    override fun handleBroadcast(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            advertiser.advertise({ listener ->
                listener.onScreenStateChanged(true)
            })
        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            advertiser.advertise({ listener ->
                listener.onScreenStateChanged(false)
            })
        }
    }

    override fun registerReceiver(context: Context) {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        context.registerReceiver(this, filter)
    }

    override fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
