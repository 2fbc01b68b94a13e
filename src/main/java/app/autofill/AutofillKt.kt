/*
 * Tells the platform autofill service the current session is finished, doing nothing when that
 * service is unavailable.
 */
package app.autofill

import android.content.Context
import android.view.autofill.AutofillManager
import androidx.core.content.ContextCompat

fun Context.commitAutofill() {
  ContextCompat.getSystemService(this, AutofillManager::class.java)?.commit()
}
