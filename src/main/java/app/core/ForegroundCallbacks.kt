package app.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.telnono.freevpn.ui.start.SplashActivity
import kotlin.jvm.internal.Ref
import com.telnono.freevpn.App
import timber.log.Timber

class ForegroundCallbacks(private val app: App, private val activityCount: Ref.IntRef) :
    Application.ActivityLifecycleCallbacks {
    // Set when every started activity has stopped, unless for a rotation or other configuration
    // change: the app went to the background.
    private var backgrounded = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Do nothing
    }

    override fun onActivityStarted(activity: Activity) {
        // Reaches 1 only when an activity starts while none are started, e.g. returning from
        // background; the splash is then shown with "to_previous". The first start of the
        // process is no return, so it brings no splash.
        if (++activityCount.element == 1 && backgrounded) {
            Timber.d("Switch from background to foreground")
            app.startActivity(Intent(app, SplashActivity::class.java).apply {
                // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("to_previous", true)
            })
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Do nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // Do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // Must pair with the increment in onActivityStarted, or the count drifts and the splash
        // shows twice or never.
        if (--activityCount.element == 0) backgrounded = !activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Do nothing
    }
}
