package com.telnono.freevpn.ui.location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vpn.core.base.data.LocationCache
import app.vpn.core.remote.api.LocationSource
import com.telnono.freevpn.network.model.IpResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import p.a.e0
import u.a.a.d
import kotlin.coroutines.CoroutineContext

class LocationViewModel : ViewModel(), KoinComponent {

    /**
     * Clears loadingState on failure so the loading view hides and refresh clicks are accepted
     * again.
     */
    private class ExceptionHandler(private val model: LocationViewModel) :
        CoroutineExceptionHandler {
        override val key = CoroutineExceptionHandler
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            d.b(exception)
            model.loadingState.value = false
        }
    }

    val ipResult = MutableLiveData<IpResponse>()
    val loadingState = MutableLiveData(false)

    /**
     * Runs once per model, so a recreated activity reuses the last result instead of locating
     * again.
     */
    init {
        this.refreshLocation()
    }

    fun refreshLocation() {
        viewModelScope.launch(ExceptionHandler(this)) {
            loadingState.value = true
            // Results inside this block are posted rather than set, since it may run off the main
            // thread.
            withContext(e0.b) {
                val it = get<LocationSource>().locate(LocationCache.locationRequest(get()))
                ipResult.postValue(it)
                loadingState.postValue(false)
            }
        }
    }
}
