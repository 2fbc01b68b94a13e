package co.qualerex.profile

/** A screen that its content can close (EditProfileActivity, for the form it hosts). */
interface ScreenCloseListener {
    fun closeScreen()
}
