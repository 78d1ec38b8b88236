/*
 * Shows the report screen for the server passed in the intent as "currentServer": its flag,
 * country, city and connection state, plus a rating bar handled by ReportRatingListener. Ads
 * arrive over EventBus: onStart asks AdManager for the "report" ad, onAdEvent places it in adView,
 * and onStop clears it. Registration happens in setupView and is undone in onDestroy.
 */
package com.telnono.freevpn.ui.vpn

import android.view.MenuItem
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import app.ads.AdManager
import app.ads.AdViewEvent
import app.base.BindingActivity
import app.ui.binding.ReportBinding
import app.ui.vpn.callback.ReportRatingListener
import com.bumptech.glide.Glide
import com.telnono.freevpn.network.model.Server
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.CountryFlagKt

class ReportActivity : BindingActivity<ReportBinding>() {
    /**
     * The extra is read lazily, on first use in setupView; a missing or non-Server extra makes the
     * cast throw.
     */
    private val serverLazy = lazy {
        intent.getSerializableExtra("currentServer") as Server
    }

    val server: Server get() = serverLazy.value

    @Subscribe
    fun onAdEvent(event: AdViewEvent?) {
        // Ignores null events and events meant for other ad places.
        if (event == null || event.realPlace != "report") return
        // Clears the previous ad first, so only the newest event's views remain; an event carrying
        // several kinds of ad view gets each added in turn.
        binding.adView.removeAllViews()
        event.unifiedNativeAdView?.let { binding.adView.addView(it) }
        event.adBanner?.let { binding.adView.addView(it) }
        event.nativeAdLayout?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.adView.addView(it)
        }
    }

    override fun setupView() {
        // Registration happens here, during onCreate, to pair with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val serverFlag = CountryFlagKt.toCountryFlag(server.country)
        Glide.with(binding.serverFlagIcon).load(serverFlag).transition(DrawableTransitionOptions.withCrossFade()).transform(CenterCrop())
            .into(binding.serverFlagIcon)
        binding.serverCountryText.text = server.country_name
        binding.serverCityText.text = server.city
        // The status icon's selected state reflects whether the VPN was connected when the screen
        // was set up.
        binding.serverStatusIcon.isSelected = MainViewModel.isConnected

        binding.ratingBar.onRatingChangeListener = ReportRatingListener(this)

        FirebaseAnalytics.getInstance(this).logEvent("Report_show", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        AdManager.showAd("report")
    }

    override fun onStop() {
        super.onStop()
        // Drops the ad views while the screen is hidden; the next onStart requests a new ad.
        binding.adView.removeAllViews()
    }
}
