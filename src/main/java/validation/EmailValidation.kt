package validation

import android.util.Patterns

/** True for a well-formed email address. */
fun String.isValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
