package co.qualerex.site.checkout

import co.qualerex.api.CheckOutMethod

/** What started a check-out; the check-out method sent to the backend follows from it. */
enum class CheckOutTrigger {
    MANUAL,
    DIALOG,
    NOTIFICATION,
    QR,
    NFC,
    AUTO_ELECTED,
    AUTO_ENFORCED;

    fun toCheckOutMethod(): CheckOutMethod = when (this) {
        MANUAL, DIALOG, NOTIFICATION -> CheckOutMethod.MANUAL
        QR -> CheckOutMethod.QR
        NFC -> CheckOutMethod.NFC
        AUTO_ELECTED, AUTO_ENFORCED -> CheckOutMethod.AUTO
    }
}
