/*
 * Subclass of ComposeFragment that adds no members or overrides of its own.
 */
package co.qualerex.checkin

import co.qualerex.compose.fragment.ComposeFragment

class StubFragment : ComposeFragment()
