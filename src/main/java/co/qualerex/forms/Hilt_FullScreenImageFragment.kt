package co.qualerex.forms

/** Base of the full-screen image: a Compose screen with nothing to inject. */
abstract class Hilt_FullScreenImageFragment : ComposeContentFragment()
