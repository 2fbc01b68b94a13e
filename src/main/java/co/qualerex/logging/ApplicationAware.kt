package co.qualerex.logging

import android.app.Application

/** An appender that needs the Application; the log configuration hands it over before activating it. */
interface ApplicationAware {
    fun setApplication(application: Application)
}
