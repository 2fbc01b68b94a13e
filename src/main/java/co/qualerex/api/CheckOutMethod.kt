package co.qualerex.api

/** How a check-out was made, as the backend records it ("signoutMethod"). */
enum class CheckOutMethod { MANUAL, QR, NFC, AUTO }
