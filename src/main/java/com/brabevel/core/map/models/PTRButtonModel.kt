package com.brabevel.core.map.models

import android.content.Context
import com.brabevel.core.map.views.helper_views.PTRDialog

/**
 * A dialog button: its title and what it does (after the dialog is dismissed).
 */
class PTRButtonModel(val titleStringId: Int, val action: (() -> Unit)?) {
    internal fun toPTRDialogButtonModel(context: Context): PTRDialog.PtrDialogButtonModel =
        PTRDialog.PtrDialogButtonModel(context.getString(titleStringId)) { dialog, _ ->
            dialog.dismiss()
            action?.invoke()
        }
}
