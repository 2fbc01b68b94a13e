package co.qualerex.onboarding

import co.qualerex.routing.BackendSetting

/** The terms of service and privacy policy pages, served by the backend the app talks to. */
object LegalUrls {
    private const val DEFAULT_BACKEND = "http://127.0.0.1:8080/"

    private fun base(): String = System.getProperty(BackendSetting.PROPERTY) ?: DEFAULT_BACKEND

    fun getTerms(): String = base() + "legal/terms"

    fun getPrivacy(): String = base() + "legal/privacy"
}
