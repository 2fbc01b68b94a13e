package controllers

object ExitSiteDialogController {
    /** The view creators a widget's list component registers for the items of type I. */
    class RecyclerConfig<I> {
        val creators = mutableListOf<Any>()

        fun register(creator: Any) {
            creators += creator
        }
    }
}
