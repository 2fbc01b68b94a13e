package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

/**
 * The controller of the nav host that holds this fragment's own host (the outer graph), so a tab's
 * screen can open a screen over the whole shell. Without an outer host it is the fragment's own.
 */
fun Fragment.findHostNavController(): NavController {
    var parent = parentFragment
    var hosts = 0
    while (parent != null) {
        if (parent is NavHostFragment && ++hosts == 2) return parent.navController
        parent = parent.parentFragment
    }
    return findNavController()
}
