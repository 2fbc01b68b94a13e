/*
 * Fills an EmptyView with an error icon, title and message, using the network resources when the
 * classifier flags a network error and the generic ones otherwise.
 */
package app.emptystate

import co.qualerex.empty.EmptyView
import errors.ErrorClassifier
import icons.IconResources
import app.res.ResourceIds

fun EmptyView.showError(exception: Throwable) {
    if (ErrorClassifier.isNetworkError(exception)) {
        setIconResource(IconResources.networkIcon)
        setTitleResource(ResourceIds.networkErrorTitle)
        setMessageResource(ResourceIds.networkErrorMessage)
    } else {
        setIconResource(IconResources.errorIcon)
        setTitleResource(ResourceIds.errorTitle)
        setMessageResource(ResourceIds.errorMessage)
    }

    // Set after either branch, so both cases share one button label.
    setButtonLabelResource(ResourceIds.errorButtonLabel)
}
