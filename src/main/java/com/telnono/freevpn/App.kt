/*
 * Sets up the process at startup: initialises CryptUtils, plants a Timber debug tree, starts Koin
 * with koinModule, launches ScheduleManager's initTask in AppScope, and registers
 * ForegroundCallbacks.
 */
package com.telnono.freevpn

import android.app.Application
import app.core.AppScope
import app.core.ForegroundCallbacks
import app.ui.vpn.callback.CoroutineErrorHandler
import com.crypt.CryptUtils
import com.telnono.freevpn.base.koinModule
import com.telnono.freevpn.manager.ScheduleManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber
import kotlin.jvm.internal.Ref

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        CryptUtils.init(this)
        Timber.plant(Timber.DebugTree())

        startKoin {
            androidContext(this@App)
            modules(koinModule)
        }

        AppScope.scope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) { ScheduleManager().initTask() }

        // Number of currently started activities
        val startedActivityCount = Ref.IntRef()
        // Lifecycle callbacks arrive on the main thread, so the counter needs no locking.
        registerActivityLifecycleCallbacks(ForegroundCallbacks(this, startedActivityCount))
    }
}
