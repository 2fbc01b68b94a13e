package co.qualerex.site.checkout

/** What started a check-out. */
enum class CheckOutTrigger { MANUAL, DIALOG, NOTIFICATION, AUTO_ELECTED, AUTO_ENFORCED, QR, NFC }
