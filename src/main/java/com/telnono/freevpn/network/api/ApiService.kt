/*
 * Declares the Retrofit calls to the back end. Every call is a suspending POST whose JSON body the
 * caller builds. The answer is parsed by the Gson converter into the named response class, or kept
 * as a raw JsonObject.
 */
package com.telnono.freevpn.network.api

import com.google.gson.JsonObject
import com.telnono.freevpn.network.model.ConfigResponse
import com.telnono.freevpn.network.model.CredentialsResponse
import com.telnono.freevpn.network.model.IpResponse
import com.telnono.freevpn.network.model.VpsResponse
import com.telnono.freevpn.network.model.WallpaperResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The app's back end, on the base URL of the string resource api_base_url.
 */
interface ApiService {

    @POST("config")
    suspend fun getConfig(@Body params: JsonObject): ConfigResponse

    @POST("vps")
    suspend fun fetchVps(@Body params: JsonObject): VpsResponse

    @POST("ping")
    suspend fun uploadPing(@Body params: JsonObject): JsonObject

    /**
     * This is the only call without a fixed path. The address comes in url, which Retrofit
     * resolves against the base URL, so a full URL can point at another host.
     */
    @POST
    suspend fun requestCredentials(@Url url: String, @Body params: JsonObject): CredentialsResponse

    @POST("ip")
    suspend fun getIpInfo(@Body params: JsonObject): IpResponse

    @POST("wallpapers")
    suspend fun getWallpapers(@Body params: JsonObject): WallpaperResponse

    @POST("report")
    suspend fun reportConnectStatus(@Body body: JsonObject): JsonObject
}
