package co.qualerex.invitations

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import app.injection.SingletonComponent
import co.qualerex.api.Invitation
import dagger.hilt.EntryPoints

/** Receives an invitation's alarms and hands the invitation to the app's alarm stream. */
class InvitationAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bytes = intent.getByteArrayExtra(EXTRA_INVITATION) ?: return
        val parcel = Parcel.obtain()
        val invitation = try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            Invitation(parcel)
        } finally {
            parcel.recycle()
        }
        EntryPoints.get(context.applicationContext, SingletonComponent::class.java).invitationAlarmStream().accept(invitation)
    }

    companion object {
        private const val EXTRA_INVITATION = "invitation"

        /** The alarm when the invitation ends. */
        fun invitationIntent(context: Context, invitation: Invitation) = pendingIntent(context, "invitation", invitation)

        /** The alarm when the invitation's reminder window opens. */
        fun reminderIntent(context: Context, invitation: Invitation) = pendingIntent(context, "reminder", invitation)

        /**
         * The data URI names the kind and the invitation, so each alarm has its own PendingIntent and
         * cancelling finds it. The invitation goes as bytes: the system holding the alarm cannot read
         * the app's own Parcelable classes.
         */
        private fun pendingIntent(context: Context, kind: String, invitation: Invitation): PendingIntent {
            val parcel = Parcel.obtain()
            val bytes = try {
                invitation.writeToParcel(parcel, 0)
                parcel.marshall()
            } finally {
                parcel.recycle()
            }
            val intent = Intent(context, InvitationAlarmReceiver::class.java)
                .setData(Uri.fromParts("invitation", "$kind/${invitation.id}", null))
                .putExtra(EXTRA_INVITATION, bytes)
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
