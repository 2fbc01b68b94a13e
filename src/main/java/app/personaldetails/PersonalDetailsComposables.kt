/*
 * Supplies reusable Compose content lambdas for the personal details screen: its title text and a
 * verification badge in verified and unverified forms.
 */
package app.personaldetails

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.R
import co.qualerex.identity.VerificationStatusBadge

object PersonalDetailsComposables {
    val titleContent: @Composable () -> Unit = {
        Text(stringResource(R.string.PersonalDetails))
    }

    /**
     * Both badges come from one composable and differ only in the isVerified flag.
     */
    val verifiedIndicatorContent: @Composable () -> Unit = {
        VerificationStatusBadge(isVerified = true)
    }

    val errorIndicatorContent: @Composable () -> Unit = {
        VerificationStatusBadge(isVerified = false)
    }
}
