/*
 * Holds the immutable state of a pass screen: a loading flag, an optional error and, once loaded,
 * either an idle check-in or a checked-in bundle of user, pass, pass details and widget data.
 * Nested data classes carry each part, and several override toString so that logging them prints
 * fixed placeholder text in place of personal fields.
 */
package co.qualerex.mypass

import co.qualerex.domain.VisitorTypeColor
import widget.WidgetData
import geo.Circle
import java.time.Instant
import okhttp3.HttpUrl

/**
 * The defaults describe the first frame, which is loading with no data and no error; nothing here
 * stops data and error from being set together.
 */
data class MyPassState(
    val data: CheckInState? = null,
    val isLoading: Boolean = true,
    val error: Error? = null,
) {

    /**
     * Idle carries no payload and only CheckedIn holds content, so consumers must branch on the
     * subtype.
     */
    sealed interface CheckInState {
        object Idle : CheckInState

        data class CheckedIn(
            val user: User,
            val pass: Pass,
            val passInfo: PassInfo,
            val shouldShowCredentialDialog: Boolean,
            val widgetData: WidgetData
        ) : CheckInState
    }

    data class Error(val exception: Exception)

    data class User(
        val firstName: String,
        val lastName: String,
        val photoUrl: HttpUrl?,
    ) {
        /**
         * Every field is replaced by a placeholder, so logging a User shows neither the names nor
         * the photo URL.
         */
        override fun toString() = "User(" +
            "firstName=██, " +
            "lastName=██, " +
            "photoUrl=██" +
            ")"
    }

    data class PassInfo(
        val heading: String,
        val sections: List<Section>,
        val workflows: List<Workflow>,
        val links: List<Link>,
        val contacts: List<Contact>,
        val documents: List<Document>,
        val hasFormResponse: Boolean,
    ) {
        sealed interface Section {
            data class Text(
                val title: String,
                val text: String,
            ) : Section

            data class Image(
                val title: String,
                val url: HttpUrl,
            ) : Section
        }

        data class Workflow(val name: String, val url: HttpUrl)

        data class Link(val name: String, val url: HttpUrl)

        data class Contact(val name: String, val details: String?) {
            /**
             * The name stays visible while details is hidden, whether or not details is null.
             */
            override fun toString() = "Contact(" +
                "name=$name, " +
                "details=██" +
                ")"
        }

        data class Document(val name: String, val url: HttpUrl)
    }

    data class Pass(
        val site: Site,
        val visitorType: VisitorType,
        val status: Status,
        val expires: Instant,
        val host: Host?,
        val barcode: Barcode?,
        val credential: Credential?,
        val webLink: WebLink?,
    ) {
        /**
         * Both states hold an Instant, and what moment it marks is decided by whoever builds the
         * Status.
         */
        sealed interface Status {
            data class Active(val instant: Instant) : Status
            data class Pending(val instant: Instant) : Status
        }

        data class Barcode(val shortCode: String, val data: String)

        data class WebLink(val url: HttpUrl)

        data class Credential(
            val providerId: String,
            val vendor: String,
            val type: String,
        )

        data class Site(
            val id: String,
            val name: String,
            val address: String?,
            val circle: Circle,
            val logoUrl: HttpUrl?,
        ) {
            /**
             * Only the address is hidden; the id, name, circle and logo URL print as usual.
             */
            override fun toString() = "Site(" +
                "id=$id, " +
                "name=$name, " +
                "address=██, " +
                "circle=$circle, " +
                "logoUrl=$logoUrl" +
                ")"
        }

        data class VisitorType(val name: String, val color: VisitorTypeColor)

        data class Host(
            val firstName: String,
            val lastName: String,
            val groupName: String,
            val photoUrl: HttpUrl?,
        ) {
            /**
             * groupName is the one field printed, while both names and the photo URL are hidden.
             */
            override fun toString() = "Host(" +
                "firstName=██, " +
                "lastName=██, " +
                "groupName=$groupName, " +
                "photoUrl=██" +
                ")"
        }
    }
}
