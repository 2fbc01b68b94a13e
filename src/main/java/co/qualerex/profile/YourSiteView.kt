/*
 * Shows a site's name, its image and a comma-separated list of localized flag labels. It rebinds
 * whenever `site` is assigned a different value, and null clears all three views.
 */
package co.qualerex.profile

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import co.qualerex.DialogStrings
import co.qualerex.databinding.YourSiteViewBinding
import co.qualerex.util.layoutInflater
import kotlin.properties.Delegates

class YourSiteView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
  private val binding: YourSiteViewBinding

  init {
    // Inflated in `init`, which runs before the `site` property is initialized, so `binding` is
    // ready whenever the observer fires.
    binding = YourSiteViewBinding.inflate(layoutInflater, this)
  }

  /**
   * The observer runs after every assignment, but the views change only when the old and new
   * values differ by equals.
   */
  var site: YourSite? by Delegates.observable<YourSite?>(null) { _, oldSite, newSite ->
    if (oldSite != newSite) {
      if (newSite == null) {
        binding.siteNameTextView.text = null
        binding.siteImageView.setUri(null)
        binding.siteTagsTextView.text = null
      } else {
        binding.siteNameTextView.text = newSite.name()
        binding.siteImageView.setUri(newSite.imageUri())
        // Labels are added in a fixed order: VIP, secure, private, guest. With only VIP and guest
        // set, the text reads "<vip label>, <guest label>" using `joinToString`'s default ", "
        // separator. Secure is compared with true, so a null value counts as not set.
        val flags = newSite.flags()
        val flagNames = mutableListOf<String>()
        if (flags.isVip()) {
          flagNames.add(context.getString(DialogStrings.siteVip))
        }
        if (flags.isSecure() == true) {
          flagNames.add(context.getString(DialogStrings.siteSecure))
        }
        if (flags.isPrivate()) {
          flagNames.add(context.getString(DialogStrings.sitePrivate))
        }
        if (flags.isGuest()) {
          flagNames.add(context.getString(DialogStrings.siteGuest))
        }
        binding.siteTagsTextView.text = flagNames.joinToString()
      }
    }
  }
}
