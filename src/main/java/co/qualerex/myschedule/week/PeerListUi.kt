/*
 * Fills a LinearLayout from PeerListData with a title row of site name and date, then one text row
 * for each peer.
 */
package co.qualerex.myschedule.week

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The peers sheet: the site and day, then one row per peer. */
object PeerListUi {
    fun bind(fragment: Fragment, state: PeerListData, root: LinearLayout) {
        // Clearing first lets bind run again on the same root without stacking old rows under the
        // new ones.
        root.removeAllViews()
        val context = fragment.requireContext()
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px, and rows use half of it, 16
        // px, above and below.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val date = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(state.date)
        root.addView(TextView(context).apply {
            text = "${state.site.name} · $date"
            setPadding(padding, padding, padding, padding / 2)
            textSize = 18f
            tag = "peerListTitle"
        })
        state.peers.forEach { peer ->
            root.addView(TextView(context).apply {
                text = "${peer.firstName} ${peer.lastName}"
                setPadding(padding, padding / 2, padding, padding / 2)
                // Peer rows are tagged with the peer id and the title with a fixed tag, so each
                // row can be found by findViewWithTag.
                tag = peer.id
            })
        }
    }
}
