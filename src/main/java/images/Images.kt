package images

import co.qualerex.R

// Drawable ids of the pictures the screens show, by the table names they use.

object DrawableIds {
    val emptyLocation = R.drawable.ic_empty_location
}

object Drawables {
    val photoBadge = R.drawable.ic_photo_badge
    val photoPlaceholder = R.drawable.ic_photo_placeholder
}
