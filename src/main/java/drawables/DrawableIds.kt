package drawables

import co.qualerex.R

/** Drawable ids of the approval-history items. */
object DrawableIds {
    val avatarPlaceholder = R.drawable.ic_avatar_placeholder
    val statusApproved = R.drawable.ic_status_approved
    val statusDenied = R.drawable.ic_status_denied
}
