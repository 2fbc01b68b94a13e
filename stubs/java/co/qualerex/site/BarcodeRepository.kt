// Stands in for the camera and its barcode detector (a device, not to be had here): the barcodes it
// reads come in through scanned(), as the detector's callback would hand them on.
package co.qualerex.site

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class BarcodeRepository {
    private val values = MutableSharedFlow<String>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The text of each barcode read while someone collects. */
    fun scans(): Flow<String> = values

    /** A barcode was read. */
    fun scanned(value: String) {
        values.tryEmit(value)
    }
}
