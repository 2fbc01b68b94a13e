package results

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Hands [result] back to the screen that opened [fragment], under [key]. */
fun setNavigationResult(fragment: Fragment, key: String, result: Bundle) {
    fragment.parentFragmentManager.setFragmentResult(key, result)
}
