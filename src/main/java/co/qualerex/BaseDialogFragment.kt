package co.qualerex

import androidx.appcompat.app.AppCompatDialogFragment

/** The dialogs' base: an AppCompat dialog fragment. */
abstract class BaseDialogFragment : AppCompatDialogFragment()
