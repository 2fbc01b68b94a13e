/*
 * Drives a document picker screen as an MVI view model whose single state object,
 * DocumentPickerResult, carries loading, error and result fields. Gallery picks go through
 * processPickedPhoto, which passes non-images through and turns images into a Cropped result
 * pairing a source URI with a new cache-file destination. Camera use starts with launchCamera,
 * which publishes a FileProvider URI to capture into, and processCapturedPhoto then feeds that URI
 * into the same path. ensureWithinSizeLimits passes small or non-image files through and shrinks
 * larger images via reduceSize, and each coroutine sets isLoading first and clears it when done.
 */
package co.qualerex.documentpicker

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import androidx.core.content.FileProvider
import app.mvi.MviViewModel
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import metadata.DocumentMetadataExtractor
import okhttp3.MediaType
import logging.Logger

internal class DocumentPickerViewModel(
    private val imageProcessor: ImageProcessor,
    private val documentMetadataExtractor: DocumentMetadataExtractor,
    private val ioDispatcher: CoroutineDispatcher,
    private val cameraManager: CameraManager,
    private val context: Context,
    private val options: ImmutableList<DocumentPickerOption>,
    private val cameraEnabled: Boolean,
) : MviViewModel<DocumentPickerResult, Nothing>(initialState = DocumentPickerResult(options = options)) {
    /**
     * Every message below is logged under the runtime class name.
     */
    private val logger2 = (Logger(this::class.java.name))

    /**
     * Only the options and camera flag vary per call; the remaining constructor dependencies must
     * be supplied by the implementation.
     */
    interface Factory {
        fun create(
            options: ImmutableList<DocumentPickerOption>,
            cameraEnabled: Boolean,
        ): DocumentPickerViewModel
    }

    /**
     * Resolved once at construction, and the camera lookup is skipped entirely when cameraEnabled
     * is false.
     */
    private val frontCameraId = when {
        cameraEnabled -> findFrontCameraId()
        else          -> null
    }

    /**
     * Returns the first listed camera whose LENS_FACING is front, with its string id parsed to
     * Int; for ids "0" (back) and "1" (front) this yields 1, and with no front lens it yields
     * null.
     */
    private fun findFrontCameraId(): Int? {
        return cameraManager.cameraIdList
            .firstOrNull { cameraId ->
                cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            }
            ?.toInt()
    }

    /**
     * Publishes either a Picked result with the reduced URI or an error; a null metadata returns
     * before the try, so that path leaves isLoading for the caller to clear.
     */
    private suspend fun reduceSize(uri: Uri) {
        logger2.debug("reduceSize: $uri")
        val metadata = documentMetadataExtractor.extractMetadata(uri)
        if (metadata == null) {
            setState {
                copy(error = DocumentPickerError.Unknown)
            }
            return
        }
        try {
            val compressedFile = imageProcessor.reduce(uri)
            // Uri.EMPTY from reduce is treated as an out-of-memory outcome rather than a URI to
            // hand back.
            if (compressedFile == Uri.EMPTY) {
                setState {
                    copy(error = DocumentPickerError.OutOfMemory)
                }
            } else {
                setState {
                    copy(
                        result = DocumentPickerResult.Result.Picked(
                            imageUri = compressedFile
                        )
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the coroutine instead of being reported as a picker
            // error by the catch-all below.
            throw e
        } catch (e: Throwable) {
            // Catching Throwable also brings OutOfMemoryError here, which mapError turns into
            // OutOfMemory.
            logger2.error(e, "Failed to reduce size for $metadata @ $uri")
            setState {
                copy(
                    error = mapError(e, metadata),
                )
            }
        } finally {
            setState {
                copy(isLoading = false)
            }
        }
    }

    /**
     * The limit is 5 * 1_048_576 = 5,242,880 bytes: a 4 MB image or any non-image is published
     * unchanged as Picked, while a 6 MB image goes through reduceSize.
     */
    fun ensureWithinSizeLimits(uri: Uri) {
        logger2.debug("ensureWithinSizeLimits: $uri")
        launch {
            setState {
                copy(isLoading = true)
            }
            val metadata = documentMetadataExtractor.extractMetadata(uri)
            val fileSize = documentMetadataExtractor
                .getFileSize(
                    uri = uri,
                    contentResolver = context.contentResolver
                )
            // Unknown metadata also takes the pass-through branch, and the comparison uses <=, so
            // a file of exactly 5,242,880 bytes is not reduced.
            if (metadata == null || metadata.type != "image" || fileSize <= 5 * 1_048_576) {
                setState {
                    copy(
                        isLoading = false,
                        result = DocumentPickerResult.Result.Picked(
                            imageUri = uri
                        )
                    )
                }
                return@launch
            }
            // reduceSize sets its own result or error; the setState after it also clears isLoading
            // for reduceSize's early return.
            reduceSize(uri)
            setState {
                copy(isLoading = false)
            }
        }
    }

    fun launchCamera() {
        launch {
            try {
                setState {
                    copy(
                        isLoading = true,
                        error = null,
                        result = null,
                    )
                }
                // An IOException from creating this file is reported as IoError, with result left
                // null by the reset above.
                val tempFile = createCacheFile(context, "DocumentUploadCamera")
                // The authority is the package name plus ".fileprovider2" and must match a
                // FileProvider authority registered by the app.
                val tempUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider2",
                    tempFile
                )
                // CameraCaptured carries the front camera id, possibly null, and the content URI
                // to write the capture to; processCapturedPhoto later reads this URI back from
                // state.
                setState {
                    copy(
                        result = DocumentPickerResult.Result.CameraCaptured(
                            cameraId = frontCameraId,
                            uri = tempUri,
                        )
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                logger2.warn(e, "Failed to create empty file for camera")
                setState {
                    copy(
                        error = DocumentPickerError.IoError,
                    )
                }
            }
            finally {
                setState {
                    copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Acts only while state still holds CameraCaptured; any other result, including null after a
     * reset, makes this a no-op.
     */
    fun processCapturedPhoto() {
        logger2.debug("processCapturedPhoto")
        val result = currentState.result
        if (result is DocumentPickerResult.Result.CameraCaptured)
            processPickedPhoto(result.uri)
    }

    /**
     * Clears the previous error and result before work starts, so a stale result is never shown
     * alongside the new loading state.
     */
    fun processPickedPhoto(uri: Uri) {
        logger2.debug("processPickedPhoto: $uri")
        launch {
            // Disable buttons and reset error state
            setState {
                copy(
                    isLoading = true,
                    error = null,
                    result = null,
                )
            }
            val metadata = documentMetadataExtractor.extractMetadata(uri)
            // Unknown or non-image types skip cropping and come back as Picked with the original
            // URI.
            if (metadata == null || metadata.type != "image") {
                setState {
                    copy(
                        isLoading = false,
                        result = DocumentPickerResult.Result.Picked(
                            imageUri = uri,
                        )
                    )
                }
                return@launch
            }
            try {
                // Only the cache-file creation runs on ioDispatcher; the destination is a file:
                // URI, unlike the content URI built for the camera.
                val tempFile = withContext(ioDispatcher) {
                    Uri.fromFile(
                        createCacheFile(context, "CroppedImage")
                    )
                }
                // Formats other than JPEG, PNG and BMP are converted before cropping
                val sourceUri =
                    if (metadata.subtype == "jpeg" || metadata.subtype == "png" || metadata.subtype == "bmp") {
                        uri
                    } else {
                        // Any other subtype, such as webp, is converted first, so the Cropped
                        // source is the converted URI rather than the original.
                        imageProcessor.convert(uri)
                    }
                setState {
                    copy(
                        result = DocumentPickerResult.Result.Cropped(
                            imageUri = sourceUri,
                            croppedUri = tempFile,
                        )
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger2.error(e, "Failed to convert $metadata @ $uri")
                setState {
                    copy(
                        error = mapError(e, metadata),
                    )
                }
            }
            finally {
                setState {
                    copy(isLoading = false)
                }
            }
        }
    }

    /**
     * OutOfMemoryError is checked before IOException, and a known media type yields InvalidFile
     * only when neither matches; with a null type the result is null, which clears the error field
     * once copied into state.
     */
    private fun mapError(e: Throwable, mediaType: MediaType?): DocumentPickerError? {
        return when {
            e is OutOfMemoryError -> DocumentPickerError.OutOfMemory

            e is IOException -> DocumentPickerError.IoError

            mediaType != null -> DocumentPickerError.InvalidFile(mediaType)

            else -> null
        }
    }

    /**
     * Replaces only the error, leaving isLoading and result as they are.
     */
    fun setError(error: DocumentPickerError) {
        logger2.debug("setError: $error")
        setState {
            copy(
                error = error,
            )
        }
    }
}
