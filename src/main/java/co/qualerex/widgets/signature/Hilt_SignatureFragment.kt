package co.qualerex.widgets.signature

import android.app.Application
import android.content.Context
import co.qualerex.api.device.DeviceType
import co.qualerex.forms.ComposeContentFragment

/** Base of the signature screen: its view-model factory, and the phone layout (this app runs on phones). */
abstract class Hilt_SignatureFragment : ComposeContentFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val application = context.applicationContext as Application
        (this as SignatureFragment).viewModelFactory =
            SignatureViewModel.Factory { label, uri -> SignatureViewModel(application, label, uri) }
        deviceType = DeviceType.MOBILE
    }
}
