/*
 * Drives a document preview: once arguments arrive, it downloads the document by key, copies the
 * response into a cache-directory temp file on the IO dispatcher and publishes it through
 * LiveData. Deletion reports Loading, then Deleted. Any throwable from either coroutine becomes an
 * Error state.
 */
package co.qualerex.documents

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.BaseViewModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p3.UserApi

class DocumentPreviewViewModel(
    private val context: Application,
    private val userApi: UserApi
) : BaseViewModel<DocumentPreviewArgs>() {

    private val state = MutableLiveData<ViewState>().apply { value = ViewState.Idle }

    fun getStateLiveData(): LiveData<ViewState> = state

    /**
     * The key is read before the coroutine starts, so a failure from args() is thrown to the
     * caller rather than becoming an Error state.
     */
    fun deleteDocument() {
        val key = args().document().key
        launch {
            try {
                state.value = ViewState.Loading
                userApi.deleteDocument(key)
                state.value = ViewState.Deleted
            } catch (e: Throwable) {
                state.value = ViewState.Error(e)
            }
        }
    }

    override fun onArgsSet(args: DocumentPreviewArgs) {
        launch {
            try {
                val t = args.document()
                val body =
                    userApi.downloadDocument(t.key)

                val file: File = withContext(Dispatchers.IO) {
                    // With a null suffix the name ends in .tmp; a prefix under three characters
                    // throws, which ends in Error.
                    val file = File.createTempFile(
                        "${args.name()}.${args.extension()}",
                        null,
                        context.cacheDir
                    )

                    file.deleteOnExit()

                    FileOutputStream(file).use { stream ->
                        body.byteStream().use { input -> input.copyTo(stream) }
                    }
                    file
                }
                state.value = ViewState.Downloaded(file)
            } catch (e: Throwable) {
                state.value = ViewState.Error(e)
            }
        }
    }

    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        data class Downloaded(val file: File) : ViewState()
        data class Error(val t: Throwable) : ViewState()
        object Deleted : ViewState()
    }
}
