// Stand-in for the vendor indoor-positioning library (not served by any registry): members the app calls only.
package com.polestar.naosdk.api.external;

/** Callbacks of the positioning engine; this host has no positioning data, so none are called. */
public interface NAOSensorsListener {
}
