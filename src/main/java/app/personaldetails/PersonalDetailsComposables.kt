package app.personaldetails

import E0.e_2
import U.s0_2
import androidx.compose.runtime.Composable
import app.res.R
import co.qualerex.identity.VerificationStatusBadge

/**
 * Each lambda is held once as a val, so every caller reuses the same instance.
 */
object PersonalDetailsComposables {
    val titleContent: @Composable () -> Unit = {
        s0_2.c(e_2.b(R.string.PersonalDetails))
    }

    val verifiedIndicatorContent: @Composable () -> Unit = {
        VerificationStatusBadge(isVerified = true)
    }

    val errorIndicatorContent: @Composable () -> Unit = {
        VerificationStatusBadge(isVerified = true)
    }
}
