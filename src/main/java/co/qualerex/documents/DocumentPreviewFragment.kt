/*
 * Shows a downloaded document in either a zoomable image view or a PDF view, driven by states from
 * DocumentPreviewViewModel. onCreate hands the navigation args to the view model.
 * onActivityCreated then sets up the toolbar, whose delete item asks for confirmation before
 * calling deleteDocument, and observes the state stream. Each state toggles which of the loading,
 * error, image and PDF views are visible, and Deleted pops the back stack. The image view gets its
 * decoders from injected providers through companion helpers, which call get() each time the view
 * asks for a decoder.
 */
package co.qualerex.documents

import co.qualerex.BindingFragment
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.qualerex.DialogStrings
import co.qualerex.ErrorMapper
import co.qualerex.MenuIds
import co.qualerex.MenuResources
import co.qualerex.api.FileType
import co.qualerex.databinding.DocumentPreviewFragmentBinding
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import decoders.BitmapDecoderFactory
import decoders.RegionDecoderFactory
import insets.InsetMode
import insets.InsetType
import insets.ViewInsets
import java.io.File
import javax.inject.Provider
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ui.Do
import ui.setupToolbar

class DocumentPreviewFragment : BindingFragment<DocumentPreviewFragmentBinding>(
	DocumentPreviewFragmentBinding::inflate
) {

	private val logger: Logger = LoggerFactory.getLogger(DocumentPreviewFragment::class.java.name)

	private val args by navArgs<DocumentPreviewArgs>()

	private val viewModel by viewModels<DocumentPreviewViewModel>()

	/**
	 * The lateinit fields must be set before use: errors before any Error state arrives, and the
	 * providers before an image is shown.
	 */
	lateinit var errors: ErrorMapper

	lateinit var regionDecoderProvider: Provider<RegionDecoderFactory>

	lateinit var bitmapDecoderProvider: Provider<BitmapDecoderFactory>

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The nav controller is captured here so the Deleted state can pop the back stack.
		findNavController().also { navController ->
			binding.toolbarLayout.toolbar.setupToolbar(
				titleRes = args.titleRes,
				menuResId = MenuResources.DOCUMENT,
				true
			) { itemId ->
				when (itemId) {
					MenuIds.DELETE -> {
						AlertDialog.Builder(requireContext())
							.setTitle(DialogStrings.title)
							.setPositiveButton(DialogStrings.positive) { _, _ ->
								viewModel.deleteDocument()
							}
							.setNegativeButton(DialogStrings.negative) { _, _ -> }
							.show()
						// Returning true marks the delete item as handled, and every other id
						// returns false.
						true
					}
					else -> false
				}
			}
			// Observing with viewLifecycleOwner stops updates once the view is destroyed, even
			// though the fragment itself lives on.
			viewModel.getStateLiveData().observe(viewLifecycleOwner) { state ->
				Do exhaustive when (state) {
					DocumentPreviewViewModel.ViewState.Idle -> showLoadingState()
					is DocumentPreviewViewModel.ViewState.Downloaded -> showDocument(state.file)
					is DocumentPreviewViewModel.ViewState.Error -> showError(state.t)
					// Loading only shows the overlay and leaves the other views as they are; only
					// showError hides the overlay again.
					DocumentPreviewViewModel.ViewState.Loading -> showLoadingOverlay()
					DocumentPreviewViewModel.ViewState.Deleted -> navController.popBackStack()
				}
			}
		}
	}

	private fun showLoadingOverlay() {
		binding.fragmentLoadingOverlay.loadingView.isVisible = true
	}

	private fun showLoadingState() {
		binding.documentPreviewLoading.isVisible = true
		binding.documentPreviewError.isVisible = false
		binding.documentPreviewImage.isVisible = false
		binding.documentPreviewPdf.isVisible = false
	}

	private fun showError(throwable: Throwable) {

		// The guard skips building the message string when error logging is off.
		if (logger.isErrorEnabled) {
			logger.error("Error previewing document: ${args.documentName}", throwable)
		}

		binding.documentPreviewLoading.isVisible = false
		binding.documentPreviewError.isVisible = true
		binding.documentPreviewImage.isVisible = false
		binding.documentPreviewPdf.isVisible = false
		binding.fragmentLoadingOverlay.loadingView.isVisible = false

		val errorInfo = errors.map(throwable)

		// The error text is the mapped title, then a blank line, then the message.
		binding.documentPreviewError.text = buildString {
			append(errorInfo.title)
			append("\n\n")
			append(errorInfo.message)
		}
	}

	private fun showDocument(file: File) {
		binding.documentPreviewLoading.isVisible = false
		binding.documentPreviewError.isVisible = false
		// For any other file type, neither viewer's visibility is changed; only the loading and
		// error views are hidden.
		when (args.fileType) {
			FileType.IMAGE -> {
				binding.documentPreviewPdf.isVisible = false
				binding.documentPreviewImage.apply {
					isVisible = true
					// Inside apply, plain `this` is the image view, so the qualified this passes
					// the fragment to the helper.
					setBitmapDecoderFactory { createBitmapDecoder(this@DocumentPreviewFragment) }
					setRegionDecoderFactory { createRegionDecoder(this@DocumentPreviewFragment) }
					setPanEnabled(true)
					setZoomEnabled(true)
					// Tiles are not loaded below the default density of 160 dpi.
					setMinimumTileDpi(DECODER_DPI_REDUCTION)
					// This caps zoom at 40 times the image's native scale.
					maxScale = MAX_ZOOM_SCALE
					setImage(ImageSource.uri(Uri.fromFile(file)))
				}
			}
			FileType.PDF -> {
				binding.documentPreviewImage.isVisible = false
				binding.documentPreviewPdf.apply {
					isVisible = true
					initWithFile(file)
				}
			}
			else -> {}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The args are passed on every onCreate, including after the fragment is recreated.
		viewModel.onArgsSet(args)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// System insets are applied as padding on all sides of the root view.
		ViewInsets.apply(view, InsetType.ALL, InsetMode.PADDING)
	}

	companion object {
		// Minimum DPI at which image tiles are loaded
		private const val DECODER_DPI_REDUCTION = DisplayMetrics.DENSITY_DEFAULT

		private const val MAX_ZOOM_SCALE = 40f


		/**
		 * These helpers take the fragment as a parameter because the companion has no instance of
		 * its own; each call asks the provider for a decoder.
		 */
		private fun createRegionDecoder(fragment: DocumentPreviewFragment): ImageRegionDecoder {
			return fragment.regionDecoderProvider.get()
		}

		private fun createBitmapDecoder(fragment: DocumentPreviewFragment): ImageDecoder {
			return fragment.bitmapDecoderProvider.get()
		}
	}
}
