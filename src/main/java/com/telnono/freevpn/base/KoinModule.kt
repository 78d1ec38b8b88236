/*
 * Registers the app's shared singletons with Koin: one private preferences file, one Gson, one
 * Retrofit ApiService and one VpnHelper. Each is built on first request and then reused.
 */
package com.telnono.freevpn.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.module.vpncore.VpnHelper
import com.telnono.freevpn.R
import com.telnono.freevpn.network.api.ApiService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's shared objects; the Context comes from androidContext in App.
 */
val koinModule = module {
    single<SharedPreferences> { androidContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }
    single { Gson() }
    // get() resolves the Gson single above, so the converter and every other Gson user share one
    // instance.
    single<ApiService> {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
            .create(ApiService::class.java)
    }
    single { VpnHelper(androidContext()) }
}
