/*
 * Implements a map panel that shows one PoiContainer: its name, group description, facility-level
 * location and marker image, plus close and route buttons. setPoiContainer fills the views and
 * calls show to slide the panel up, while hide, setComponentEnabled and toggleVisibility slide it
 * down or back up. show only proceeds when both shouldBeVisible and isComponentEnabled are true,
 * and isHiding marks a slide-down still in progress. Each show, hide and button click reports a
 * PoiDetailViewEvent to interactionHandler and to the registered listeners.
 */
package com.brabevel.core.map.widget.poi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.DefaultValueResolver
import com.brabevel.ListenerDispatcher
import com.brabevel.core.R
import com.brabevel.core.R.ViewIds
import com.brabevel.core.map.interfaces.MapComponentView
import com.brabevel.core.map.widget.PTRFrameLayout
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiContainer

class PoiDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PTRFrameLayout<PoiDetailViewListener>(
    context,
    R.layout.view_poi_info,
    attrs,
    defStyleAttr
), MapComponentView {

    private val poiImageView: ImageView =
        root.findViewById(ViewIds.poiImageView)
    private val poiNameTextView: TextView =
        root.findViewById(ViewIds.poiNameTextView)
    private val poiDescriptionTextView: TextView =
        root.findViewById(ViewIds.poiDescriptionTextView)
    private val poiLocationTextView: TextView =
        root.findViewById(ViewIds.poiLocationTextView)
    private val closePoiInfoViewButton: ImageView =
        root.findViewById(ViewIds.closePoiInfoViewButton)
    private val startOrFinishPathFindingButton: Button =
        root.findViewById(ViewIds.startOrFinishPathFindingButton)

    private var poiContainer: PoiContainer? = null
    /**
     * Set true by setPoiContainer and by a plain hide(); show refuses to run while it is false,
     * and toggleVisibility reopens the panel only when it is true.
     */
    private var shouldBeVisible: Boolean = false
    private var isRoutingEnabled: Boolean = true
    private var isComponentEnabled = true
    /**
     * True from the start of hide until the slide-down finishes, so show can reverse an exit
     * animation that is still running.
     */
    private var isHiding = false

    init {
        // Consume clicks on the view itself
        setOnClickListener { }
    }

    private fun animateVisibility(animationResourceId: Int, updatedVisibility: Int) {
        val animation = AnimationUtils.loadAnimation(context, animationResourceId)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // A finished animation applies its target visibility only while it still matches
                // the current direction. For example, if hide is followed by show before the
                // slide-down ends, show has cleared isHiding, so a late GONE end returns here and
                // the panel stays VISIBLE.
                if ((updatedVisibility == View.GONE) != isHiding) return
                isHiding = false
                clearAnimation()
                visibility = updatedVisibility
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        startAnimation(animation)
    }

    @JvmOverloads
    fun hide(shouldBeVisible: Boolean = true) {
        this.shouldBeVisible = shouldBeVisible

        // Returning when the panel is already gone or already sliding out means each hide sends
        // HIDDEN at most once.
        if (visibility != View.VISIBLE || isHiding) {
            Plog.v("${PoiDetailView::class.java} is already NOT visible.")
            return
        }

        isHiding = true
        animateVisibility(R.anim.slide_down_out, View.GONE)
        poiContainer?.let { container ->
            interactionHandler.onPoiDetailViewAction(
                PoiDetailViewEvent.HIDDEN,
                container
            )

            advertise {
                it.onPoiDetailViewAction(
                    PoiDetailViewEvent.HIDDEN,
                    container
                )
            }
        }
    }

    /**
     * Only a real change acts. Disabling calls hide() with shouldBeVisible left true, so enabling
     * again brings the panel back through show.
     */
    override fun setComponentEnabled(enabled: Boolean) {
        if (isComponentEnabled != enabled) {
            isComponentEnabled = enabled

            if (isComponentEnabled) {
                show()
            } else {
                hide()
            }
        }
    }

    fun setPoiContainer(poiContainer: PoiContainer) {
        // Both fields are set before show so that it passes its checks and reports SHOWN with the
        // new container. If the panel is already showing, show returns early, no SHOWN is sent,
        // and the views are refilled in place.
        shouldBeVisible = true
        this.poiContainer = poiContainer
        show()

        // The enabled branch only sets the text and does not make the button visible;
        // setRoutingEnabled is what restores its visibility.
        if (isRoutingEnabled)
            startOrFinishPathFindingButton.text =
                context.getString(R.string.route_screen_footer_route)
        else
            startOrFinishPathFindingButton.visibility = View.GONE

        with(closePoiInfoViewButton) {
            visibility = View.VISIBLE
            setOnClickListener {
                // These click handlers capture the poiContainer parameter, not the field.
                interactionHandler.onPoiDetailViewAction(PoiDetailViewEvent.DISMISS, poiContainer)
                ListenerDispatcher.dispatch(advertiserImpl) {
                    it.onPoiDetailViewAction(
                        PoiDetailViewEvent.DISMISS,
                        poiContainer
                    )
                }
            }
        }
        //poi group description
        val description = poiContainer.poiGroupList
            .firstOrNull()
            ?.description

        // Only the first group is consulted, so having no groups or a null description hides the
        // text.
        if (description != null) {
            poiDescriptionTextView.apply {
                visibility = View.VISIBLE
                text = description
            }
        } else {
            poiDescriptionTextView.visibility = View.GONE
        }

        // The displayed POI is the first entry of the list that DefaultValueResolver.orElse picks
        // from the first group's poiList and the container's poiList, or null if that list is
        // empty. The image and name blocks below repeat this lookup.
        val locationPoi = DefaultValueResolver.orElse(poiContainer.poiGroupList.firstOrNull()?.poiList) {
            poiContainer.poiList
        }.firstOrNull()
        // The let yields Unit when locationPoi exists and null otherwise, and the trailing block
        // is the branch that hides the location text.
        DefaultValueResolver.orElse(locationPoi?.let {
            poiLocationTextView.apply {
                visibility = View.VISIBLE
                // Null titles are printed as the word null, so a facility titled Mall with no
                // level shows "Mall-null".
                text = "${it.facility?.title}-${it.level?.title}"
                val poiImage = it.defaultPoiImage
                poiImageView.setImageResource(
                    DefaultValueResolver.orElse(if (poiImage == 0) null else poiImage) {
                        R.drawable.poi_marker
                    }
                )
            }
            Unit
        }) {
            poiLocationTextView.visibility = View.GONE
        }

        with(poiImageView) {
            val poiImage = DefaultValueResolver.orElse(poiContainer.poiGroupList.firstOrNull()?.poiList) {
                poiContainer.poiList
            }.firstOrNull()
            // A defaultPoiImage of 0 counts as no image, for example 0 maps to
            // R.drawable.poi_marker. This overwrites the image set in the location block.
            val poiImageResource = poiImage?.defaultPoiImage?.takeIf { it != 0 } ?: R.drawable.poi_marker
            this.setImageResource(poiImageResource)
        }

        with(poiNameTextView) {
            val poiImage = DefaultValueResolver.orElse(poiContainer.poiGroupList.firstOrNull()?.poiList) {
                poiContainer.poiList
            }.firstOrNull()
            // A missing POI or a missing name leaves the text empty.
            text = poiImage?.name ?: ""
        }

        with(startOrFinishPathFindingButton) {
            setOnClickListener {
                interactionHandler.onPoiDetailViewAction(
                    PoiDetailViewEvent.NAVIGATE_TO_POI,
                    poiContainer
                )

                ListenerDispatcher.dispatch(advertiserImpl) {
                    it.onPoiDetailViewAction(
                        PoiDetailViewEvent.NAVIGATE_TO_POI,
                        poiContainer
                    )
                }
            }
        }
    }

    fun setRoutingEnabled(enabled: Boolean) {
        isRoutingEnabled = enabled

        // Button visibility changes only when it disagrees with the flag.
        if (!isRoutingEnabled && startOrFinishPathFindingButton.visibility == View.VISIBLE)
            startOrFinishPathFindingButton.visibility = View.GONE
        else if (isRoutingEnabled && startOrFinishPathFindingButton.visibility != View.VISIBLE)
            startOrFinishPathFindingButton.visibility = View.VISIBLE
    }

    fun show() {
        // A view that is VISIBLE but sliding out counts as not shown, so show goes on to reverse
        // the slide-out.
        if (visibility == View.VISIBLE && !isHiding) {
            Plog.v("${PoiDetailView::class.java} is already visible")
            return
        }

        if (!shouldBeVisible || !isComponentEnabled) {
            Plog.v("${PoiDetailView::class.java} can't be visible now")
            return
        }

        isHiding = false
        // Visibility is set before the slide-up starts so that the animation is drawn, and the end
        // callback then sets VISIBLE once more.
        visibility = View.VISIBLE

        animateVisibility(R.anim.slide_up_in, View.VISIBLE)

        poiContainer?.let { container ->
            interactionHandler.onPoiDetailViewAction(
                PoiDetailViewEvent.SHOWN,
                container
            )

            advertise { it.onPoiDetailViewAction(
                PoiDetailViewEvent.SHOWN,
                container)
            }
        }
    }

    override fun toggleVisibility() {
        when {
            // A visible panel, even one that is mid-hide, goes to hide, which returns early if it
            // is already hiding; a hidden panel reopens only when shouldBeVisible is true.
            visibility == View.VISIBLE -> hide()
            shouldBeVisible -> show()
        }
    }

}
