package co.qualerex.mobile

/** The device-integrity dialog to show, if any. */
enum class DialogType {
    NONE,
    JAILBROKEN,
    EMULATOR,
}
