/*
 * Covers the wallpaper gallery and the screen that applies a picked picture. Both activities are
 * built directly from their intents and driven through TestSupport.waitFor until images arrive
 * from the shared back end. The gallery tests read the picture list from the app's own
 * WallpaperManager object and from the recycler view's children. The fallback tests make
 * /wallpapers fail, so the list becomes the one bundled drawable URI. The set tests click the
 * lock, home or both button, then check the loading state, the toast, and which slots of
 * Robolectric's shadow of the system WallpaperManager got a bitmap.
 */
package com.telnono.freevpn

import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.telnono.freevpn.manager.WallpaperManager
import com.telnono.freevpn.ui.vpn.MainActivity
import com.telnono.freevpn.ui.wallpaper.GalleryActivity
import com.telnono.freevpn.ui.wallpaper.WallpaperActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager

/** Job 10: the gallery (started by its intent) and setting the picked wallpaper. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @After fun tearDown() = TestSupport.tearDown()

    private val app get() = RuntimeEnvironment.getApplication()
    private val backend get() = TestSupport.backend
    /**
     * The bundled drawable's URI, the single entry the gallery falls back to.
     */
    private val localPicture = "android.resource://com.telnono.freevpn/drawable/local_picture"

    private fun gallery() =
        Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java)).setup().get()

    /** The gallery's pictures, once each shows its image. */
    private fun shown(gallery: GalleryActivity, count: Int): Boolean {
        // True only once the adapter has count items, count children are laid out and every child,
        // itself an ImageView, has a drawable, meaning each image has loaded.
        val list = gallery.binding.recyclerView
        return list.adapter!!.itemCount == count && list.childCount == count &&
            (0 until count).all { (list.getChildAt(it) as ImageView).drawable != null }
    }

    private fun wallpaper(url: String) = Robolectric.buildActivity(
        WallpaperActivity::class.java, Intent(app, WallpaperActivity::class.java).putExtra("picture_url", url)
    ).setup().get()

    /**
     * The system service, named in full because WallpaperManager here means the app's own manager.
     */
    private val system get() = shadowOf(android.app.WallpaperManager.getInstance(app))

    @Test fun galleryShowsTheBackEndPicturesAndOpensThePickedOne() {
        val gallery = gallery()
        assertTrue(TestSupport.waitFor { shown(gallery, 4) })
        assertEquals(4, WallpaperManager.wallpapers.value!!.size)

        // The second row: index 1 maps to wallpaper/2.png below.
        gallery.binding.recyclerView.getChildAt(1).performClick()
        val next = shadowOf(gallery).nextStartedActivity
        assertEquals(WallpaperActivity::class.java.name, next.component!!.className)
        // The picked picture's URL travels to WallpaperActivity as the picture_url extra.
        assertEquals(backend.baseUrl() + "wallpaper/2.png", next.getStringExtra("picture_url"))
    }

    @Test fun galleryFallsBackToTheLocalPictureAndAsksAgain() {
        // The start-up fetch fails: the exception handler posts the local picture.
        backend.failWith("/wallpapers", 500)
        val first = gallery()
        // Waits for the failed fetch and for the one fallback picture to be shown.
        assertTrue(TestSupport.waitFor { backend.calls("/wallpapers") >= 1 && shown(first, 1) })
        val fallback = WallpaperManager.wallpapers.value!!
        assertEquals(listOf(localPicture), fallback)

        // With one picture a new gallery asks again; a status other than 200 gives the local one.
        backend.reset()
        backend.answerStatus("/wallpapers", 500)
        val second = gallery()
        // Checked by identity: the new list equals the old one, so only a new object shows that
        // the second fetch was applied.
        assertTrue(TestSupport.waitFor { backend.calls("/wallpapers") == 1 && WallpaperManager.wallpapers.value !== fallback })
        assertTrue(TestSupport.waitFor { shown(second, 1) })
        assertEquals(listOf(localPicture), WallpaperManager.wallpapers.value)
    }

    @Test fun backAndUpGoToTheMainScreen() {
        val gallery = gallery()
        // Back and the Up item each start MainActivity.
        gallery.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(gallery).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home))
        assertEquals(MainActivity::class.java.name, shadowOf(gallery).nextStartedActivity.component!!.className)
    }

    @Test fun lockHomeAndBothSetThePictureThroughTheWallpaperManager() {
        val url = backend.baseUrl() + "wallpaper/3.png"
        // withIndex pairs each flag set with its button: 0 lock, 1 home, 2 both.
        for ((button, flags) in listOf(FLAG_LOCK, FLAG_SYSTEM, FLAG_LOCK or FLAG_SYSTEM).withIndex()) {
            // Clears the bitmaps set in the previous round, so each round checks only its own
            // button.
            ShadowWallpaperManager.reset()
            val screen = wallpaper(url)
            assertTrue(TestSupport.waitFor { screen.binding.ivPicture.drawable != null })
            listOf(screen.binding.btnLock, screen.binding.btnHome, screen.binding.btnBoth)[button].performClick()
            // While the picture is being set, the loading view shows and the buttons are hidden.
            assertEquals(View.VISIBLE, screen.binding.loadingView.visibility)
            assertEquals(View.INVISIBLE, screen.binding.bottomLayout.visibility)
            // The screen closes itself after a successful set.
            assertTrue(TestSupport.waitFor { screen.isFinishing })
            assertEquals(app.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast())
            for (which in listOf(FLAG_LOCK, FLAG_SYSTEM)) {
                val set = system.getBitmap(which)
                // A slot outside the button's flags stays empty: the lock button leaves
                // FLAG_SYSTEM null, and the both button fills both slots.
                if (flags and which == 0) assertNull(set)
                else assertEquals(listOf(90, 160), listOf(set!!.width, set.height))
            }
        }
    }

    @Test fun aFailedSetShowsTheFailureAndBringsTheButtonsBack() {
        // No such picture: the load fails, so setting has no bitmap and throws.
        val screen = wallpaper(backend.baseUrl() + "wallpaper/9.png")
        // Gives the failing image load a second to finish before the click.
        TestSupport.run(1_000)
        // The failure may come back before the click returns, so only the end state is checked.
        screen.binding.btnHome.performClick()
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.set_wallpaper_fail), ShadowToast.getTextOfLatestToast())
        // After the failure the buttons are back, the loading view is hidden and the screen stays
        // open.
        assertEquals(View.VISIBLE, screen.binding.bottomLayout.visibility)
        assertEquals(View.INVISIBLE, screen.binding.loadingView.visibility)
        assertFalse(screen.isFinishing)
        // Nothing reached the system slot.
        assertNull(system.getBitmap(FLAG_SYSTEM))
    }
}
