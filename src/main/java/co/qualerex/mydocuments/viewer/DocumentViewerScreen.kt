/*
 * Draws a titled screen for an insurance or photo ID document. Once a file is available, it
 * renders the file with a PDF viewer or a zoomable image view chosen by file type. While loading
 * or on error it shows a loading indicator or an error notice, whose action calls onRefresh.
 */
package co.qualerex.mydocuments.viewer

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.rajat.pdfviewer.PdfRendererView
import loading.LoadingIndicator
import placeholder.asyncContent
import resources.R
import scaffold.AppScaffold
import ui.empty.EmptyNotice as showException
import java.io.File

@Composable
fun DocumentViewerScreen(
  documentType: DocumentViewerState.DocumentType,
  fileType: FileType,
  file: File?,
  error: DocumentViewerState.Error?,
  isLoading: Boolean,
  onUpClick: () -> Unit,
  onRefresh: () -> Unit,
  modifier: Modifier = Modifier
) {
  // The when is used as an expression without an else branch, so it must cover every document
  // type, and a new type needs its own title here.
  val title = when (documentType) {
    DocumentViewerState.DocumentType.InsuranceType -> R.string.title_insurance
    DocumentViewerState.DocumentType.PhotoIdType -> R.string.title_photo_id
  }
  AppScaffold(
    { Text(stringResource(title)) },
    modifier.fillMaxSize(),
    onUpClick
  ) { padding ->
    // Shows the document once loaded, otherwise the loading indicator or the error notice
    file.asyncContent(
      modifier = Modifier.padding(padding).fillMaxSize(),
      isLoading = isLoading,
      error = error,
      content = { result ->
        AndroidView(
          factory = { context ->
            when (fileType) {
              // The AndroidView factory runs once when the view is created, so the kind of view is
              // fixed by the fileType at that moment, and update only loads the file into it.
              FileType.PDF -> PdfRendererView(context)
              FileType.IMAGE -> SubsamplingScaleImageView(context)
            }
          },
          modifier = Modifier.fillMaxSize(),
          update = { view ->
            if (view is PdfRendererView) {
              // The PDF renderer is given the File itself, while the image view in the branch
              // below needs it wrapped as a file Uri.
              view.initWithFile(result)
            } else if (view is SubsamplingScaleImageView) {
              view.setImage(ImageSource.uri(Uri.fromFile(result)))
            }
          }
        )
      },
      showLoading = { LoadingIndicator(isLoading) },
      onShowException = { state ->
        showException(
          state.exception,
          onRefresh,
          Modifier.fillMaxSize()
        )
      }
    )
  }
}
