/*
 * Singleton receiver that turns power connect, power disconnect, battery low and battery okay
 * broadcasts into a BatteryInfo snapshot for its listeners. registerReceiver sets up the filter,
 * each broadcast reaches handleBroadcast, and the snapshot is fanned out through the inherited
 * advertiser.
 */
package com.brabevel.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brabevel.core.management.models.BatteryInfo;
import com.brabevel.core.util.BatteryUtils;

public class BatteryLevelChangeReceiver extends PointrBroadcastReceiver<BatteryLevelChangeReceiver.Listener> {

    private static volatile BatteryLevelChangeReceiver receiver;

    /**
     * @return The singleton battery level change receiver. Usage example is:
     * <p>
     * <pre>
     * BatteryLevelChangeReceiver.getInstance().addListener(this);
     * </pre>
     */
    public static BatteryLevelChangeReceiver getInstance() {
        // The unlocked check skips the lock once the instance exists; volatile makes other threads
        // see the fully built object.
        if (receiver == null) {
            synchronized (BatteryLevelChangeReceiver.class) {
                if (receiver == null) {
                    receiver = new BatteryLevelChangeReceiver();
                }
            }
        }
        return receiver;
    }

    private void notifyBatteryInfo(final BatteryInfo batteryInfo) {
        // onBatteryChange is called directly in the lambda, with no executor in between.
        advertiser.advertise(listener -> listener.onBatteryChange(batteryInfo));
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        // The battery state is read from the context, not from intent extras, so all four actions
        // yield the same kind of snapshot.
        BatteryInfo batteryInfo = BatteryUtils.obtainBatteryInfo(context);
        notifyBatteryInfo(batteryInfo);
    }

    @Override
    protected void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        context.registerReceiver(this, intentFilter);
    }

    public interface Listener extends PointrBroadcastReceiver.Listener {
        void onBatteryChange(BatteryInfo info);
    }
}
