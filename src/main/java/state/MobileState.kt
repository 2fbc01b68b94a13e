package state

/**
 * State of the launcher activity's view model; it holds nothing yet beyond its events and dialog.
 */
class MobileState
