/*
 * A single-method contract that takes a GeofenceTroubleshootingFragment to inject into.
 */
package app.geofence;

import co.qualerex.geofencetroubleshooting.GeofenceTroubleshootingFragment;

public interface GeofenceTroubleshootingInjector {
   void inject(GeofenceTroubleshootingFragment fragment);
}
