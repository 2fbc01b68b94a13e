/*
 * Applies the same error mapping to the inline view: network failures get the network icon and
 * texts, and every other throwable gets the generic error set.
 */
package app.emptystate

import co.qualerex.empty.InlineEmptyView
import errors.ErrorClassifier
import icons.IconResources
import app.res.ResourceIds

fun InlineEmptyView.showError(exception: Throwable) {
    if (ErrorClassifier.isNetworkError(exception)) {
        setIconResource(IconResources.networkIcon)
        setTitleResource(ResourceIds.networkErrorTitle)
        setMessageResource(ResourceIds.networkErrorMessage)
    } else {
        setIconResource(IconResources.errorIcon)
        setTitleResource(ResourceIds.errorTitle)
        setMessageResource(ResourceIds.errorMessage)
    }

    // The button label does not depend on the kind of error.
    setButtonLabelResource(ResourceIds.errorButtonLabel)
}
