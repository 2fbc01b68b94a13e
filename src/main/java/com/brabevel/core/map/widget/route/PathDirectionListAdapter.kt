/*
 * Feeds a RecyclerView list of route steps. Submitted nodes become direction or distance rows,
 * plus one extra row, always last and backed by no node, that shows a pulsing user pin. The view
 * type chosen for each position picks the holder class. Each holder's bind then reads its node
 * from the adapter by position and casts it to the variant its type implies. PathNodeDiffCallback
 * decides which rows change when a new list is submitted.
 */
package com.brabevel.core.map.widget.route

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.PathDirectionIcons
import com.brabevel.core.R
import com.brabevel.core.map.util.inflate
import com.brabevel.core.map.util.setResText
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.NodeType
import com.brabevel.core.pathfinding.model.PathDirectionType

internal class PathDirectionListAdapter: ListAdapter<RouteStepNode, PathNodeViewHolder>(PathNodeDiffCallback()) {

    companion object {
        private const val ITEM_DEFAULT = 0
        private const val ITEM_DISTANCE = 1
        private const val ITEM_USER_POSITION = 2
        private const val SCALING_FACTOR = 0.8f
    }

    /**
     * One row more than the submitted list for the trailing user pin; for example, 3 nodes give 4
     * rows, and an empty list gives just the pin.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        // This is checked first because the last position has no node, so calling getItem there
        // would read past the submitted list.
        val isLastPosition = position == itemCount - 1

        return when {
            isLastPosition -> ITEM_USER_POSITION
            // Every other node is a PathNode, since RouteStepNode has only two variants; that is
            // why PathDirectionViewHolder's cast holds.
            getItem(position) is RouteStepNode.DistanceNode -> ITEM_DISTANCE
            else -> ITEM_DEFAULT
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PathNodeViewHolder = when(viewType) {
        ITEM_DISTANCE -> DistanceViewHolder(parent.inflate(R.layout.item_duration_view))
        ITEM_USER_POSITION -> UserPinViewHolder(parent.inflate(R.layout.item_user_position))
        else -> PathDirectionViewHolder(parent.inflate(R.layout.item_path_direction))
    }

    /**
     * Each holder fetches its own node through getItem, so only the position is passed.
     */
    override fun onBindViewHolder(holder: PathNodeViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Forwards to the base implementation, which ignores payloads and does a full bind through the
     * two-argument overload.
     */
    override fun onBindViewHolder(holder: PathNodeViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    inner class PathDirectionViewHolder(view: View): PathNodeViewHolder(view) {

        private val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        private val directionIconImageView: ImageView = view.findViewById(R.id.pathDirectionImageView)

        override fun bind(position: Int) {
            val node = getItem(position) as RouteStepNode.PathNode

            itemView.contentDescription = node.pathDirection.hashCode().toString()

            val directionType = node.pathDirection.directionType

            // Holders are recycled and the portal branch shrinks the icon, so scale is reset first
            // or a reused row would keep the smaller size.
            directionIconImageView.scaleX = 1f
            directionIconImageView.scaleY = 1f

            // Three cases: non-portal steps take their icon from the direction type,
            // inter-facility portals show a train, and other portals pick an icon from the node
            // type and are drawn smaller.
            when {
                !node.pathDirection.isPortalType -> {
                    titleTextView.text = node.pathDirection.message
                    directionIconImageView.setImageResource(
                        PathDirectionIcons.iconFor(node.pathDirection.directionType)
                    )
                }
                directionType == PathDirectionType.InterFacilityPortal -> {
                    titleTextView.text = node.pathDirection.message
                    directionIconImageView.setImageResource(R.drawable.train_3x)
                }

                else -> {
                    with(node.pathDirection) {
                        val nodeType = this.nodeType

                        Plog.v(
                            "Direction type ($directionType) Node type $nodeType"
                        )

                        // Several node types share one icon: Unknown and Regular both walk, both
                        // lift kinds use the lift icon, and the four stair kinds use stairs; any
                        // type not listed falls back to the generic icon.
                        when (nodeType){
                            NodeType.Unknown -> {
                                directionIconImageView.setImageResource(R.drawable.walk)
                            }
                            NodeType.Regular -> {
                                directionIconImageView.setImageResource(R.drawable.walk)
                            }
                            NodeType.Lift -> {
                                directionIconImageView.setImageResource(R.drawable.lift)
                            }
                            NodeType.Escalator -> {
                                directionIconImageView.setImageResource(R.drawable.escalator)
                            }
                            NodeType.AngularStairs,
                            NodeType.RotationalStairs -> {
                                directionIconImageView.setImageResource(R.drawable.stairs)
                            }
                            NodeType.ServiceLift -> {
                                directionIconImageView.setImageResource(R.drawable.lift)
                            }
                            NodeType.SecurityControl -> {
                                directionIconImageView.setImageResource(R.drawable.security_control)
                            }
                            NodeType.BorderControl -> {
                                directionIconImageView.setImageResource(R.drawable.security_control)
                            }
                            NodeType.Ramp -> {
                                directionIconImageView.setImageResource(R.drawable.ramp)
                            }
                            NodeType.Steps, NodeType.ServiceStairs -> {
                                directionIconImageView.setImageResource(R.drawable.stairs)
                            }
                            NodeType.Train -> {
                                directionIconImageView.setImageResource(R.drawable.train_3x)
                            }
                            else -> {
                                directionIconImageView.setImageResource(R.drawable.icon_generic)
                            }
                        }

                        titleTextView.text = node.pathDirection.message

                        // Only portal icons in this branch are scaled, to 0.8; an icon laid out 40
                        // px wide draws 32 px wide, with layout size unchanged.
                        with(directionIconImageView) {
                            scaleX = SCALING_FACTOR
                            scaleY = SCALING_FACTOR
                        }
                    }

                }

            }
        }
    }

    inner class DistanceViewHolder(view: View): PathNodeViewHolder(view) {

        private val distanceView: TextView = view.findViewById(R.id.distanceView)

        override fun bind(position: Int) {
            val node = getItem(position) as RouteStepNode.DistanceNode
            // The meters value fills the distance template string from resources.
            distanceView.setResText(R.string.distance_estimation_template, node.distanceInMeters)
        }
    }

    inner class UserPinViewHolder(view: View): PathNodeViewHolder(view) {

        private val userPinImageView = view.findViewById<ImageView>(R.id.pathDirectionImageView)
        /**
         * Loaded once per holder and restarted on each bind, so the same animation object is
         * reused when the row is recycled.
         */
        private val pulseAnimation = AnimationUtils.loadAnimation(view.context, R.anim.pulse)

        override fun bind(position: Int) {
            userPinImageView.startAnimation(pulseAnimation)
        }
    }

    /**
     * Inner so that subclasses can call the adapter's getItem with their position.
     */
    abstract inner class PathNodeViewHolder(view: View): RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }
}
