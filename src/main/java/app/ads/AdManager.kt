/*
 * Keeps at most one loaded ad per place and shows it on demand, falling back through each place's
 * ordered source list when a load fails. loadNextForPlace starts a load for the source at the
 * place's index. The SDK callbacks then either store the result in loadedAds through loaded, or
 * advance the index and retry through loadFailed. showAd takes the stored ad out, shows it if it
 * is still fresh, and starts a new load from the first source. Full-screen ads need a resumed
 * activity, so trackActivities hooks the application's lifecycle callbacks once, and
 * showFullScreen parks an ad in pendingFullScreen until an activity resumes.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.ui.binding.AdViewFullscreenBinding
import app.ui.binding.FbViewFullscreenBinding
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.telnono.freevpn.R
import com.telnono.freevpn.network.model.AdSource
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import com.facebook.ads.MediaView as FbMediaView

/**
 * Loads and shows the ads of the places start, finish, report, ip and home. Each place tries its
 * sources in order from its index; a loaded ad waits in loadedAds until the place shows it.
 * Source types: "int" interstitial, "nav" native, "ban" banner, "fbnav" Facebook native.
 */
object AdManager : KoinComponent {

    /**
     * Exposes the object itself as a static field, so Java callers can write AdManager.instance.
     */
    @JvmField
    val instance = this

    /**
     * Keyed by place name, holding at most one ad per place; a later successful load for the same
     * place replaces the earlier entry.
     */
    @JvmField
    val loadedAds: MutableMap<String, AdModel> = mutableMapOf()

    /**
     * Each index points into its place's source list. loadFailed advances it, and loadNextForPlace
     * resets it to 0 when fromFirst is true. Example: with three finish sources, failures at 0 and
     * 1 leave finishIndex at 2, and a failure there ends the chain.
     */
    @JvmField
    var startIndex = 0
    @JvmField
    var finishIndex = 0
    @JvmField
    var reportIndex = 0
    @JvmField
    var ipIndex = 0
    @JvmField
    var homeIndex = 0

    /**
     * Filled from outside. An empty list makes loadNextForPlace return without loading, since
     * getOrNull(0) is null.
     */
    @JvmField
    val startSources: MutableList<AdSource> = mutableListOf()
    @JvmField
    val finishSources: MutableList<AdSource> = mutableListOf()
    @JvmField
    val reportSources: MutableList<AdSource> = mutableListOf()
    @JvmField
    val ipSources: MutableList<AdSource> = mutableListOf()
    @JvmField
    val homeSources: MutableList<AdSource> = mutableListOf()

    /**
     * A disabled place neither loads nor shows; isEnabled also answers false for any unknown place
     * name.
     */
    var startEnabled = true
    var finishEnabled = true
    var reportEnabled = true
    var ipEnabled = true
    var homeEnabled = true

    // Used by GlobalConfigManager when the config leaves a place without sources.
    val adSourceIntA = AdSource(0, "ca-app-pub-3940256099942544/1033173712", 0, "int")
    val adSourceIntB = AdSource(0, "ca-app-pub-3940256099942544/8691691433", 0, "int")
    val adSourceNav = AdSource(0, "ca-app-pub-3940256099942544/2247696110", 0, "nav")
    val adSourceBan = AdSource(0, "ca-app-pub-3940256099942544/6300978111", 0, "ban")

    /**
     * One loaded ad with where it came from. ad is the SDK object (InterstitialAd,
     * UnifiedNativeAd, Facebook NativeAd or AdView) and type says which one. index is the source
     * position it was loaded from. validMinutes and loadTime, in epoch milliseconds, decide expiry
     * in showAd; every load here sets validMinutes to 60.
     */
    data class AdModel(
        val ad: Any,
        val type: String,
        val adId: String,
        val index: Int,
        val validMinutes: Int,
        val loadTime: Long
    )

    /**
     * The application whose callbacks are registered, and the activity those callbacks last saw
     * resume; resumedActivity is cleared on pause, so it is null between activities.
     */
    private var trackedApp: Application? = null
    private var resumedActivity: Activity? = null
    // A full-screen ad waiting for an activity that is not finishing.
    private var pendingFullScreen: AdModel? = null

    /**
     * The five place names map to their own flag, list and index. Any other name counts as
     * disabled, with no sources and index 0, and setIndex ignores it.
     */
    private fun isEnabled(place: String) = when (place) {
        "start" -> startEnabled
        "finish" -> finishEnabled
        "report" -> reportEnabled
        "ip" -> ipEnabled
        "home" -> homeEnabled
        else -> false
    }

    private fun sourcesOf(place: String): List<AdSource> = when (place) {
        "start" -> startSources
        "finish" -> finishSources
        "report" -> reportSources
        "ip" -> ipSources
        "home" -> homeSources
        else -> emptyList()
    }

    private fun indexOf(place: String) = when (place) {
        "start" -> startIndex
        "finish" -> finishIndex
        "report" -> reportIndex
        "ip" -> ipIndex
        "home" -> homeIndex
        else -> 0
    }

    private fun setIndex(place: String, index: Int) {
        when (place) {
            "start" -> startIndex = index
            "finish" -> finishIndex = index
            "report" -> reportIndex = index
            "ip" -> ipIndex = index
            "home" -> homeIndex = index
        }
    }

    /**
     * Loads the place's source at its index (the first one when fromFirst). A failed load moves
     * the index on and loads again until the last source.
     */
    fun loadNextForPlace(place: String, fromFirst: Boolean) {
        if (!isEnabled(place)) return
        // With fromFirst false the load continues from wherever loadFailed left the index.
        if (fromFirst) setIndex(place, 0)
        val index = indexOf(place)
        // An index past the end, or an empty list, leaves nothing to load.
        val source = sourcesOf(place).getOrNull(index) ?: return
        val context = get<Context>()
        // Has an effect only when the Koin Context is the Application, and only the first time for
        // that application.
        trackActivities(context)
        val adId = source.placeId
        when (source.type) {
            "ban" -> {
                val adView = AdView(context)
                adView.setAdSize(AdSize.BANNER)
                adView.setAdUnitId(adId)
                // The banner's result goes to BanAdListener together with the place and the source
                // index.
                adView.setAdListener(BanAdListener(adId, place, adView, index))
                adView.loadAd(AdRequest.Builder().build())
            }

            "int" -> InterstitialAd.load(context, adId, AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // Each success stores the ad with a 60-minute lifetime, stamped with the
                        // time it finished loading.
                        loaded(place, AdModel(ad, "int", adId, index, 60, System.currentTimeMillis()))
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        loadFailed(place, adId, error.message)
                    }
                })

            "nav" -> AdLoader.Builder(context, adId)
                .forUnifiedNativeAd { ad ->
                    loaded(place, AdModel(ad, "nav", adId, index, 60, System.currentTimeMillis()))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        loadFailed(place, adId, error.message)
                    }

                    override fun onAdClicked() {
                        // Native clicks count toward AdClickLimiter, whose cap showAd checks
                        // before it shows a native ad.
                        AdClickLimiter.instance.recordClick()
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())

            "fbnav" -> {
                val nativeAd = NativeAd(context, adId)
                nativeAd.setAdListener(object : NativeAdListener {
                    override fun onAdLoaded(ad: Ad) {
                        // Stores nativeAd rather than the callback's ad, so the model holds the
                        // NativeAd type that showAd and showFullScreen cast for.
                        loaded(place, AdModel(nativeAd, "fbnav", adId, index, 60, System.currentTimeMillis()))
                    }

                    override fun onError(ad: Ad, adError: AdError) {
                        loadFailed(place, adId, adError.errorMessage)
                    }

                    override fun onAdClicked(ad: Ad) {
                        AdClickLimiter.instance.recordClick()
                    }
                })
                nativeAd.loadAd()
            }
        }
    }

    /**
     * A success leaves the index as it is, so a later loadNextForPlace with fromFirst false
     * reloads the same source.
     */
    private fun loaded(place: String, model: AdModel) {
        Timber.d("load ${model.type} success id=${model.adId}-place=$place")
        loadedAds[place] = model
    }

    /**
     * Advances only while a later source exists. With two sources, a failure at index 0 loads
     * index 1, and a failure at index 1 ends the chain with nothing loaded, so each pass tries
     * every source at most once.
     */
    private fun loadFailed(place: String, adId: String, message: String?) {
        Timber.d("load fail id=$adId-place=$place $message")
        if (indexOf(place) < sourcesOf(place).size - 1) {
            setIndex(place, indexOf(place) + 1)
            loadNextForPlace(place, false)
        }
    }

    /**
     * Shows the place's loaded ad if it has not expired and loads the next one. A native ad is
     * kept back once today's click cap is reached.
     */
    fun showAd(place: String) {
        if (!isEnabled(place)) return
        trackActivities(get())
        // Nothing loaded yet (e.g. the sources came after the splash's preload): load for next time.
        val model = loadedAds[place] ?: return loadNextForPlace(place, true)
        // When native clicks are capped, the ad stays in loadedAds for a later call and no new
        // load starts.
        if ((model.type == "nav" || model.type == "fbnav") && !AdClickLimiter.instance.isClickAllowed()) return
        // Removed before the expiry check, so an expired ad is dropped rather than kept.
        loadedAds.remove(place)
        // Fresh while loadTime plus validMinutes minutes is still ahead. An ad loaded at time t
        // with 60 minutes is shown until t + 3,600,000 ms and silently discarded after that.
        if (model.loadTime + model.validMinutes * 60_000L > System.currentTimeMillis()) {
            // Interstitials always go full screen. On the start and finish places native ads do
            // too, while banners never do. Everything else is posted as an AdViewEvent for a
            // screen to place in its own layout.
            if (model.type == "int" || (place == "start" || place == "finish") && model.type != "ban") {
                showFullScreen(model)
            } else {
                // Builds the views on the resumed activity when there is one, else on the Koin
                // Context. Only one of the three view arguments is non-null, matching the ad's
                // type.
                val context = resumedActivity ?: get<Context>()
                EventBus.getDefault().post(
                    AdViewEvent(
                        (model.ad as? UnifiedNativeAd)?.let { nativeView(context, it) },
                        (model.ad as? NativeAd)?.let { fbNativeView(context, it) },
                        model.ad as? AdView,
                        place,
                        0
                    )
                )
            }
        }
        // Reloads from the first source after a show, and also after an expired ad, so the place
        // has an ad ready for its next call.
        loadNextForPlace(place, true)
    }

    /**
     * A minimal native view: a single media view is added and registered as the ad's media view
     * before the ad is set.
     */
    private fun nativeView(context: Context, ad: UnifiedNativeAd) =
        UnifiedNativeAdView(context).apply {
            val media = MediaView(context)
            addView(media)
            setMediaView(media)
            setNativeAd(ad)
        }

    /**
     * Two Facebook MediaViews act as the media view and the icon view that
     * registerViewForInteraction takes.
     */
    private fun fbNativeView(context: Context, ad: NativeAd) =
        NativeAdLayout(context).apply {
            val media = FbMediaView(context)
            val icon = FbMediaView(context)
            addView(media)
            addView(icon)
            ad.registerViewForInteraction(this, media, icon)
        }

    /**
     * Shown on the next turn of the main looper over the resumed activity; when there is none, or
     * it is finishing, the ad waits for the next activity that resumes.
     */
    private fun showFullScreen(model: AdModel) {
        // Posting to the main looper moves the activity check and all view work onto the main
        // thread, whichever thread called showAd.
        Handler(Looper.getMainLooper()).post {
            val activity = resumedActivity
            if (activity == null || activity.isFinishing) {
                // Only one ad can wait; another arriving before any activity resumes replaces it.
                pendingFullScreen = model
            } else {
                showFullScreen(model, activity)
            }
        }
    }

    private fun showFullScreen(model: AdModel, activity: Activity) {
        // Full-screen native ads are laid over the activity's content frame, and their close
        // buttons take them off again.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        when (val ad = model.ad) {
            is InterstitialAd -> ad.show(activity)
            is UnifiedNativeAd -> AdViewFullscreenBinding.inflate(activity.layoutInflater).apply {
                rootView.setMediaView(rootView.findViewById(R.id.ad_media))
                rootView.setNativeAd(ad)
                ivAdClose.setOnClickListener { content.removeView(rootView) }
                content.addView(rootView)
            }

            is NativeAd -> FbViewFullscreenBinding.inflate(activity.layoutInflater).apply {
                ad.registerViewForInteraction(
                    rootView,
                    rootView.findViewById(R.id.native_ad_media),
                    rootView.findViewById(R.id.native_ad_icon)
                )
                ivAdCloseFb.setOnClickListener { content.removeView(rootView) }
                content.addView(rootView)
            }
        }
    }

    /**
     * Follows the resumed activity of the application in the Koin graph, registering once per
     * application.
     */
    private fun trackActivities(context: Context) {
        // Only an Application can register lifecycle callbacks; any other context leaves tracking
        // as it was.
        val app = context as? Application ?: return
        // A repeat call with the same application returns here, so the callbacks are registered
        // once per application.
        if (trackedApp === app) return
        trackedApp = app
        // Switching to a new application drops the activity and the waiting ad tied to the
        // previous one.
        resumedActivity = null
        pendingFullScreen = null
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = activity
                // A waiting full-screen ad goes over the first activity that resumes. It is shown
                // directly, without a looper post, since lifecycle callbacks already run on the
                // main thread.
                pendingFullScreen?.let {
                    pendingFullScreen = null
                    showFullScreen(it, activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check keeps a late pause of an older activity from clearing a newer
                // one.
                if (resumedActivity === activity) resumedActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
