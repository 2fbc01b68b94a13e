package co.qualerex.site.checkin

/** What started a check-in; the check-in method sent to the backend follows from it. */
enum class CheckInTrigger {
    NEARBY_SCREEN,
    INVITATION,
    NOTIFICATION,
    QR,
    NFC,
    AUTO,
    PUSH,
}
