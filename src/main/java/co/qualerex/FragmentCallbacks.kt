package co.qualerex

/** A fragment's callbacks that it hands on to a helper (the result of a permission request). */
interface FragmentCallbacks {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
