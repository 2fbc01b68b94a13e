package co.qualerex.accesscontrol

/** The status a credential badge shows. */
public enum class StatusBadgeStatus {
  Active,
  Provisioning,
  Issuing,
  Installing,
  Deactivated,
}
