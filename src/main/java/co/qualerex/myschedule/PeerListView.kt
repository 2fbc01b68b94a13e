/*
 * Horizontal row of overlapping peer avatars, rebuilt on each setPeers call. A peer with a photo
 * URL shows the photo, and any other peer shows their initials. Each item after the first is
 * pulled left over its neighbour. Past the ninth peer, one counter item shows how many were left
 * out. In the layout editor, fifteen sample peers are shown, giving nine avatars and a counter of
 * 6.
 */
package co.qualerex.myschedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import schedulebinding.PeerInitialsItemBinding
import schedulebinding.PeerPhotoItemBinding
import scheduleres.R
import viewutil.layoutInflater

class PeerListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        if (isInEditMode) {
            setPeers((1..15).map { Peer("A", "B", null) })
        }
    }

    /**
     * A negative left margin slides the view over the previous item; the other margins are kept.
     * The cast relies on the LinearLayout parent giving margin layout params.
     */
    private fun applyOverlap(view: View) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        with(layoutParams) {
            setMargins(
                -view.resources.getDimensionPixelSize(R.dimen.peer_overlap),
                topMargin,
                rightMargin,
                bottomMargin
            )
        }
        // Setting the params back makes the view pick up the changed margin.
        view.layoutParams = layoutParams
    }

    // Shows at most nine peers; the rest are summed up in a counter.
    fun setPeers(peers: List<Peer>) {
        removeAllViews()

        for ((i, peer) in peers.take(9).withIndex()) {
            val binding = if (peer.photoUrl != null) {
                PeerPhotoItemBinding.inflate(layoutInflater, this, true).also {
                    it.photo.setUrl(peer.photoUrl)
                    it.photo.clipToOutline = true
                }
            } else {
                val binding = PeerInitialsItemBinding.inflate(layoutInflater, this, true)
                binding.initialsText.text = initials(peer.firstName, peer.lastName)
                binding
            }
            // The first avatar keeps its margin, so the row starts flush.
            if (i > 0) {
                applyOverlap((binding.root))
            }
        }
        // For example, 12 peers leave 3 for the counter; 9 or fewer give zero or less, so no
        // counter is added.
        val remainingPeers = peers.size - 9
        if (remainingPeers <= 0) return
        PeerInitialsItemBinding.inflate(layoutInflater, this, true).also {
            applyOverlap(it.root)
            it.initialsText.text = resources.getString(R.string.remaining_peers, remainingPeers)
            it.initialsText.clipToOutline = true
        }
    }
}
