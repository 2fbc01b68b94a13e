package app.about

import app.origo.coroutines.RegistrationResult

/**
 * Translates from the [RegistrationResult] model to the [AboutState] model.
 */
fun RegistrationResult.Registration.MobileKey.toMobileKey(): AboutState.MobileKey {
  // Only cardNumber is carried into the about-screen model.
  return AboutState.MobileKey(cardNumber)
}
