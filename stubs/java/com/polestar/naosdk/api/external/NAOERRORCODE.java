// Stand-in for the vendor indoor-positioning library (not served by any registry): members the app calls only.
package com.polestar.naosdk.api.external;

public enum NAOERRORCODE {
    GENERIC_ERROR, INVALID_API_KEY, NETWORK_ERROR
}
