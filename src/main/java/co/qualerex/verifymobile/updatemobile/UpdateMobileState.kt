package co.qualerex.verifymobile.updatemobile

/** The update-mobile form. */
data class UpdateMobileState(
    val mobile: String = "",
    val error: MobileFormError? = null,
    val result: UpdateMobileResult? = null,
    val isLoading: Boolean = false,
)
