/*
 * Holds one signature field's state. An earlier signature is read from its uri on creation, and
 * the pad reports each change. On done, the current bitmap is written to a new cache file and its
 * uri is posted as an event. Both background jobs run through launchReporting, which sets the
 * loading flag and the error.
 */
package co.qualerex.widgets.signature

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The signature being drawn for one form field: starts from the field's earlier signature, and on
 * done saves the drawing as a PNG in the cache and hands on its uri (null when nothing was drawn).
 */
class SignatureViewModel(
    private val application: Application,
    label: String?,
    private val uri: Uri?,
) : ViewModel() {

    fun interface Factory {
        fun create(label: String?, uri: Uri?): SignatureViewModel
    }

    private val _state = MutableStateFlow(SignatureState(label = label))
    val state: StateFlow<SignatureState> = _state

    init {
        if (uri != null) load(uri)
    }

    private fun load(uri: Uri) = launchReporting {
        val bitmap = withContext(Dispatchers.IO) {
            // A null stream fails the !! and becomes an error in state. A stream that cannot be
            // decoded gives a null bitmap, which leaves the signature empty.
            application.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        }
        _state.update { it.copy(signature = bitmap) }
    }

    fun onUpdateSignature(bitmap: Bitmap?) {
        _state.update { it.copy(signature = bitmap) }
    }

    /**
     * With no signature, the null uri is posted at once, without a job.
     */
    fun onSignatureDone() {
        val bitmap = _state.value.signature
            ?: return _state.update { it.copy(event = SignatureState.SignatureEvent.SignatureUri(null)) }
        launchReporting {
            val saved = withContext(Dispatchers.IO) {
                // Each done makes a new file with a unique name.
                val file = File.createTempFile("signature_", ".png", application.cacheDir)
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Uri.fromFile(file)
            }
            _state.update { it.copy(event = SignatureState.SignatureEvent.SignatureUri(saved)) }
        }
    }

    /**
     * Cancellation is rethrown so the job ends as cancelled. Any other exception becomes the
     * error, and loading is cleared in every case.
     */
    private fun launchReporting(block: suspend () -> Unit) = viewModelScope.launch {
        _state.update { it.copy(isLoading = true, error = null) }
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _state.update { it.copy(error = SignatureState.Error(e)) }
        } finally {
            _state.update { it.copy(isLoading = false) }
        }
    }
}
