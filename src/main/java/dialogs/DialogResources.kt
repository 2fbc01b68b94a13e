package dialogs

import co.qualerex.R

/** The texts of the app's message dialogs. */
object DialogResources {
    val SIGNUP_SUCCESS: Int = R.string.signup_success
}
