/*
 * Fetches IP info for the location screen and exposes it with a loading flag through LiveData. The
 * first fetch starts at construction, and refreshLocation starts each later one on viewModelScope.
 * The request runs on the IO dispatcher. On success, the result is posted and loading is cleared;
 * on failure, the handler logs the error and clears loading.
 */
package com.telnono.freevpn.ui.location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnono.freevpn.network.api.ApiService
import lib.app.base.util.device.AppInfoHelper
import com.telnono.freevpn.network.model.IpResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class LocationViewModel : ViewModel(), KoinComponent {

    /**
     * Logs a failed refresh and resets loading, so the indicator hides and refresh clicks work
     * again.
     */
    private class ExceptionHandler(private val model: LocationViewModel) :
        CoroutineExceptionHandler {
        override val key = CoroutineExceptionHandler
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
            model.loadingState.value = false
        }
    }

    /**
     * Stays empty until the first fetch succeeds.
     */
    val ipResult = MutableLiveData<IpResponse>()
    val loadingState = MutableLiveData(false)

    init {
        this.refreshLocation()
    }

    fun refreshLocation() {
        viewModelScope.launch(ExceptionHandler(this)) {
            // Set with value because this line still runs on viewModelScope's main dispatcher.
            // Inside the IO block, postValue is used instead.
            loadingState.value = true
            withContext(Dispatchers.IO) {
                // Both ApiService and the argument to commonParams are resolved through Koin.
                val it = get<ApiService>().getIpInfo(AppInfoHelper.commonParams(get()))
                ipResult.postValue(it)
                loadingState.postValue(false)
            }
        }
    }
}
