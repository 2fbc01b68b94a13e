package com.brabevel.core.map.views.helper_views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * The SDK's message dialog: an image, a title, a message and up to two buttons.
 */
class PTRDialog(context: Context, model: PtrDialogModel, private val id: String? = null) : AlertDialog(context) {

    /** The identifier the dialog was shown under, if any. */
    fun getId(): String? = id

    class PtrDialogModel(
        val drawableResId: Int,
        val title: String?,
        val message: String?,
        val primaryButtonModel: PtrDialogButtonModel?,
        val secondaryButtonModel: PtrDialogButtonModel?,
        val errorCode: String? = null
    )

    class PtrDialogButtonModel(val title: String?, val action: (DialogInterface, Int) -> Unit)

    init {
        if (model.drawableResId != 0) setIcon(model.drawableResId)
        setTitle(model.title)
        setMessage(listOfNotNull(model.message, model.errorCode).joinToString("\n"))
        model.primaryButtonModel?.let { button -> setButton(BUTTON_POSITIVE, button.title) { d, w -> button.action(d, w) } }
        model.secondaryButtonModel?.let { button -> setButton(BUTTON_NEGATIVE, button.title) { d, w -> button.action(d, w) } }
    }
}
