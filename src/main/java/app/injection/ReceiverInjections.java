/*
 * Static setters that each write one field of a receiver directly, overwriting any earlier value.
 */
package app.injection;

import tracking.Analytics;

import co.qualerex.incoming.DisableNotificationReceiver;
import co.qualerex.site.NearbyNotifications;

public final class ReceiverInjections {
  public static void setCallback(DisableNotificationReceiver receiver,
      Analytics value) {
    receiver.analytics = value;
  }

  public static void setEventSink(DisableNotificationReceiver receiver,
      NearbyNotifications value) {
    receiver.nearbyNotifications = value;
  }
}
