package co.qualerex.site.checkin

/** What started a check-in; the API records it as the check-in method (checkin.CheckInMappersKt). */
enum class CheckInTrigger { NEARBY_SCREEN, INVITATION, NOTIFICATION, QR, NFC, AUTO, PUSH }
