package dialog

import androidx.appcompat.app.AlertDialog

typealias DialogBuilder = AlertDialog.Builder
