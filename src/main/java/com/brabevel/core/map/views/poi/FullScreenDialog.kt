/*
 * Shows a full-screen, see-through gallery of image URLs that opens at a given index, with a
 * horizontal image pager and a row of page dots kept in step with it. The image list feeds
 * GalleryViewAdapter, whose tap callback fades the close button and the dot row in or out
 * together, while DotsAdapter receives only the image count. As the pager scrolls, the dot row is
 * dragged by a ninth of each scroll delta. When the pager settles, the dot row snaps to the first
 * visible image and highlights it. The starting page is applied in a posted block after both lists
 * are set up.
 */
package com.brabevel.core.map.views.poi

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.GalleryDialogBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.CenterDecoration
import com.brabevel.core.util.CenterSnapHelper

/**
 * position is the index in imagesList that the pager opens on and the dot that is first
 * highlighted.
 */
class FullScreenDialog(context: Context,val position:Int,private val imagesList: ArrayList<String>) :
    Dialog(context, R.style.full_screen_dialog) {

    private lateinit var galleryDialogBinding: GalleryDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        galleryDialogBinding = GalleryDialogBinding.inflate(layoutInflater)
        setContentView(galleryDialogBinding.root)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes?.apply {
                // Clears only the blur-behind bit by AND-ing with its inverse, leaving every other
                // window flag as it was.
                flags = flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            }
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // With decor fitting turned off and a match-parent layout, the gallery draws under the
            // system bars instead of being inset by them.
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }

        setupViews()
    }
    /**
     * While true, onScrolled stops mirroring image scrolls onto the dot row. Every idle state
     * resets it to false.
     */
    var isScrollStateChangedByClick:Boolean = false
    private fun setupViews() {
        galleryDialogBinding.backgroundView.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                PTRMapWidgetFragment.theme.backgroundColor.v900,
                230
            )
        )

        galleryDialogBinding.dotsLayout.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                PTRMapWidgetFragment.theme.backgroundColor.v900,
                153
            )
        )

        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        galleryDialogBinding.imagesRecyclerView.layoutManager = layoutManager

        val dotsLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )

        galleryDialogBinding.dotsRecyclerView.layoutManager = dotsLayoutManager

        val linearSnapHelper: LinearSnapHelper = LinearSnapHelper()
        // Image pages snap to the nearest item, while the dots use CenterSnapHelper and
        // CenterDecoration so the selected dot can be scrolled to the middle.
        linearSnapHelper.attachToRecyclerView(galleryDialogBinding.imagesRecyclerView)

        val linearSnapHelper2: CenterSnapHelper = CenterSnapHelper()
        linearSnapHelper2.attachToRecyclerView(galleryDialogBinding.dotsRecyclerView)

        galleryDialogBinding.dotsRecyclerView.addItemDecoration(CenterDecoration(0))

        val imageViewAdapter =
            GalleryViewAdapter(context, imagesList, {
                // Read at tap time, this sets the direction of both fades: a visible close button
                // fades to 0, and a gone one fades back to 1.
                val isVisible = galleryDialogBinding.closeBtn.visibility == View.VISIBLE
                val getInvisible = {
                    if (imagesList.size > 1)galleryDialogBinding.dotsLayout.animate().alpha(if (isVisible) 0f else 1f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            // The view must be shown before a fade-in starts, or the rising alpha
                            // would have nothing to draw.
                            if (!isVisible) {
                                galleryDialogBinding.dotsLayout.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The view is hidden only when it ended nearly transparent, so a
                            // finished fade-in leaves it on screen.
                            if (galleryDialogBinding.dotsLayout.alpha < 0.1) {
                                galleryDialogBinding.dotsLayout.visibility = View.GONE
                            }
                        }
                    })

                    galleryDialogBinding.closeBtn.animate().alpha(if (isVisible) 0f else 1f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            if (!isVisible) {
                                galleryDialogBinding.closeBtn.visibility = View.VISIBLE
                            }
                        }
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            if (galleryDialogBinding.closeBtn.alpha < 0.1) {
                                galleryDialogBinding.closeBtn.visibility = View.GONE
                            }
                        }
                    })
                }
                getInvisible()
            })
        galleryDialogBinding.imagesRecyclerView.adapter = imageViewAdapter

        val dotsViewAdapter =
            DotsAdapter(
                context,
                imagesList.size
            )
        galleryDialogBinding.dotsRecyclerView.adapter = dotsViewAdapter


        if (imagesList.size == 1) {
            galleryDialogBinding.dotsLayout.visibility = View.GONE
        }

        galleryDialogBinding.imagesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once the pager has snapped and stopped, the first visible item is the settled
                // page, and it drives both the dot scroll and the highlight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrollStateChangedByClick = false
                    linearSnapHelper2?.scrollTo(
                        layoutManager.findFirstVisibleItemPosition(),
                        true
                    )
                    dotsViewAdapter.setSelectedPosition(
                        layoutManager.findFirstVisibleItemPosition()
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(!isScrollStateChangedByClick){
                    // This gives a rough parallax between the two rows: a 90 px image scroll moves
                    // the dots 9 px. Because of integer division, any delta under 9 px moves them
                    // by 0.
                    galleryDialogBinding.dotsRecyclerView.scrollBy(dx / 9, dy / 9)
                }
            }
        })


        // Posting delays the jump until the RecyclerView is attached and can lay out, so
        // scrollToPosition has a measured list to act on.
        galleryDialogBinding.imagesRecyclerView.post {
            galleryDialogBinding.imagesRecyclerView.scrollToPosition(position)
            dotsViewAdapter.setSelectedPosition(position)
        }

        galleryDialogBinding.closeBtn.setOnClickListener {
            dismiss()
        }
    }
}
