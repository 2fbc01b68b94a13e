package y6

import co.qualerex.verifymobile.updatemobile.MobileFormError
import co.qualerex.verifymobile.updatemobile.UpdateMobileResult

/** The update-mobile form. */
data class UpdateMobileState(
    val mobile: String = "",
    val error: MobileFormError? = null,
    val result: UpdateMobileResult? = null,
    val isLoading: Boolean = false,
)
