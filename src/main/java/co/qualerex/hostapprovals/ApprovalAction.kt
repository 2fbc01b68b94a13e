package co.qualerex.hostapprovals

/** The host's answer chosen on a pass-approval notification, carried into the pass details. */
enum class ApprovalAction { APPROVE, DECLINE }
