package com.telnono.freevpn

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.crypt.CryptUtils
import com.telnono.freevpn.base.koinModule
import com.telnono.freevpn.manager.ScheduleManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        CryptUtils.init(this)
        Timber.plant(Timber.DebugTree())

        startKoin {
            androidContext(this@App)
            modules(koinModule)
        }

        ScheduleManager.initTask()

        // Number of currently started activities
        var startedActivityCount = 0
        // Lifecycle callbacks arrive on the main thread, so the captured counter needs no locking.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
