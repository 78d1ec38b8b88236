/*
 * Shows the wallpaper list in a RecyclerView and sends back navigation to MainActivity. setupView
 * wires the toolbar, adapter and click listener, refetches when the cached list is short, then
 * hands each posted list to GalleryObserver.
 */
package com.telnono.freevpn.ui.wallpaper

import android.content.Intent
import android.view.MenuItem
import com.telnono.freevpn.adapter.gallery.GalleryAdapter
import com.telnono.freevpn.adapter.gallery.GalleryItemClickListener
import com.telnono.freevpn.adapter.gallery.GalleryObserver
import app.base.BindingActivity
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.databinding.ActivityGalleryBinding
import app.ads.AdManager
import com.telnono.freevpn.manager.WallpaperManager
import com.telnono.freevpn.ui.vpn.MainActivity

class GalleryActivity : BindingActivity<ActivityGalleryBinding>() {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Created on first use in setupView, and that same instance receives the click listener.
     */
    val galleryAdapter by lazy {
        GalleryAdapter()
    }

    /**
     * Back and the toolbar Up arrow both start MainActivity. The "start" ad shows only when
     * extraAdSwitch is on.
     */
    fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        if (GlobalConfigManager.extraAdSwitch) AdManager.showAd("start")
    }

    override fun setupView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        with(binding.recyclerView) {
            adapter = galleryAdapter
        }
        galleryAdapter.onItemClickListener = GalleryItemClickListener(this)
        // Fetch again when at most one picture is loaded
        val list = WallpaperManager.wallpapers.value
        // A null list skips the fetch. A list of size 1 (what the local fallback posts) or 0
        // triggers a new network try, while size 5 does not.
        if (list != null && list.size <= 1) {
            WallpaperManager.getPictures()
        }
        WallpaperManager.wallpapers.observe(this, GalleryObserver(this))
    }

    /**
     * super is not called, so this activity is not finished here; MainActivity is started on top
     * of it.
     */
    override fun onBackPressed() {
        navigateToMain()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigateToMain()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
