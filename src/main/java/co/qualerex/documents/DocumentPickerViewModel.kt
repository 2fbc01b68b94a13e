/*
 * Turns a picked image into a cache file for the next step and reports progress, results and
 * errors through LiveData. convertImage decodes the uri and rewrites it as a PNG for cropping.
 * reduceSize keeps re-encoding the image as JPEG until the file fits the size limit. Both methods
 * set a busy state before launching their work and return it to Idle afterwards. File work runs on
 * Dispatchers.IO, and LiveData is set only after that block returns.
 */
package co.qualerex.documents

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseFormViewModel
import co.qualerex.ui.Event
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import t6.y_2
import xo.x_2

class DocumentPickerViewModel(
  private val application: Application
) : BaseFormViewModel<DocumentPickerState>() {

  companion object {
    /**
     * Equals 5,242,880 bytes; reduceSize accepts the first file whose length is at or below this.
     */
    private const val MAX_DOCUMENT_IMAGE_SIZE = 5 * 1024 * 1024L // 5 Megas
  }

  sealed class ConvertError {
    data class Unknown(val t: Throwable) : ConvertError()

    data class TypeNotSupported(val mimeType: x_2) : ConvertError()
    object OutOfMemory : ConvertError()
  }

  sealed class PickedImage {
    data class PickedUri(val uri: Uri) : PickedImage()
    data class CropReadyImageUri(val uri: Uri) : PickedImage()
  }

  sealed class ViewState {
    object Idle : ViewState()
    object Converting : ViewState()
    object Reducing : ViewState()
  }

  private val state = MutableLiveData<ViewState>().apply { value = ViewState.Idle }
  fun getState(): LiveData<ViewState> = state

  private val imageResult = MutableLiveData<Event<PickedImage>>()
  fun getImageResult(): LiveData<Event<PickedImage>> = imageResult

  private val errors = MutableLiveData<Event<ConvertError>>()
  fun getErrors(): LiveData<Event<ConvertError>> = errors

  /**
   * mimeType is used only in the log line and in the TypeNotSupported error.
   */
  fun convertImage(uri: Uri, mimeType: x_2) {
    state.value = ViewState.Converting
    launch {
      var convertedFile: File? = null
      var bitmap: Bitmap? = null
      try {
        withContext(Dispatchers.IO) {
          convertedFile = createCacheFile(application, "converted", ".png").also { file ->
            bitmap = SkiaImageDecoder().decode(application, uri).also {
              // PNG is lossless, so Android's compress ignores the quality value 0 here.
              FileOutputStream(file).use { out -> it.compress(Bitmap.CompressFormat.PNG, 0, out) }
              it.recycle()
            }
          }
        }
        // Gives a cancellation raised during decoding a chance to stop the coroutine before the
        // result is published; the cancellation branch then deletes the file.
        yield()
        imageResult.value = Event(PickedImage.CropReadyImageUri(Uri.fromFile(convertedFile)))
      } catch (e: CancellationException) {
        convertedFile?.delete()
      } catch (t: Throwable) {
        convertedFile?.delete()
        logger.i(t, "Failed to convert $mimeType @ $uri")
        errors.value = Event(
          if (t is OutOfMemoryError) {
            ConvertError.OutOfMemory
          } else {
            ConvertError.TypeNotSupported(mimeType)
          }
        )
      } finally {
        state.value = ViewState.Idle
        bitmap?.recycle()
      }
    }
  }

  fun reduceSize(uri: Uri) {
    logger.a("reduceSize($uri)")
    state.value = ViewState.Reducing
    launch {
      val resultUri = withContext<Uri?>(Dispatchers.IO) {
        val decoder = y_2()
        // reduce quality and dimension with loop to result image smaller than certain size
        var successQuality = 90
        var successSampleSize = 2
        // Each round lowers quality by 10 and squares the sample size: 90/2, 80/4, 70/16, 60/256,
        // and so on, for at most nine attempts before returning Uri.EMPTY.
        while (successQuality > 0) {
          var new: File? = null
          var bitmap: Bitmap? = null
          try {
            new = createCacheFile(application, "compressed_${successQuality}_")
            bitmap = decoder.a(application, uri, successSampleSize)
            FileOutputStream(new).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, successQuality, out) }
            bitmap.recycle()
            val newSize = new.length()
            logger.g("newSize @ quality($successQuality) = $newSize")
            if (newSize > MAX_DOCUMENT_IMAGE_SIZE) {
              // An oversized file falls through to the deletion below and a retry with stronger
              // settings.
              yield()
            } else {
              return@withContext Uri.fromFile(new)
            }
          } catch (e: CancellationException) {
            new?.delete()
            // A null result means the work was cancelled, so nothing is published.
            return@withContext null
          } catch (t: Throwable) {
            // retry with lower quality and bigger sample size
          } finally {
            bitmap?.recycle()
          }
          new?.delete()
          successQuality -= 10
          successSampleSize *= successSampleSize
        }
        Uri.EMPTY
      }
      state.value = ViewState.Idle
      // Uri.EMPTY means every attempt failed or stayed too large; this is always reported as
      // OutOfMemory.
      if (resultUri == Uri.EMPTY) {
        errors.value = Event(ConvertError.OutOfMemory)
      } else if (resultUri != null) {
        imageResult.value = Event(PickedImage.PickedUri(resultUri))
      }
    }
  }
}
