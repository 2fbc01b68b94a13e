/*
 * Builds a factory that gives each fragment its own permission-result callback, routing results
 * through the shared CameraPermissions object and asking again with a rationale whenever a
 * permission comes back not granted.
 */
package co.qualerex

import androidx.fragment.app.Fragment

class CameraCallbacksFactory {
    fun createCallbacksFactory(cameraPermissions: CameraPermissions): (Fragment) -> FragmentCallbacks {
        return { fragment ->
            object : FragmentCallbacks {
                override fun onRequestPermissionsResult(
                    requestCode: Int,
                    permissions: Array<String>,
                    grantResults: IntArray
                ) {
                    // requireActivity throws if the fragment is no longer attached to an activity.
                    cameraPermissions.handlePermissionResult(fragment.requireActivity(), requestCode, permissions, grantResults) { granted, request ->
                        if (!granted) {
                            cameraPermissions.requestWithRationale(fragment, request)
                        }
                    }
                }
            }
        }
    }
}
