/*
 * Shows the device's public IP location. The view model fetches IP info, and each result fills the
 * city, region, country, coordinates and IP text and a flag image, then reloads the embedded map.
 * A loading indicator follows the view model's loading flag, and refresh clicks are ignored while
 * it is visible. Ads for place "ip" are requested on start, arrive through EventBus in onAdEvent,
 * and are cleared on stop. Closing or pressing back opens the main screen.
 */
package com.telnono.freevpn.ui.location

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import app.ads.AdManager
import app.ads.AdViewEvent
import app.base.BindingActivity
import app.ui.binding.LocationBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.ui.vpn.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.CountryFlagKt

class LocationActivity : BindingActivity<LocationBinding>() {

    companion object {
        const val defaultIndex = 0
    }

    private val mapUrl = "https://www.google.com/maps/@?api=1&map_action=map"
    private val viewModel by viewModels<LocationViewModel>()


    /**
     * Replaces any navigation the page attempts with a reload of the map URL and reports it as
     * handled, so the WebView stays on the map page.
     */
    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            view.loadUrl(mapUrl)
            return true
        }
    }

    /**
     * Starts the main screen without finishing this one. When the extra-ad switch is on, it also
     * requests the "start" ad.
     */
    fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        if (GlobalConfigManager.extraAdSwitch) {
            AdManager.instance.showAd("start")
        }
    }

    /**
     * Handles only events whose realPlace is "ip"; null or other places are ignored. Old ad views
     * are cleared first, then each ad view kind present is added in order.
     */
    @Subscribe
    fun onAdEvent(adEvent: AdViewEvent?) {
        if (adEvent?.realPlace == "ip") {
            binding.adView.removeAllViews()
            adEvent.unifiedNativeAdView?.also { binding.adView.addView(it) }
            adEvent.adBanner?.also { binding.adView.addView(it) }
            adEvent.nativeAdLayout?.also {
                val parent = it.parent
                // a view can only have one parent, detach it before adding
                if (parent is ViewGroup) {
                    parent.removeView(it)
                }
                binding.adView.addView(it)
            }
        }
    }

    override fun setupView() {

        // Must be registered before the onStart ad request so the "ip" ad event reaches onAdEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)

        binding.webView.settings.javaScriptEnabled = true
        // Set before the first load so the page's own navigations already go through webClient.
        binding.webView.webViewClient = webClient
        binding.webView.loadUrl(mapUrl)

        // Runs for each posted IP result; the flag image URI is derived from the short country
        // code.
        viewModel.ipResult.observe(this) {
            binding.tvCity.text = it.city
            binding.tvRegion.text = it.region
            binding.tvCountry.text = it.country_short
            binding.latText.text = "Lat:" + it.latitude
            binding.longText.text = "Lng:" + it.longitude
            binding.ipText.text = it.ip
            val uri = CountryFlagKt.toCountryFlag(it.country_short)
            Glide.with(binding.countryIcon).load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(CenterCrop())
                .into(binding.countryIcon)
            // Reloads the map page once the location text changes.
            binding.webView.reload()
        }
        // True shows the indicator, and false hides it, which also re-enables the refresh button.
        viewModel.loadingState.observe(this) {
            binding.loadingView.visibility = if (it) View.VISIBLE else View.GONE
        }

        binding.closeIcon.setOnClickListener {
            openMain()
        }

        binding.refreshIcon.setOnClickListener {
            // ignore clicks while a refresh is running
            if (binding.loadingView.visibility != View.VISIBLE) {
                viewModel.refreshLocation()
            }
        }
    }

    override fun onBackPressed() {
        // prevent back key, force show main activity
        openMain()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Requests the "ip" ad each time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        AdManager.instance.showAd("ip")
    }

    override fun onStop() {
        super.onStop()
        // Drops the current ad views so the next onStart request fills the slot again.
        binding.adView.removeAllViews()
    }
}
