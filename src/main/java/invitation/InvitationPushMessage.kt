package invitation

import co.qualerex.api.Invitation
import push.PushMessage

/** A push telling that the user's invitations changed. */
class InvitationPushMessage : PushMessage<Invitation>
