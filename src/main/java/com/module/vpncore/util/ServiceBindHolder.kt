/*
 * Binds an Android service from a coroutine and keeps the object converted from its binder until
 * unbinding or disconnection. bind takes the mutex, skips work when already bound, and doBind
 * suspends after calling bindService. BindConnection's connect callback converts the IBinder,
 * starts VpnStatusService and resumes the stored continuation, which is the state shared between
 * doBind and the callback. unBind, under the same mutex, releases the connection and clears both
 * fields.
 */
package com.module.vpncore.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.module.vpncore.VpnStatusService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * By default the binder is cast to B unchecked and disconnection runs no extra action.
 */
class ServiceBindHolder<B>(
    private val context: Context,
    @Suppress("UNCHECKED_CAST")
    private val bind: (IBinder) -> B = { it as B },
    private val onUnBind: (B) -> Unit = {}
) {

    // Volatile because the connection callbacks write this field while coroutine callers read it
    // through isBound.
    @Volatile
    var boundService: B? = null
        private set

    // 挂起函数的 continuation，相当于 callback
    private var continuation: Continuation<Unit>? = null

    private val mutex = Mutex()

    private val logTag = "ServiceBindHolder"

    /**
     * 异步绑定 Service
     */
    suspend fun bind(intent: Intent) {
        // The lock stops two concurrent callers from both calling bindService; the second one
        // waits until the first is resumed and then finds isBound true.
        mutex.withLock {
            if (!isBound()) {
                doBind(intent)
            }
        }
    }

    // Suspends until onServiceConnected resumes the stored continuation
    suspend fun doBind(intent: Intent) = suspendCoroutine<Unit> { cont ->
        continuation = cont
        try {
            Log.d(logTag, "bindService, thread = ${Thread.currentThread().name}")
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            // Cleared so a later connect callback cannot resume a continuation that has already
            // failed.
            continuation = null
            cont.resumeWithException(e)
        }
    }

    // The same instance must reach unbindService as was passed to bindService.
    private val connection = BindConnection()

    suspend fun unBind() = mutex.withLock {
        if (isBound()) {
            context.unbindService(connection)
            boundService = null
            continuation = null
        }
    }

    fun isBound() = boundService != null

    inner class BindConnection : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            Log.d(logTag, "onServiceConnected, thread = ${Thread.currentThread().name}")
            // Set before resuming, so boundService is filled when bind returns.
            boundService = bind.invoke(iBinder)
            Intent(context, VpnStatusService::class.java).apply {
                action = "ACTION_START_SERVICE"
            }.also {
                // From Android O onward the foreground variant is used for this start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(it)
                } else {
                    context.startService(it)
                }
            }

            // Taken and cleared first, so a reconnect callback finds null and resumes nothing
            // twice.
            val cont = continuation
            continuation = null
            cont?.resume(Unit)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.d(logTag, "onServiceDisconnected, thread = ${Thread.currentThread().name}")
            onUnBind(boundService!!)
            boundService = null
        }
    }
}
