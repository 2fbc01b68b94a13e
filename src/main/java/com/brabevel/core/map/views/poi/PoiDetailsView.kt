package com.brabevel.core.map.views.poi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.LocationWorker
import com.brabevel.MapFocusController
import com.brabevel.PoiDetailBinding
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.isScreenReaderOn
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.helpers.extensions.setFont
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PTRPoiTimeSlot
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRLoader
import com.brabevel.core.map.views.helper_views.PoiReviewModel
import com.brabevel.core.map.views.helper_views.PoiReviewView
import com.brabevel.core.map.views.poi.adapter.PoiActionsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailImagesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiDetailTagsAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesAdapter
import com.brabevel.core.map.views.poi.adapter.PoiOpeningTimesItem
import com.brabevel.core.map.views.poi.adapter.SpacesItemDecoration
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.NoScrollLinearLayoutManager
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.toHexColor
import com.brabevel.core.util.extensions.formatWithDifferentColors
import com.google.android.flexbox.FlexboxLayoutManager
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class PoiDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), BottomSheetView {

    override lateinit var bottomSheet: BottomSheet

    private var binding: PoiDetailBinding? = null

    var poiDetailsModel: PoiDetailsModel? = null

    private var locationFuture: Future<*>? = null

    internal var mapDataWorker: WeakReference<MapFocusController>? = null
    internal var locationWorker: WeakReference<LocationWorker>? = null

    private val peekHeight = 82

    private var eventOrigin = PTRPoiEventOrigin.Unknown

    var isRouteSummaryEnabled = true
        set(value) {
            field = value
            binding?.poiDetailButtonText?.post { styleTextViewLabel(binding!!.poiDetailButtonText, value) }
        }

    private val imageUrls = ArrayList<String>()
    private val imagesAdapter = PoiDetailImagesAdapter(imageUrls) { position ->
        FullScreenDialog(context, position, imageUrls).show()
    }

    private val tagsAdapter = PoiDetailTagsAdapter()

    private val actionsAdapter = PoiActionsAdapter().apply {
        listener = object : PoiActionsAdapter.PoiActionsAdapterListener {
            override fun onButtonSelected(button: PoiDetailButton) {
                dispatchButtonAction(button)
            }
        }
    }

    private val openingTimesAdapter = PoiOpeningTimesAdapter()

    private val descriptionMaxLines = 4

    private lateinit var priceTextView : TextView
    private lateinit var loaderSecond : PTRLoader
    private lateinit var loaderFirst : PTRLoader
    var dp = 1f

    private val executor = Executors.newCachedThreadPool()

    init {
        binding = PoiDetailBinding.inflate(LayoutInflater.from(context), this)
        val binding = binding!!
        val theme: PTRTheme = PTRMapWidgetFragment.theme
        binding.run {
            poiDetailsTitleText.setTextColor(theme.foregroundColor.v900)
            poiDetailCloseButton.imageTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
            poiLocationText.setTextColor(theme.foregroundColor.v800)
            poiDetailTakeMeThereCard.setCardBackgroundColor(theme.themeColor.baseColor)
            poiDetailButtonText.setTextColor(theme.foregroundColor.v100)
            poiLocationInformationText.setTextColor(theme.foregroundColor.v100)
            openingHoursText.setTextColor(theme.foregroundColor.v800)
            poiDetailDescriptionView.setTextColor(theme.foregroundColor.v800)
            poiDetailReadMoreView.setTextColor(theme.foregroundColor.v500)
            poiDetailsViewContainer.setCardBackgroundColor(theme.backgroundColor.v1000)
            viewNotchPoiDetail.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v200)
        }

        setOnClickListener {
            if (context.isScreenReaderOn()) {
                Plog.v("Screen reader on")
                bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        binding.openingHoursClicker.setOnClickListener { toggleOpeningHours() }

        binding.poiDetailCloseButton.setOnClickListener {
            dispatchViewAction(PoiDetailViewAction.Dismiss)
        }

        binding.poiDetailTakeMeThereCard.setOnClickListener {
            if (!isRouteSummaryEnabled){
                dispatchViewAction(PoiDetailViewAction.NavigateWithoutRouteSummary)
            } else {
                dispatchViewAction(PoiDetailViewAction.Navigate)
            }
        }

        binding.openingHoursRecyclerView.adapter = openingTimesAdapter

        binding.poiDetailTagsRecyclerView.run {
            adapter = tagsAdapter
            layoutManager = FlexboxLayoutManager(context, 0).apply {
                setMaxLine(2)
            }
        }
        binding.poiDetailImagesRecyclerView.adapter = imagesAdapter

        binding.poiDetailActionsRecyclerView.apply {
            adapter = actionsAdapter
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(SpacesItemDecoration())
        }

        priceTextView = TextView(context, null)
        styleTextView(priceTextView)

        loaderFirst = PTRLoader(context)
        loaderSecond = PTRLoader(context)
        loaderFirst.setStrokeWidthArc(6f)
        loaderFirst.setStrokeWidthCircle(4f)
        loaderSecond.setStrokeWidthCircle(4f)
        loaderSecond.setStrokeWidthArc(6f)
        dp = context.resources.displayMetrics.density

        if (isRouteSummaryEnabled) {
            binding.poiDetailButtonText.text = context.getString(R.string.Directions)
        } else {
            binding.poiDetailButtonText.text = context.getString(R.string.take_me_there)
        }

        initBottomSheet(this, false, closingView = binding.peekHeightView)
    }

    private fun toggleOpeningHours() {
        binding?.run {
            TransitionManager.beginDelayedTransition(this@PoiDetailsView)

            if (openingHoursRecyclerView.visibility == View.GONE) {
                openingHoursCaret.rotationX = 180f
                openingHoursRecyclerView.visibility = View.VISIBLE

                if (bottomSheet.behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    // expand once opening hours are inflated
                    openingHoursRecyclerView.post { expandSheet() }
                }
            } else {
                openingHoursCaret.rotationX = 0f
                openingHoursRecyclerView.visibility = View.GONE
            }
        }
    }

    private fun updateOpeningHours(schedule: PTRPoiDaySchedule?) {
        val isEmptySchedule = schedule == null ||
                schedule.mapOfTimeSlots.isEmpty()
                || schedule.mapOfTimeSlots.values.isEmpty()
                || schedule.mapOfTimeSlots.values.all { it.isEmpty() }

        binding?.run {
            if (isEmptySchedule) {
                openingHoursText.setViewVisible(false)
                openingHoursTag.setViewVisible(false)
                openingHoursClicker.setViewVisible(false)
                openingHoursCaret.setViewVisible(false)
            } else {
                openingHoursText.setViewVisible(true)
                openingHoursTag.setViewVisible(true)
                openingHoursClicker.setViewVisible(true)
                openingHoursCaret.setViewVisible(true)

                val mapOfTimeSlots: Map<Int, List<PTRPoiTimeSlot>> = schedule!!.mapOfTimeSlots

                val timeItems = mutableListOf<PoiOpeningTimesItem>()

                val openInformation = Utils.checkStatusOfPoi(schedule, context)
                val openState = openInformation.state
                val openStateText = openInformation.statusText

                for ((dayInt, timeSlots) in mapOfTimeSlots) {
                    val dayText = Utils.getDayNameFromKey(dayInt, context)
                    val timeText = if (timeSlots.isNotEmpty()) {
                        val timeSlot = timeSlots[0]
                        // If open 24 hours
                        if (Utils.isBothMidnight(timeSlot)) {
                            context.getString(R.string.open_24_hours)
                        } else {
                            val start = Utils.getStringFromTimeSchedule(timeSlot.startTime, context)
                            val end = Utils.getStringFromTimeSchedule(timeSlot.endTime, context)

                            var output = "$start - $end, "
                            if (output.isNotEmpty() && output.length > 2) {
                                output = output.substring(0, output.length - 2)
                            }

                            output
                        }
                    } else {
                        Plog.i("No opening time information for $dayText")
                        context.getString(R.string.poi_closed_text)
                    }
                    timeItems.add(PoiOpeningTimesItem(dayText, timeText))
                }

                if (openState == PTRPoiOpenState.open247) {
                    openingHoursCaret.visibility = View.INVISIBLE
                    openingHoursClicker.visibility = View.GONE
                } else {
                    openingHoursCaret.visibility = View.VISIBLE
                    openingHoursClicker.visibility = View.VISIBLE
                }

                openingHoursTag.setType(openState)
                openingHoursText.text = openStateText
                openingTimesAdapter.submitList(timeItems)
            }
        }
    }

    private fun setDescription(description: String) {
        binding?.run {
            if (description.isNotEmpty()) {
                poiDetailDescriptionView.visibility = View.VISIBLE
                poiDetailDescriptionView.text = description

                // wait for amount of text lines to determine
                // whether to show read more button
                poiDetailDescriptionView.post {
                    updateReadMoreVisibility()
                }

            } else {
                poiDetailDescriptionView.visibility = View.GONE
                poiDetailReadMoreView.visibility = View.GONE
            }
        }
    }

    private fun updateReadMoreVisibility() {
        binding?.run {
            val lineCount = poiDetailDescriptionView.lineCount

            val width = if (lineCount >= descriptionMaxLines + 1) {
                poiDetailDescriptionView.layout.getLineWidth(descriptionMaxLines)
            } else 0F

            if (width == 0F) {
                poiDetailReadMoreView.visibility = View.GONE
            } else {
                poiDetailReadMoreView.visibility = View.VISIBLE
                poiDetailDescriptionView.maxLines = descriptionMaxLines
                poiDetailReadMoreView.setOnClickListener {
                    TransitionManager.beginDelayedTransition(this@PoiDetailsView)
                    if (poiDetailDescriptionView.maxLines == descriptionMaxLines) {
                        poiDetailDescriptionView.maxLines = Integer.MAX_VALUE
                        poiDetailReadMoreView.text = context.getString(R.string.read_less)
                    } else {
                        poiDetailDescriptionView.maxLines = descriptionMaxLines
                        poiDetailReadMoreView.text = context.getString(R.string.ob_read_more)
                    }
                }
            }
        }
    }

    private fun updateLogoMinHeight(isVisible: Boolean) {
        binding?.run {
            poiDetailsTitleText.post {
                if (isVisible) {
                    poiDetailsTitleText.minHeight = (56 * dp).toInt()
                    poiDetailsTitleText.minimumHeight = (56 * dp).toInt()
                }else{
                    poiDetailsTitleText.minHeight = 0
                    poiDetailsTitleText.minimumHeight = 0
                }
            }
        }
    }


    private fun setPriceRange(isReviewDisplayed: Boolean, poi: Poi) {
        binding?.run {
            if (isReviewDisplayed) {
                val pricingHtml =
                    "<font color=\"" + PTRMapWidgetFragment.theme.foregroundColor.v800.toHexColor + "\"><b>" +
                            (0 until poi.price!!).joinToString("") {
                                poi.priceSign.toString()
                            } +
                            "</b></font><font color=\"" + PTRMapWidgetFragment.theme.foregroundColor.v400.toHexColor + "\">" +
                            (0 until (poi.priceMax!! - poi.price!!)).joinToString("") {
                                poi.priceSign.toString()
                            } +
                            "</font>"

                with(Utils) { priceTextView.fromHtml(pricingHtml) }
                priceTextView.requestLayout()

                poiPriceInformationText.setView(priceTextView)
                poiPriceInformationText.setSeparatorVisible(false)
                poiPriceInformationText.visibility = View.VISIBLE

            } else {
                poiReviewText.setSeparatorVisible(false)
                poiPriceInformationText.visibility = View.GONE
            }
        }

    }

    private fun startRouteCalculation(
        lastLocation: CalculatedLocation, poiDetailsModel: PoiDetailsModel,
    ) {
        val binding = binding ?: return
        setLoading(true)

        // cancel any running calculation, so only one is running at a time
        locationFuture?.cancel(true)
        locationFuture = Executors.newCachedThreadPool().submit {
            calculateRouteTime(lastLocation, poiDetailsModel, binding)
        }
    }

    fun setLoading(isLoading: Boolean) {
        binding?.routeToPoiLoader?.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    private fun setLogo(poiLogo: String?, binding: PoiDetailBinding) {
        if (poiLogo.isNullOrEmpty()) {
            binding.poiLogoContainerCard.post {
                hideLogoLoader(binding)
            }

            updateLogoMinHeight(false)
            return
        }

        binding.poiLogoContainerCard.post {
            showLogoLoader(binding)
        }

        updateLogoMinHeight(true)

        Glide.with(context).load(poiLogo).dontAnimate()
            .apply(
                RequestOptions().override(
                    context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                    context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)
                )
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    post {
                        showFailedLogo(binding, this@PoiDetailsView)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    post {
                        showLoadedLogo(binding)
                    }
                    return false
                }
            }).into(binding.poiLogoImage)
    }

    private fun dispatchViewAction(action: PoiDetailViewAction) {
        executor.submit { notifyViewAction(action) }
    }

    private fun dispatchButtonAction(button: PoiDetailButton) {
        executor.submit { notifyButtonAction(button) }
    }

    private fun expandSheet() {
        bottomSheet.run {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun resetSheet() {
        if (bottomSheet.isExpanded)
            collapse()
        animatePeekHeight(0)
        eventOrigin = PTRPoiEventOrigin.Unknown
    }

    fun hide() {
        locationFuture?.cancel(true)

        binding?.run {
            poiDetailInnerContentContainer.post { resetSheet() }
        }
    }

    override fun onBottomSheetStateChanged(isOpen: Boolean) {
        super.onBottomSheetStateChanged(isOpen)
        binding?.run {
            if (isOpen && poiNestedScrollView != null && poiNestedScrollView.visibility == View.VISIBLE) {
                poiDetailsModel?.poi?.let {
                    Pointr.pointr?.analyticsManager?.addPoiInteractionEvent(it, PTRPoiInteractionEventAction.Details, eventOrigin)
                }
            }
        }
    }

    fun setBottomButtonEnabled(isEnabled: Boolean) {
        binding?.run {
            this.poiDetailTakeMeThereCard.run {
                setEnabled(isEnabled)
                if(isEnabled) {
                    binding?.poiDetailButtonText?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v0)
                    setCardBackgroundColor(PTRMapWidgetFragment.theme.themeColor.baseColor)
                }else{
                    setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
                    binding?.poiDetailButtonText?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)

                }
            }
        }
    }

    fun setModel(poiDetailsModel: PoiDetailsModel, eventOrigin: PTRPoiEventOrigin) {
        val binding = binding ?: return
        this.poiDetailsModel = poiDetailsModel

        // Changes in the view must be done on the main thread
        binding.poiDetailInnerContentContainer.post {
            this@PoiDetailsView.eventOrigin = eventOrigin

            binding.run {
                poiDetailDescriptionView.maxLines = Integer.MAX_VALUE
                poiDetailReadMoreView.text = context.getString(R.string.ob_read_more)
                openingHoursRecyclerView.visibility = View.GONE
                routeToPoiLoader.visibility = View.INVISIBLE
                openingHoursCaret.rotationX = 0F
                bottomSheet.behavior.peekHeight = 0
                bottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            val poi = poiDetailsModel.poi

            setLogo(poi.logo, binding)

            binding.poiDetailsTitleText.text = poi.name

            val level = poi.level?.title ?: ""
            val building = poi.level?.building?.title ?: ""
            val locationText = "$level / $building"

            binding.poiLocationText.text = locationText.formatWithDifferentColors(
                PTRMapWidgetFragment.theme.foregroundColor.v800,
                PTRMapWidgetFragment.theme.foregroundColor.v600,
                level.length,
                locationText.length
            )

            updateOpeningHours(poi.openHours)

            // we check if review is present and display if needed

            val isReviewDisplayed =
                poi.rating?.toDouble() != PositioningTypes.INVALID_FLOAT && poi.rating != null && poi.numberOfRatings != null

            val isPriceDisplayed: Boolean =
                ((poi.price != null && poi.price != PositioningTypes.INVALID_INTEGER && !poi.priceSign.isNullOrBlank() && poi.priceMax != null && (poi.priceMax == null || poi.priceMax != PositioningTypes.INVALID_INTEGER)))

            binding.run {
                if (isReviewDisplayed) {
                    val poiReview = PoiReviewView(context, null)
                    poiReview.setModel(
                        PoiReviewModel(
                            poi.numberOfRatings!!,
                            poi.maxRating!!,
                            poi.rating!!
                        )
                    )
                    poiReviewText.setView(poiReview)
                    poiReviewText.setSeparatorVisible(isPriceDisplayed)
                    poiReviewText.visibility = View.VISIBLE
                } else binding.poiReviewText.visibility = View.GONE
            }

            setPriceRange(isPriceDisplayed, poi)

            if (binding.poiPriceInformationText.isGone && binding.poiReviewText.isGone) {
                binding.poiMultiInformationView.visibility = View.GONE
            } else binding.poiMultiInformationView.visibility = View.VISIBLE

            // Route data is calculated only when the last location is valid (or geo-valid with a site),
            // there is a duration and the last location is on the same site as the POI
            val lastLocation = locationWorker?.get()?.location
            if (
                lastLocation != null
                && (lastLocation.isValid
                        || lastLocation.isGeoValid && lastLocation.site != null)
                && poiDetailsModel.duration != 0
                && lastLocation.site == poiDetailsModel.poi.location.site
            ) {
                startRouteCalculation(lastLocation, poiDetailsModel)
            } else {
                locationFuture?.cancel(true)
                setLoading(false)
                binding.poiDetailButtonText.run {
                    (layoutParams as RelativeLayout.LayoutParams).addRule(
                        RelativeLayout.CENTER_VERTICAL
                    )
                    layoutParams = layoutParams
                }

                binding.poiLocationInformationText.visibility = View.GONE
            }

            val imageUrls = poi.imageUrls
            with(binding) {
                val currentCount = this@PoiDetailsView.imageUrls.size
                this@PoiDetailsView.imageUrls.clear()
                imageUrls?.let { this@PoiDetailsView.imageUrls.addAll(it) }
                poiDetailImagesRecyclerView.adapter = null

                if (this@PoiDetailsView.imageUrls.isNullOrEmpty()) {
                    imagesAdapter.notifyItemRangeRemoved(0, currentCount)
                    poiDetailImagesRecyclerView.visibility = View.GONE
                } else {
                    if (this@PoiDetailsView.imageUrls.size == 1) {
                        imagesAdapter.setSingleImageView(true)
                        poiDetailImagesRecyclerView.visibility = View.VISIBLE
                        poiDetailImagesRecyclerView.adapter = imagesAdapter
                        poiDetailImagesRecyclerView.layoutManager =
                            NoScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    } else {
                        poiDetailImagesRecyclerView.scrollToPosition(0)
                        poiDetailImagesRecyclerView.visibility = View.VISIBLE
                        poiDetailImagesRecyclerView.layoutManager =
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        imagesAdapter.setSingleImageView(false)
                        poiDetailImagesRecyclerView.adapter = imagesAdapter
                    }
                }
            }

            poi.tags?.let {
                binding.poiDetailTagsRecyclerView.setViewVisible(it.isNotEmpty())
                this@PoiDetailsView.tagsAdapter.submitList(it)
            } ?: run {
                binding.poiDetailTagsRecyclerView.setViewVisible(false)
                this@PoiDetailsView.tagsAdapter.submitList(ArrayList())
            }

            setDescription(poi.description)

            poi.buttons?.let {
                binding.run {
                    poiDetailActionsRecyclerView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                    actionsAdapter.submitList(it)
                }
            } ?: run {
                binding.poiDetailActionsRecyclerView.setViewVisible(false)
                actionsAdapter.submitList(ArrayList())
            }

            binding.run {
                poiNestedScrollView.setViewVisible(
                    poiDetailActionsRecyclerView.isVisible
                            || poiDetailTagsRecyclerView.isVisible
                            || poiDetailImagesRecyclerView.isVisible
                            || poiDetailDescriptionView.isVisible
                            || openingHoursText.isVisible
                )

                //sets the notch view visitbility
                viewNotchPoiDetail.visibility = poiNestedScrollView.visibility

                //sets bottom sheet peakHeight
                peekHeightView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        peekHeightView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val peekHeightHeight = peekHeightView.measuredHeight
                        animatePeekHeight(Utils.dpToPx(peekHeight) + peekHeightHeight)
                    }
                })


            }
        }
    }

    private companion object {
        fun styleTextView(view: TextView) {
            view.run {
                setFont(R.font.readex_pro_regular)
                setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)
                textSize = 19f
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        }

        fun styleTextViewLabel(view: TextView, isDirections: Boolean) {
            view.run {
                text = if (isDirections) context.getString(R.string.Directions) else context.getString(R.string.take_me_there)
            }
        }
    }

    private fun showLogoLoader(binding: PoiDetailBinding) {
        binding.apply {
            poiLogoContainerCard.visibility = View.VISIBLE
            poiLogoImageLoader.visibility = View.VISIBLE
            poiLogoImage.visibility = View.GONE
        }
    }

    private fun hideLogoLoader(binding: PoiDetailBinding) {
        binding.poiLogoContainerCard.visibility = View.GONE
    }

    private fun showLoadedLogo(binding: PoiDetailBinding) {
        binding.apply {
            poiLogoImageLoader.visibility = View.GONE
            poiLogoImage.visibility = View.VISIBLE
        }
    }

    private fun showFailedLogo(binding: PoiDetailBinding, view: PoiDetailsView) {
        binding.apply {
            poiLogoImageLoader.visibility = View.GONE
            poiLogoImage.setImageDrawable(
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.poi_failed_image
                )
            )
            poiLogoImage.visibility = View.VISIBLE
        }
    }

    private fun calculateRouteTime(
        lastLocation: CalculatedLocation,
        poiDetailsModel: PoiDetailsModel,
        binding: PoiDetailBinding,
    ) {
        val pathManager = Pointr.pointr?.pathManager

        val isReadyForPathManager = mapDataWorker?.get()?.run {
            this.fragmentRef?.get()?.ptrMapWidgetDataManager?.isPathManagerReady(
                lastLocation.site!!
            )
        }

        val locText: String

        if (isReadyForPathManager == true) {
            Plog.v("Path manager became ready for site: ${lastLocation.site?.title}")

            val path = pathManager?.calculatePath(
                listOf(poiDetailsModel.poi)
            )

            locText = if (path != null) {
                val time = Utils.NamedTimeUnit.convertSecondsToDurationString(
                    path.travelTime.toLong(),
                    true,
                    context
                )
                val distance =
                    Utils.convertDistanceByLocale(path, false, context)
                "$time - $distance"
            } else {
                val time = Utils.NamedTimeUnit.convertSecondsToDurationString(
                    poiDetailsModel.duration.toLong(),
                    true,
                    context
                )

                val distance = Utils.convertDistanceByLocale(
                    poiDetailsModel.duration.toDouble(),
                    context
                )
                "$time - $distance"
            }

            // shows time to poi text after drawing on main thread
            post {
                showRouteTimeText(binding, locText)
            }
        } else {
            Plog.i("Path manager did not get ready for site: ${lastLocation.site?.title}")

            val time = Utils.NamedTimeUnit.convertSecondsToDurationString(
                poiDetailsModel.duration.toLong(),
                true,
                context
            )
            val distance =
                Utils.convertDistanceByLocale(poiDetailsModel.duration.toDouble(), context)
            locText = "$time - $distance"

            post {
                showLocationText(binding, locText)
            }
        }
    }

    private fun showRouteTimeText(binding: PoiDetailBinding, locText: String) {
        setLoading(false)
        binding.run {
            poiDetailButtonText.run {
                (layoutParams as RelativeLayout.LayoutParams).removeRule(
                    RelativeLayout.CENTER_VERTICAL
                )
                layoutParams = layoutParams
            }

            poiLocationInformationText.text = locText

            poiLocationInformationText.visibility = View.VISIBLE
        }
    }

    private fun showLocationText(binding: PoiDetailBinding, locText: String) {
        setLoading(false)
        binding.run {
            poiDetailButtonText.run {
                (layoutParams as RelativeLayout.LayoutParams).removeRule(
                    RelativeLayout.CENTER_VERTICAL
                )
                layoutParams = layoutParams
            }

            poiLocationInformationText.text = locText
            poiLocationInformationText.visibility = View.VISIBLE
        }
    }

    private fun notifyViewAction(action: PoiDetailViewAction) {
        mapDataWorker?.get()?.run {
            fragmentRef?.get()?.advertise {
                if (it is PoiDetailEventsListener) {
                    it.onPoiDetailViewAction(this@PoiDetailsView, action, this@PoiDetailsView.poiDetailsModel?.poi)
                }
            }
        }
    }

    private fun notifyButtonAction(button: PoiDetailButton) {
        mapDataWorker?.get()?.run {
            fragmentRef?.get()?.advertise {
                if (it is PoiDetailEventsListener) {
                    it.onPoiDetailButtonAction(this@PoiDetailsView, button, this@PoiDetailsView.poiDetailsModel?.poi)
                }
            }
        }
    }

}
