package co.qualerex.identity

/** A change to the user's documents that UserProfileService.dispatch carries out. */
sealed interface OnboardingState {
    object DeleteInsurance : OnboardingState

    object DeletePhotoId : OnboardingState
}
