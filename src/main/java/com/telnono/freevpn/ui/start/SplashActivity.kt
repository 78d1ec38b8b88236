/*
 * Shows a splash animation and then leaves for the home screen, or sends the user to the privacy
 * page first if the privacy_opened preference is not yet true. setupView requests ads for several
 * places, then plays a short Lottie intro followed by a looping segment whose speed depends on
 * whether a start ad is already loaded. A chain of two update listeners moves from intro to loop
 * and then calls toMain near the end of the first loop pass. toMain opens MainActivity unless the
 * to_previous extra is set, and shows the start ad alongside.
 */
package com.telnono.freevpn.ui.start

import android.animation.ValueAnimator
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import app.ads.AdManager
import app.base.BindingActivity
import app.ui.binding.SplashBinding
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.ui.vpn.MainActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class SplashActivity : BindingActivity<SplashBinding>() {

    /**
     * Read once on first use; when the extra is absent it is false, so MainActivity is opened.
     */
    private val toPreviousPage by lazy {
        intent.getBooleanExtra("to_previous", false)
    }

    override fun setupView() {
        // Without the privacy_opened flag, nothing is loaded or animated, and the splash is
        // replaced by PrivacyActivity.
        if (get<SharedPreferences>().getBoolean("privacy_opened", false)) {
            val ad = AdManager.instance
            // With no start ad loaded, the loop slows in proportion to the configured duration:
            // for example, a startPageDuration of 3 gives 6 / 3 = 2.
            var speed = 6f
            if (AdManager.loadedAds["start"] == null) {
                ad.loadNextForPlace("start", true)
                speed /= GlobalConfigManager.startPageDuration
            }
            playAnimation(speed)
            FirebaseAnalytics.getInstance(this).logEvent(
                "Animation_start",
                null
            )
            // These requests run on every splash with privacy accepted, whether or not a start ad
            // was loaded.
            ad.loadNextForPlace("home", true)
            ad.loadNextForPlace("finish", true)
            ad.loadNextForPlace("report", true)
            ad.loadNextForPlace("ip", true)
        } else {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }

    private fun playAnimation(speed: Float) {
        val animationView = binding.animationView

        // The intro segment plays once at default speed; the loop set up later starts at 0.1, just
        // after it.
        animationView.setMinAndMaxProgress(0f, 0.09f) // 开头片段
        animationView.playAnimation() // 动画开始
        animationView.addAnimatorUpdateListener(
            LottieUpdateListener(animationView, this, speed)
        )
    }

    /**
     * Registered on the view and holding the activity, so the activity stays reachable until the
     * listeners are removed or the animation is cancelled.
     */
    private class LottieUpdateListener(
        private val view: LottieAnimationView,
        private val activity: SplashActivity,
        private val speed: Float
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animator: ValueAnimator) {
            if (animator.animatedFraction == 1f) {
                // Removing this listener first stops it from firing again, and from stacking a
                // second loop listener, when the loop's fraction passes 1.
                view.removeAllUpdateListeners()

                view.repeatCount = LottieDrawable.INFINITE
                view.setMinAndMaxProgress(0.1f, 1f) // 重复动画的帧数
                view.speed = speed
                view.playAnimation()
                view.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animator: ValueAnimator) {
                        // Fires near the end of the first pass through the 0.1–1 range; cancelling
                        // first stops the infinite loop before the activity leaves.
                        if (animator.animatedFraction >= 0.98f) {
                            view.cancelAnimation()
                            activity.toMain()
                        }
                    }
                })
            }
        }

    }

    fun toMain() {
        lifecycleScope.launch {
            launch {
                // When to_previous is true, the splash only finishes, uncovering whatever activity
                // was below it.
                if (!toPreviousPage) {
                    startActivity(
                        Intent(this@SplashActivity, MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                finish()
            }
            launch {
                AdManager.instance.showAd("start")
            }
        }
    }

    override fun onBackPressed() {
        // 启动页不响应返回键
    }
}
