// Stands in for the device's SMS retriever (Play services), which would hand over the
// verification SMS; no SMS reaches this host, so none is read and the code is typed.
package co.qualerex.verifymobile

object DeviceSmsService : SmsService {
    override suspend fun readSmsCode(): String? = null
}
