/*
 * Refreshes the server list from the network and exposes the loading flag as LiveData, true while
 * the fetch runs. A custom exception handler logs failures and clears loading, so the flag does
 * not stay true.
 */
package com.telnono.freevpn.ui.server

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnono.freevpn.manager.VpsDataManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import timber.log.Timber

class ServerViewModel : ViewModel() {

    /**
     * Starting at false lets observers see a not-loading state before any refresh.
     */
    @JvmField val loading = MutableLiveData<Boolean>().apply { value = false }

    fun refreshServers() {
        viewModelScope.launch(CoroutineErrorHandler(this@ServerViewModel)) {
            loading.value = true
            VpsDataManager.getVpsDataFromNet()
            loading.value = false
        }
    }

    private class CoroutineErrorHandler(private val model: ServerViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        /**
         * When the fetch throws, the line that clears loading is skipped, so the flag is reset
         * here instead.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
            model.loading.value = false
        }
    }
}
