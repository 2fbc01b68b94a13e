/*
 * Marks an Outcome as requested for one provider, named by providerId.
 */
package app.sitesettings

data class Requested(val providerId: String): Outcome
