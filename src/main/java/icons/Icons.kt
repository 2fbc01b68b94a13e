/*
 * Each object is its own naming table of drawable ids, read as plain vals; the tables overlap on
 * some drawables instead of sharing one constant.
 */
package icons

import co.qualerex.R

// Drawable ids of the icons the screens show, by the table names they use.

object AppIcons {
    /**
     * Same drawable as DialogIcons.ERROR and Drawables.errorIcon, so changing ic_error changes all
     * three.
     */
    val Error = R.drawable.ic_error
}

object ChoiceIcons {
    val dropdown = R.drawable.ic_dropdown
}

object DialogIcons {
    val BUSINESS = R.drawable.ic_dialog_business
    val DOCUMENT = R.drawable.ic_dialog_document
    val ERROR = R.drawable.ic_error
    val LOCATION = R.drawable.ic_dialog_location
    val LOCATION_OFF = R.drawable.ic_dialog_location_off
    val PERSON = R.drawable.ic_dialog_person
    val WARNING = R.drawable.ic_warning
}

object DrawableIds {
    val ic_insurance = R.drawable.ic_insurance
    val ic_photo_id = R.drawable.ic_photo_id
}

object Drawables {
    val errorIcon = R.drawable.ic_error
}

object IconIds {
    val credentialSetup = R.drawable.ic_credential_setup
    val emptyNotice = R.drawable.ic_empty_notice
}
