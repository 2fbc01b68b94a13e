/*
 * Read-only form field that shows the field's image URI in a subsampling scale view and forwards
 * taps to onFixedImageClick. Its decoder factories come from injected instance sources, so
 * injection must be done before onFinishInflate runs. Binding and clearing both just reload the
 * image from the current field.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint
import databinding.FormFixedImageViewBinding
import di.InstanceSource
import imaging.BitmapImageDecoder
import imaging.GlideRegionDecoder
import javax.inject.Inject
import ui.layoutInflater

@AndroidEntryPoint
class FormFixedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<FormField.ImageField, Unit>(context, attrs, defStyleAttr) {

    @Inject
    lateinit var imageDecoder: InstanceSource<BitmapImageDecoder>

    @Inject
    lateinit var glideRegionDecoder: InstanceSource<GlideRegionDecoder>

    private val binding = FormFixedImageViewBinding.inflate(layoutInflater, this)

    var onFixedImageClick: () -> Unit = NoOpClickAction

    override fun onFieldCleared() {
        refreshImage()
    }

    override fun bindField(field: FormField.ImageField) {
        refreshImage()
    }

    private fun onImageClicked(view: View) {
        onFixedImageClick()
    }

    /**
     * With no field or no URI the view is recycled instead, which releases its previous image.
     */
    private fun refreshImage() {
        field?.content()?.let { uri ->
            binding.scaleImageView.setImage(ImageSource.uri(uri))
        } ?: run {
            binding.scaleImageView.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        with(binding.scaleImageView) {
            // These are method references, so a decoder is fetched from the source each time the
            // view asks for one.
            setBitmapDecoderFactory(imageDecoder::get)
            setRegionDecoderFactory(glideRegionDecoder::get)

            setMinimumTileDpi(160)
        }

        with(binding.imageClickArea) {
            setOnClickListener(::onImageClicked)
        }
    }

    /**
     * Default handler, so taps do nothing until a caller assigns one.
     */
    private object NoOpClickAction : () -> Unit {
        override fun invoke() = Unit
    }
}
