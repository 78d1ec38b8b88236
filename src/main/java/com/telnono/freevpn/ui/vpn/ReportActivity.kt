package com.telnono.freevpn.ui.vpn

import android.view.MenuItem
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import app.ads.AdManager
import app.ads.AdViewEvent
import app.base.BindingActivity
import app.ui.binding.ReportBinding
import com.telnono.freevpn.network.model.Server
import i.d.a.k.r.c.i_2
import s.a.a.c
import s.a.a.l_2
import unnamed.toCountryFlag

class ReportActivity : BindingActivity<ReportBinding>() {
    /**
     * Read once on first use; throws if the "currentServer" extra is missing or is not a Server.
     */
    private val serverLazy = lazy {
        intent.getSerializableExtra("currentServer") as Server
    }

    val server: Server get() = serverLazy.value

    @l_2
    fun onAdEvent(event: AdViewEvent?) {
        // Only events for the "report" placement are shown, the same placement requested in
        // onStart.
        if (event == null || event.realPlace != "report") return
        // Clears any earlier ad so only this event's views remain.
        binding.adView.removeAllViews()
        event.unifiedNativeAdView?.let { binding.adView.addView(it) }
        event.adBanner?.let { binding.adView.addView(it) }
        event.nativeAdLayout?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.adView.addView(it)
        }
    }

    override fun setupView() {
        c.b().j(this)

        x(binding.toolbar)
        t()?.m(true)

        val serverFlag = server.country.toCountryFlag()
        i.d.a.b.d(binding.ivServerFlag).j(serverFlag).E(i.d.a.k.r.e.c.b()).p(i_2(), true)
            .B(binding.ivServerFlag)
        binding.tvServerCountry.text = server.country_name
        binding.tvServerCity.text = server.city
        binding.ivServerStatus.isSelected = MainViewModel.isConnected

        binding.ratingBar.e = ReportRatingListener(this)

        FirebaseAnalytics.getInstance(this).a("Report_show", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the matching call at the start of setupView.
        c.b().l(this)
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
        // Ads are dropped while hidden; onStart requests a fresh one.
        binding.adView.removeAllViews()
    }
}
