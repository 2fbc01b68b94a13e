/*
 * Shows a swipe-dismissible promotion card for a companion Android app, filled from the banner
 * configuration held by the configuration manager. Construction inflates the binding, applies
 * theme colors, registers as a configuration listener and calls refreshBanner. refreshBanner
 * builds a deep-link view intent and posts populateBanner, which fills the texts, loads the icon
 * with Glide and binds the install button. A tap tries to launch the app through that intent; if
 * launching throws, it opens the Play Store page and starts a repeating task that retries the
 * launch and posts a notification once a launch succeeds. Analytics calls run on a single-thread
 * executor, and onDetachedFromWindow releases listeners, the binding and the scheduler.
 */
package com.brabevel.core.map.views.banner

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brabevel.BannerBinding
import com.brabevel.core.R
import com.brabevel.core.configuration.BannerConfiguration
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), ConfigurationManager.Listener {
    /* region Members */
    internal var binding: BannerBinding? = null
    /**
     * Assigning a reference registers mapWidgetEventsListener on that fragment, so pathfinding
     * start and end slide the card; the weak reference keeps the view from holding the fragment
     * alive.
     */
    internal var mapWidget: WeakReference<PTRMapWidgetFragment>? = null
        set(value) {
            field = value
            field?.get()?.addListener(mapWidgetEventsListener)
        }
    /**
     * Shared by the tap handler, the title check in bindOpenButton, the retry task and the
     * notification's PendingIntent; refreshBanner sets its data and package.
     */
    private val openIntent = Intent(Intent.ACTION_VIEW)
    /**
     * Both fields are written only by scheduleNotification; they are cancelled and shut down on
     * detach, and the task is also cancelled after a successful launch.
     */
    private var scheduledTask: ScheduledFuture<*>? = null
    private var scheduler: ScheduledExecutorService? = null
    /**
     * A single thread runs the analytics calls in the order they are submitted, keeping them off
     * the UI thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /* endregion */

    /* region Static */
    companion object {
        const val BANNER_NOTIFICATION_CHANNEL_ID = "com.brabevel.core.map.views.banner.BANNER_NOTIF_CH"
        const val BANNER_NOTIFICATION_TAG = "com.brabevel.core.map.views.banner.tag"

        // Kept in the companion, so it is shared by every BannerView; refreshBanner only reads it,
        // so a change shows up on the next refresh.
        var deepLinkUrlForBanner = ""
        private fun populateBanner(bannerConfig: BannerConfiguration, bannerBinding: BannerBinding, view: BannerView) {
            // A disabled banner only hides the card and returns, so texts, icon and button keep
            // whatever they held before.
            if(!bannerConfig.shouldDisplayAndroidBanner) {
                Plog.i("Banner is not enabled from configuration. Will hide the banner view")
                bannerBinding.bannerCard.visibility = GONE
                return
            }

            bannerBinding.bannerCard.visibility = VISIBLE
            bannerBinding.appNameText.text = bannerConfig.androidAppName
            bannerBinding.headerText.text = bannerConfig.androidPromotionText
            bannerBinding.descriptionText.text = bannerConfig.androidAppDescription

            // Shows either the progress loader or the icon, never both; it reads view.binding, so
            // after detach it does nothing.
            fun setIsLoading(isLoading: Boolean) {
                view.binding?.iconLoader?.visibility = if(isLoading) VISIBLE else GONE
                view.binding?.icon?.visibility = if(isLoading) GONE else VISIBLE
            }

            // With no icon URL no Glide request is made and the icon view is shown as is.
            if(bannerConfig.androidAppIcon.isEmpty()) {
                setIsLoading(false)
            } else {
                setIsLoading(true)
                view.binding?.icon?.let { t ->
                    Glide.with(view.context)
                        .load(bannerConfig.androidAppIcon)
                        .error(R.drawable.poi_failed_image)
                        .fitCenter()
                        .apply(RequestOptions().override(view.context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_width),
                            view.context.resources.getDimensionPixelSize(R.dimen.poi_logo_image_height)))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                setIsLoading(false)
                                Plog.v("Banner icon successfully loaded")

                                // Returning false lets Glide still put the drawable into the
                                // target; only the loader is hidden here.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                setIsLoading(false)

                                Plog.w("There was an error loading the banner icon. Ex: " + e?.message)
                                // Returning false lets Glide show the poi_failed_image error
                                // drawable configured above.
                                return false
                            }
                        })
                        .into(t)
                }
            }

            // Runs last, after the texts, so the button title reflects the intent built by
            // refreshBanner.
            view.bindOpenButton(bannerConfig)
        }

        private fun onOpenClicked(
            view: BannerView,
            bannerConfig: BannerConfiguration,
            btn: View?
        ) {
            // track event
            view.executor.submit { trackTapped(bannerConfig) }
            // will ask android to launch client application
            try {
                // Because refreshBanner restricts openIntent to androidAppId, this throws when
                // that app is not installed, which sends control to the Play Store branch.
                view.context.startActivity(view.openIntent)
            } catch (ex: Exception) {
                Plog.e("Could not launch client app due to: $ex")
                Plog.v("Will direct to play store to download")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerConfig.androidAppId))
                // open play store on application page
                ContextCompat.startActivity(view.context, intent, null)

                // Starts polling so that once the user installs the app from the store, it is
                // launched and a notification is posted.
                view.scheduleNotification(bannerConfig)
            }
        }

        private fun hideBannerAfterSwipe(bannerBinding: BannerBinding, view: BannerView) {
            bannerBinding.bannerCard.visibility = GONE
            view.executor.submit {
                trackDismissed()
            }
        }

        private fun trackTapped(bannerConfig: BannerConfiguration) {
            Pointr.getPointr()?.analyticsManager?.addBannerTappedEvent(
                bannerConfig.getAndroidAppName()
            )
        }

        private fun trackDismissed() {
            // Reads the banner configuration again from the global configuration instead of taking
            // it as a parameter; this runs on the executor thread.
            val pointr = Pointr.getPointr()!!
            pointr
                .configurationManager!!
                .globalConfiguration
                .bannerConfiguration!!
                .let { bannerConfig ->
                    pointr.analyticsManager?.addBannerDismissedEvent(
                        bannerConfig.getAndroidAppName()
                    )
                }
        }

        // Runs on the scheduler thread every 2 seconds; while the app is missing, startActivity
        // throws and the attempt is logged, so the notification and the cancel below run only
        // after a launch succeeds.
        private fun openAppAndNotify(
            view: BannerView,
            bannerConfiguration: BannerConfiguration
        ) {

            try {
                view.context.startActivity(view.openIntent)
                view.mapWidget?.get()?.activity?.let {
                    view.createAndNotifyBanner(it, bannerConfiguration)
                }
                // Cancelling stops further ticks, so the app opens and the notification appears
                // once per scheduled run.
                view.scheduledTask?.cancel(true)
            } catch (ex: Exception) {
                Plog.e("Could not launch client app due to: $ex")
            }
        }
    }

    init {
        binding = BannerBinding.inflate(
            LayoutInflater.from(context), this
        )
        Pointr.getPointr()?.configurationManager?.addListener(this)

        binding?.bannerCard?.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)

        val theme = PTRMapWidgetFragment.theme
        binding?.let { binding ->
            binding.headerText.setTextColor(theme.foregroundColor.v500)
            binding.appNameText.setTextColor(theme.foregroundColor.v1000)
            binding.descriptionText.setTextColor(theme.foregroundColor.v500)

            binding.installButton.setCardBackgroundColor(theme.themeColor.v700)
            binding.installText.setTextColor(theme.foregroundColor.v0)

            binding.headerSeparator.setBackgroundColor(theme.foregroundColor.v100)
            binding.iconContainer.setCardBackgroundColor(theme.backgroundColor.v1000)
        }
        // Fills the card right away if a banner configuration already exists; later changes arrive
        // through onConfigurationUpdate.
        refreshBanner()

        // Gesture state shared by the touch listener: dY is the offset from the finger to the
        // card's top, initialY is where the press began and wasScrollingUp is the previous move's
        // rawY.
        var dY: Float = 0f
        var initialY = 0f
        var wasScrollingUp = 0f

        binding?.let { b ->
            b.bannerCard.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Example: card y 40 and press at rawY 300 give dY -260, so moving the
                        // finger to 250 places the card at y -10, following the finger.
                        dY = view.y - event.rawY
                        initialY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // Dismisses only on an upward swipe of more than 100 px: a press at 300
                        // released at 150 (150 up) dismisses, while a release at 250 (50 up) or
                        // any downward release snaps back.
                        if (abs(event.rawY - initialY) > 100f && event.rawY < initialY) {
                            binding?.let { current ->
                                current.bannerCard.animate()
                                    .translationY(-current.bannerCard.height.toFloat() * 1.5f)
                                    // Hide the banner card after the animation
                                    .setDuration(150)
                                    .start()
                                // The 200 ms delay exceeds the 150 ms animation, so the card is
                                // set GONE and the dismissal tracked after it has slid away.
                                postDelayed({ hideBannerAfterSwipe(current, this) }, 200)
                            }
                        } else {
                            binding?.bannerCard?.animate()?.translationY(0f)?.setDuration(200)
                                ?.start()
                        }
                        // Resetting to 0 means the first move of the next gesture compares against
                        // 0, so any positive rawY skips dragging on that move.
                        initialY = 0f
                        wasScrollingUp = 0f
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Drags only while the finger moves up from both the press point and the
                        // previous move; downward movement leaves the card in place.
                        if (event.rawY > wasScrollingUp || event.rawY > initialY) {
                            Plog.v("Will not animate, user swiping down")
                        } else {
                            view.animate().translationY(event.rawY + dY).setDuration(0).start()
                        }
                        if (abs(event.rawY - initialY) > 100f && event.rawY < initialY) {
                            // Uses the same threshold as the release check, so the dimmed card
                            // shows that letting go now would dismiss it.
                            view.alpha = .4f
                        } else {
                            view.alpha = 1f
                        }

                        wasScrollingUp = event.rawY
                    }
                    else -> {
                        // Other actions, such as cancel, are not consumed and leave the card where
                        // it is.
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener true
            }
        }
    }

    /* endregion */

    /* region Lifecycle and UI */
    override fun onDetachedFromWindow() {
        Plog.v("--> Destroying banner view")
        // Clears the touch listener and the configuration registration before the binding is
        // nulled, so no callback reaches this view afterwards.
        binding?.bannerCard?.setOnTouchListener(null)
        Pointr.getPointr()?.configurationManager?.removeListener(this)
        // After this, code that reads binding through safe calls does nothing, including Glide
        // callbacks and pathfinding animations still pending.
        binding = null
        scheduledTask?.cancel(true)
        scheduler?.shutdownNow()
        mapWidget?.get()?.removeListener(mapWidgetEventsListener)
        mapWidget?.clear()
        mapWidget = null
        super.onDetachedFromWindow()
    }

    /**
     * Each configuration change rebuilds the intent and repopulates the card.
     */
    override fun onConfigurationUpdate() {
        refreshBanner()
    }

    private fun refreshBanner() {
        Pointr.getPointr()?.configurationManager?.globalConfiguration?.bannerConfiguration?.let { bannerConfig ->
            val deepLinkForProximity = Utils.stripDeepLinkUrl(deepLinkUrlForBanner)
            val androidUrl = "${bannerConfig.androidDeepLinkUrlScheme}/${deepLinkForProximity}"
            openIntent.data = androidUrl.toUri()
            // Limiting the intent to the app's package makes launching and resolving fail when the
            // app is absent, which drives both the button title and the Play Store branch.
            openIntent.setPackage(bannerConfig.androidAppId)
            binding?.let { b ->
                b.bannerCard.post {
                    populateBanner(bannerConfig, b, this)
                }
            }
        }
    }

    private fun bindOpenButton(configuration: BannerConfiguration) {
        // Despite its name, it returns nothing; it sets installText to the open text or to the
        // configured button title.
        fun getCTAButtonTitle(configuration: BannerConfiguration) {
            try {
                // Checks whether the intent resolves to decide the button title: if it does, the
                // open text is shown; if it doesn't, the configured title is used.
                if (openIntent.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException()
                binding?.installText?.text = context.getString(R.string.poi_open_tag_text)
            } catch (ex: Exception) {
                Plog.e("Could not launch client app due to: $ex")
                Plog.v("Will show button title as configured from PC.")
                binding?.installText?.text = configuration.androidButtonTitle
            }
        }

        binding?.let { b ->
            getCTAButtonTitle(configuration)
            // The listener captures the configuration passed in; each refresh binds a new
            // listener, replacing the old one.
            b.installButton.setOnClickListener { btn: View? ->
                onOpenClicked(
                    this, configuration, btn
                )
            }
        }
    }

    private fun scheduleNotification(configuration: BannerConfiguration) {
        // Cancelling the previous task and shutting down its executor keeps at most one retry loop
        // running when the user taps several times.
        scheduledTask?.cancel(true)
        scheduler?.shutdownNow()
        // The first attempt runs after 1 s and then every 2 s until it is cancelled or the view
        // detaches.
        scheduledTask = Executors.newSingleThreadScheduledExecutor().also { scheduler = it }.scheduleAtFixedRate({
            openAppAndNotify(this, configuration)
        }, 1000, 2000, TimeUnit.MILLISECONDS)
    }

    private fun createAndNotifyBanner(
        activity: FragmentActivity,
        configuration: BannerConfiguration
    ) {
        // Get a NotificationManager.
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create a NotificationChannel
        notificationManager.getNotificationChannel(BANNER_NOTIFICATION_CHANNEL_ID).orElse {
            // The channel is created only if none with this id exists; otherwise the existing
            // channel and its settings are used as they are.
            NotificationChannel(
                BANNER_NOTIFICATION_CHANNEL_ID,
                "Banner",
                NotificationManager.IMPORTANCE_HIGH
            ).also { notificationManager.createNotificationChannel(it) }
        }

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE keeps other apps from changing the wrapped openIntent.
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            openIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // building notification
        activity.let {
            val notificationBuilder = NotificationCompat.Builder(
                it, BANNER_NOTIFICATION_CHANNEL_ID
            )
                .setContentTitle("Download has finished!")
                .setSmallIcon(R.drawable.pointr_mark)
                .setContentText("Click here to use " + configuration.androidAppName + "!")
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri) // Set sound for notification
                .setContentIntent(pendingIntent)

            // The fixed tag with an id taken from the current time truncated to Int gives each
            // call its own id, so a new notification is posted each time instead of replacing the
            // previous one.
            NotificationManagerCompat.from(it)
                .notify(BANNER_NOTIFICATION_TAG, System.currentTimeMillis().toInt(), notificationBuilder.build())
        }
    }

    /* endregion */

    private val mapWidgetEventsListener: MapWidgetEventsListener = object : MapWidgetEventsListener {
        // Only the two pathfinding callbacks act on the card; the other callbacks here are
        // deliberately empty.
        override fun onDidStartLoading() {
        }

        override fun onDidEndLoading(error: String?) {
        }

        override fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState) {}

        override fun onDidShowComponents(onSuccess: (() -> Unit)?) {}

        override fun onFailure(error: PTRError) {
        }

        override fun onMapWidgetWillDisplayPathfinding() {
            // Slides the card up by 1.5 times its height while pathfinding shows; with no binding
            // the target is 0 and nothing runs anyway.
            binding?.bannerCard?.animate()?.translationY(-((binding?.bannerCard?.height?.times(
                1.5f
            ) ?: 0f)))
        }

        override fun onMapWidgetWillDismissPathfinding() {
            // Returns the card to its resting position when pathfinding is dismissed; the
            // visibility is not changed, so a swiped-away card stays hidden.
            binding?.bannerCard?.animate()?.translationY(0f)
        }
    }
}
