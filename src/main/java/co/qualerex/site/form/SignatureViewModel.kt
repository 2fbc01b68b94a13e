/*
 * Loads a signature image from the URI in the form arguments into a bitmap, and writes a finished
 * signature to a PNG file in the app cache. Loading state, the bitmap, errors and the saved URI
 * are exposed to observers as LiveData. onArgs starts a load, while cancelLoading, showBitmap and
 * saveSignature each cancel any load still running. The skipped flag set by cancelLoading decides
 * what saveSignature reports when it gets no bitmap.
 */
package co.qualerex.site.form

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseFormViewModel
import co.qualerex.ui.Event
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import errors.handleError
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignatureViewModel(private val application: Application) : BaseFormViewModel<SignatureArgs>() {
    private var loadJob: Job? = null
    /**
     * Set by cancelLoading and never cleared here; it stays true for the rest of this view model's
     * life.
     */
    private var skipped = false

    private val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadingData: LiveData<Boolean> = loading
    private val bitmap: MutableLiveData<Bitmap?> = MutableLiveData(null)
    val bitmapData: LiveData<Bitmap?> = bitmap
    private val error: MutableLiveData<Event<Throwable>> = MutableLiveData()
    val errorData: LiveData<Event<Throwable>> = error

    private val savedUri: MutableLiveData<Event<Uri?>> = MutableLiveData()
    val savedUriData: LiveData<Event<Uri?>> = savedUri

    override fun onArgs(args: SignatureArgs) {
        args.uri?.let { loadBitmap(it) }
    }

    fun cancelLoading() {
        skipped = true
        loadJob?.cancel()
    }

    private fun loadBitmap(uri: Uri) {
        // Only one load runs at a time, because starting a new one cancels the earlier job.
        loadJob?.cancel()
        loadJob = launch {
            loading.value = true
            // Decode off the main thread; every failure is handed on as a Result
            withContext(Dispatchers.IO) {
                try {
                    var future: Future<Bitmap>? = null
                    try {
                        future = Glide.with(application)
                            .asBitmap()
                            .load(uri)
                            .diskCacheStrategy(DiskCacheStrategy.c)
                            .submit()
                        Result.success(future.get())
                    } catch (e: CancellationException) {
                        // Cancels the pending Glide request as well, then throws the exception on.
                        future?.cancel(true)
                        throw e
                    }
                } catch (t: Throwable) {
                    handleError(t)
                    Result.failure(t)
                }
            }.onSuccess {
                bitmap.value = it
            }.onFailure {
                error.value = Event(it)
            }
        }.also { job ->
            job.invokeOnCompletion { loading.value = false }
        }
    }

    /**
     * Every save first stops any running load.
     */
    fun saveSignature(bitmap: Bitmap?) {
        loadJob?.cancel()
        if (bitmap == null) {
            // If skipped, return null to indicate this
            savedUri.value = Event(if (skipped) null else args.uri)
        } else {
            launch {
                val uri = withContext(Dispatchers.IO) {
                    File.createTempFile("signature_", ".png", application.cacheDir)
                        .also { it.deleteOnExit() }
                        .let { file ->
                            FileOutputStream(file).use {
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            }
                            Uri.fromFile(file)
                        }
                }

                savedUri.value = Event(uri)
            }
        }
    }

    fun showBitmap(bitmap: Bitmap?) {
        // Stops a running load so that it can't replace the bitmap set here, and marks the load as
        // skipped.
        cancelLoading()
        this.bitmap.value = bitmap
    }
}
