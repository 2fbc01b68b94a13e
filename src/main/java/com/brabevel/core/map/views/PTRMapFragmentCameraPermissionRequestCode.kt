package com.brabevel.core.map.views

import kotlin.random.Random

/**
 * Permission request code used for the camera permission
 *
 * Generated until it differs from the required permissions request code
 *
 */
internal val PTRMapFragmentCameraPermissionRequestCode = {
    var generated: Int

    do {
        // Range is 1024..65534 because the upper bound is exclusive; it is redrawn until it
        // differs from the required permissions code.
        generated = Random.nextInt(1024, 65535)
    } while (generated == PTRMapFragment.PTR_REQUIRED_PERMISSIONS_REQUEST_CODE)

    generated
}
