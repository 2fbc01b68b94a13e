// Stand-in for the vendor indoor-positioning library (not served by any registry): members the app calls only.
package com.polestar.naosdk.api.external;

import android.content.Context;

public final class NAOLocationHandle extends NAOHandle {
    public NAOLocationHandle(Context context, Class<?> serviceClass, String apiKey,
                             NAOLocationListener locationListener, NAOSensorsListener sensorsListener) {
        super(context, serviceClass, apiKey);
    }
}
