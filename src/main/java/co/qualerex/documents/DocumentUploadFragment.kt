/*
 * Screen for attaching a document file, picking a date and accepting terms before an upload, with
 * a subtype spinner when the category has subtypes. User input goes to DocumentUploadViewModel:
 * the picker result URI, the dialog date, the checkbox state and, on the toolbar upload action,
 * the spinner subtype. Its LiveData drives the view: URI changes start background media type and
 * file name lookups that redraw the preview, and state changes toggle the loading overlay or leave
 * the screen. viewModel.init(navArgs) runs in onCreate, before the observers attach in
 * onActivityCreated. The request code 100 is passed to the picker navigation and is checked again
 * in onActivityResult.
 */
package co.qualerex.documents

import co.qualerex.BaseFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.qualerex.R
import co.qualerex.api.DocumentCategory
import co.qualerex.databinding.DocumentUploadFragmentBinding
import co.qualerex.ui.EventObserver
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import files.MediaTypes
import formatting.format
import insets.InsetMode
import insets.Side
import insets.applyEdgeToEdge
import media.MediaType
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.observeOnMain
import rx.toMaybe
import util.fileName
import util.mediaType
import util.setup
import util.showError
import util.showToast

class DocumentUploadFragment : BaseFragment<DocumentUploadFragmentBinding>(DocumentUploadFragmentBinding::inflate) {

    private val logger: Logger = LoggerFactory.getLogger(DocumentUploadFragment::class.java.name)

    /**
     * Obtained through viewModels(), so the instance is tied to this fragment and kept across
     * configuration changes while the fragment's views are rebuilt.
     */
    private val viewModel: DocumentUploadViewModel by viewModels()

    /**
     * The category decides whether the subtype spinner is shown, which media types are accepted
     * and which picker options are offered.
     */
    private val navArgs: DocumentUploadFragmentArgs by navArgs()

    private fun onUriChanged(uri: Uri?) {
        updatePreview(uri)
    }

    private fun onDateChanged(date: DateTime?) {
        updateDateText(date)
    }

    /**
     * SuccessState navigates up without hiding the overlay, so the loading view stays until the
     * screen is left.
     */
    private fun onUiStateChanged(value: DocumentUploadViewModel.UploadState) =
        when (value) {
            DocumentUploadViewModel.UploadState.IdleState -> {
                binding.fragmentLoadingOverlay.loadingView.isVisible = false
            }
            DocumentUploadViewModel.UploadState.UploadingState -> {
                binding.fragmentLoadingOverlay.loadingView.isVisible = true
            }
            DocumentUploadViewModel.UploadState.SuccessState -> {
                findNavController().navigateUp()
            }
        }

    /**
     * Passed to the toolbar setup; returns true only for the upload item, so other menu ids are
     * reported as unhandled.
     */
    inner class MenuItemListener : Function1<Int, Boolean> {

        override fun invoke(itemId: Int): Boolean {
            when (itemId) {
                R.id.action_upload -> {
                    onMenuItemSelected()
                    return true
                }
            }
            return false
        }

        private fun onMenuItemSelected() {
            // When the category has no subtypes the spinner has no adapter, so the cast yields
            // null and upload receives a null type.
            val selectedDocumentType = (binding.documentTypeSpinner.selectedItem as? DocumentTypeAdapterItem)?.documentType
            viewModel.upload(selectedDocumentType)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to viewLifecycleOwner so they stop with the view; LiveData delivers any value
        // already held, overriding the placeholders set in onViewCreated.
        viewModel.uriData.observe(viewLifecycleOwner) { uri -> onUriChanged(uri) }
        viewModel.dateTimeData.observe(viewLifecycleOwner) { date -> onDateChanged(date) }
        viewModel.state.observe(viewLifecycleOwner) { value -> onUiStateChanged(value) }
        viewModel.errorEvents.observe(viewLifecycleOwner, EventObserver { it ->
            showError(it.title, it.message)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results carrying code 100 are handled; a cancelled pick keeps the
        // current URI, and a result without data passes null.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            viewModel.setDocumentUri(data?.data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the view model holds the navigation arguments before
        // observers attach.
        viewModel.init(navArgs)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.applyEdgeToEdge(InsetMode.PADDING, Side.BOTTOM)

        binding.toolbarLayout.toolbar.setup(navArgs.title, R.menu.document_upload, true, menuItemListener = MenuItemListener())
        binding.documentPreview.setOnClickListener { onPhotoClick(it) }

        // The document type row is visible only when the category defines subtypes; each subtype
        // becomes one adapter item.
        if (navArgs.category.subTypes.isNotEmpty()) {
            binding.documentTypeLayout.isVisible = true
            binding.documentTypeSpinner.setAdapter(ArrayAdapter(requireContext(),
                    R.layout.spinner_item,
                    navArgs.category.subTypes.map {
                        DocumentTypeAdapterItem(requireContext(), it)
                    }))
        } else {
            binding.documentTypeLayout.isVisible = false
        }

        // Shows the empty preview and the date prompt until the observers supply stored values.
        updatePreview(null)
        updateDateText(null)

        binding.dateField.setOnClickListener { it -> onDateClick(it) }

        val context = requireContext()

        // startWith emits the current checked state at once, so the tint and the view model's
        // confirmation are set on first display and not only after the first toggle; the
        // subscription ends with the view lifecycle.
        binding.acceptTermsCheckbox.checkedChanges()
                .startWith(binding.acceptTermsCheckbox.isChecked)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
                .subscribe { it -> onTermsChecked(it, context) }
    }

    private fun onPhotoClick(view: View) {
        showPickerOptions()
    }

    private fun onDateClick(it: View) {
        val now = DateTime.now()
        // Joda months run 1 to 12 and the dialog expects 0 to 11, so March (3) is passed as 2;
        // onDatePicked adds the 1 back.
        val dialog: DatePickerDialog = DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth -> onDatePicked(year, monthOfYear, dayOfMonth) },
                now.get(DateTimeFieldType.year()), now.get(DateTimeFieldType.monthOfYear()) - 1, now.get(DateTimeFieldType.dayOfMonth()))
        // Dates up to one year ahead of today are selectable; no minimum is set.
        dialog.maxDate = now.plusYears(1).toCalendar(null)
        dialog.show(parentFragmentManager, "DatePickerDialog")
    }

    private fun onDatePicked(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Stored as midnight of the picked day in the default time zone.
        viewModel.setDateTime(DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0))
    }

    private fun onTermsChecked(it: Boolean, context: Context) {
        // One color resource tints both the layout background and the checkbox text.
        val color = if (binding.acceptTermsCheckbox.isChecked) {
            R.color.accept_terms_checked
        } else {
            R.color.accept_terms_unchecked
        }

        binding.acceptTermsLayout.backgroundTintList = ContextCompat.getColorStateList(context, color)
        binding.acceptTermsCheckbox.setTextColor(ContextCompat.getColor(context, color))
        viewModel.setConfirmed(it)
    }

    private fun showPickerOptions() {
        val navController = findNavController()
        // Gallery picking is allowed only for PHOTOID, and PDF browsing is added only for
        // INSURANCE; the other three options are always offered.
        val allowGallery = navArgs.category == DocumentCategory.PHOTOID
        val options = mutableListOf(DocumentPickerOption.DOCUMENT_PHOTO, DocumentPickerOption.PICK_FROM_GALLERY, DocumentPickerOption.BROWSE_FOR_PHOTO)
        if (navArgs.category == DocumentCategory.INSURANCE) {
            options.add(DocumentPickerOption.BROWSE_FOR_PDF)
        }
        navController.navigate(DocumentPickerDirections.actionPicker(100, false, allowGallery, *options
                .toTypedArray()))
    }

    private fun updateDateText(date: DateTime?) {
        val dateString = if (date != null) {
            // A null result from format falls back to the same prompt shown when no date is set.
            date.format(requireContext()) ?: getString(R.string.select_date)
        } else {
            getString(R.string.select_date)
        }
        // The date field shows its text through a one-item adapter.
        binding.dateField.setAdapter(ArrayAdapter(requireContext(),
                R.layout.spinner_item,
                arrayOf(dateString)))
    }

    private fun updatePreview(uri: Uri?) {
        // Does nothing while the fragment is not attached to an activity, since the content
        // resolver comes from it.
        val activity = activity ?: return

        if (uri == null) {
            binding.documentPreview.setImageResource(R.drawable.ic_document_placeholder)
            binding.documentPreview.scaleType = ImageView.ScaleType.FIT_XY
            binding.documentPreview.imageTintList = ContextCompat.getColorStateList(binding.documentPreview.context, R.color.document_placeholder_tint)
            binding.previewLabel.text = getString(R.string.add_document)

            binding.fileNameText.isVisible = false
        } else {
            val contentResolver = activity.contentResolver
            // Media type and file name are looked up independently, with results handled on the
            // main thread; both subscriptions are disposed with the fragment lifecycle, not the
            // view lifecycle.
            uri.mediaType(contentResolver)
                    .toMaybe()
                    .observeOnMain()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            { result -> onMediaTypeLoaded(uri, result.value) },
                            { error -> onMediaTypeError(uri, error) }
                    )

            uri.fileName(contentResolver)
                    .toMaybe()
                    .observeOnMain()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            { result -> onFileNameLoaded(result.value) },
                            { error -> onFileNameError(uri, error) }
                    )
        }
    }

    private fun onMediaTypeError(uri: Uri?, error: Throwable) {
        // The guard skips building the message when error logging is off.
        if (logger.isErrorEnabled) {
            logger.error("Error retrieving mediaType for $uri", error)
        }
    }

    private fun onFileNameLoaded(fileName: String?) {
        // Cropped files carry a generated name that is not shown to the user
        if (fileName == null || fileName.startsWith("DocumentUploadCropped")) {
            binding.fileNameText.isVisible = false
            binding.fileNameText.text = null
        } else {
            binding.fileNameText.isVisible = true
            binding.fileNameText.text = fileName
        }
    }

    private fun onFileNameError(uri: Uri?, error: Throwable) {
        if (logger.isErrorEnabled) {
            logger.error("Error retrieving file name for $uri", error)
        }
    }

    private fun onMediaTypeLoaded(uri: Uri?, mediaType: MediaType?) {
        // A type not in the category's list, including null, triggers a warning toast and clears
        // the view model's URI; supported types other than the ones handled here leave the preview
        // as it was.
        if (!navArgs.category.supportedMediaTypes.contains(mediaType)) {
            val text = getString(R.string.warning_unsupported_media_type, mediaType.toString())
            showToast(text)
            viewModel.setDocumentUri(null)
        } else if (mediaType == MediaTypes.PDF) {
            // PDFs get a tinted icon, not a rendered page.
            binding.documentPreview.setImageResource(R.drawable.ic_pdf)
            binding.documentPreview.scaleType = ImageView.ScaleType.FIT_XY
            binding.documentPreview.imageTintList = ContextCompat.getColorStateList(binding.documentPreview.context, R.color.pdf_tint)
            binding.previewLabel.text = getString(R.string.pdf_document)
        } else if (mediaType == MediaTypes.JPEG || mediaType == MediaTypes.PNG || mediaType == MediaTypes.GIF) {
            // Images are loaded from the URI itself, with the tint removed so their colors are
            // shown unchanged.
            binding.documentPreview.setUri(uri)
            binding.documentPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            binding.documentPreview.imageTintList = null
            binding.previewLabel.text = getString(R.string.photo_document)
        }
    }
}
