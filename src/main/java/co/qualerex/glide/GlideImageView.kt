package co.qualerex.glide

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import okhttp3.HttpUrl

/** An image view that shows the picture at a URL, loaded by Glide. */
class GlideImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Shows the image at [url]; null clears it. */
    fun setUrl(url: HttpUrl?) {
        Glide.with(this).load(url?.toString()).into(this)
    }
}
