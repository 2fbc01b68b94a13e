package co.qualerex.site.checkout

import co.qualerex.api.CheckOutMethod

/** What started a check-out; the check-out method sent to the backend follows from it. */
enum class CheckOutTrigger {
    MANUAL, DIALOG, NOTIFICATION, AUTO_ELECTED, AUTO_ENFORCED, QR, NFC;

    fun toCheckOutMethod(): CheckOutMethod = when (this) {
        MANUAL, DIALOG -> CheckOutMethod.MANUAL
        NOTIFICATION -> CheckOutMethod.NOTIFICATION
        AUTO_ELECTED, AUTO_ENFORCED -> CheckOutMethod.AUTO
        QR -> CheckOutMethod.QR
        NFC -> CheckOutMethod.NFC
    }
}
