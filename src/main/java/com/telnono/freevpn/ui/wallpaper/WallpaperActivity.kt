/*
 * Shows a picture whose URL comes from the launching intent and lets the user set it as the lock,
 * home or both wallpapers. setupView loads the image into the bitmap field on an IO thread, shows
 * it, and wires three buttons to WallpaperChoiceListener. Each listener maps its index to a
 * WallpaperType and calls the companion setWallpaper. setWallpaper swaps the buttons for a loading
 * view, writes the wallpaper on IO, then on the main thread either finishes the activity or
 * restores the buttons.
 */
package com.telnono.freevpn.ui.wallpaper

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.telnono.freevpn.R
import app.core.lib.util.coroutine.ActivityExceptionHandler
import app.ui.vpn.callback.CoroutineErrorHandler
import app.base.BindingActivity
import app.core.lib.databinding.ActivityWallpaperBinding
import java.util.Objects
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperActivity : BindingActivity<ActivityWallpaperBinding>() {

    /**
     * Read lazily on first access, which is inside the load coroutine; when the extra is absent
     * the empty string is passed to Glide as is.
     */
    private val pictureUrl: String by lazy {
        intent.getStringExtra("picture_url") ?: ""
    }

    /**
     * Assigned only when the load in setupView completes. setWallpaper reads it, and reading a
     * lateinit before then throws.
     */
    private lateinit var bitmap: Bitmap

    companion object {
        private fun getBitmap(activity: WallpaperActivity) = activity.bitmap

        /**
         * The coroutine runs in the activity's lifecycleScope, so it is cancelled when the
         * activity is destroyed, and exceptions thrown inside it go to the
         * ActivityExceptionHandler given as context.
         */
        fun setWallpaper(activity: WallpaperActivity, type: WallpaperType) {
            Objects.requireNonNull(activity)
            activity.lifecycleScope.launch(
                ActivityExceptionHandler(
                    CoroutineExceptionHandler.Key,
                    activity
                )
            ) {
                // Hiding the button row also stops taps on it until the write finishes or fails.
                activity.binding.bottomLayout.visibility = View.INVISIBLE
                activity.binding.loadingView.visibility = View.VISIBLE
                val wallpaperManager = WallpaperManager.getInstance(activity)
                // setBitmap returns the new wallpaper id, or 0 when it failed
                val resultCode = withContext(Dispatchers.IO) {
                    // Each setBitmap call passes a null crop rectangle and allowBackup true, and
                    // it is a blocking call, hence the IO dispatcher.
                    return@withContext when (type) {
                        WallpaperType.LOCK -> wallpaperManager.setBitmap(
                            getBitmap(activity),
                            null,
                            true,
                            WallpaperManager.FLAG_LOCK
                        )
                        WallpaperType.HOME -> wallpaperManager.setBitmap(
                            getBitmap(activity),
                            null,
                            true,
                            WallpaperManager.FLAG_SYSTEM
                        )
                        WallpaperType.BOTH -> {
                            val homeId = wallpaperManager.setBitmap(
                                getBitmap(activity),
                                null,
                                true,
                                WallpaperManager.FLAG_SYSTEM
                            )
                            val lockId = wallpaperManager.setBitmap(
                                getBitmap(activity),
                                null,
                                true,
                                WallpaperManager.FLAG_LOCK
                            )
                            // Only a zero from both calls counts as failure; for example a home id
                            // of 5 with a lock id of 0 gives 1 and the success path.
                            if (homeId == 0 && lockId == 0) 0 else 1
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    // A failure restores the buttons so the user can choose again, while success
                    // closes the activity.
                    if (resultCode == 0) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.set_wallpaper_fail),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        activity.binding.bottomLayout.visibility = View.VISIBLE
                        activity.binding.loadingView.visibility = View.INVISIBLE
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.set_wallpaper_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        activity.finish()
                    }
                }
            }
        }
    }

    override fun setupView() {
        // submit().get() blocks until Glide has decoded the image, so it runs on IO; the decoded
        // bitmap is then shown with a crossfade and center crop on the main thread.
        lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
            withContext(Dispatchers.IO) {
                bitmap = Glide.with(this@WallpaperActivity)
                    .asBitmap()
                    .load(pictureUrl)
                    .submit()
                    .get()
            }
            withContext(Dispatchers.Main) {
                Glide.with(binding.ivPicture)
                    .load(getBitmap(this@WallpaperActivity))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(CenterCrop())
                    .into(binding.ivPicture)
            }
        }

        // Listeners are attached right away, without waiting for the load coroutine; indices 0, 1
        // and 2 select LOCK, HOME and BOTH.
        binding.btnLock.setOnClickListener(WallpaperChoiceListener(0, this))
        binding.btnHome.setOnClickListener(WallpaperChoiceListener(1, this))
        binding.btnBoth.setOnClickListener(WallpaperChoiceListener(2, this))
    }

    /**
     * activity is held as Any and cast on every click; any index outside 0 to 2 throws
     * NullPointerException.
     */
    class WallpaperChoiceListener(private val index: Int, private val activity: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> setWallpaper(activity as WallpaperActivity, WallpaperType.LOCK)
                1 -> setWallpaper(activity as WallpaperActivity, WallpaperType.HOME)
                2 -> setWallpaper(activity as WallpaperActivity, WallpaperType.BOTH)
                else -> throw NullPointerException()
            }
        }
    }
}
