/*
 * Reads locale, version, carrier and Android ID facts from a Context and assembles them into Gson
 * JsonObject request bodies. Where the system returns nothing, the carrier, SIM and Android ID
 * values fall back to an empty string. commonParams is the base body, and pingParams adds one
 * entry per server to it.
 */
package lib.app.base.util.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telnono.freevpn.network.model.Server
import java.util.Locale

/**
 * Device facts sent to the back end, and the request bodies built from them.
 */
object AppInfoHelper {

    /**
     * locales[0] is the first preferred locale. Its country is empty when the locale has no
     * region.
     */
    fun getCountry(context: Context): String = context.resources.configuration.locales[0].country

    /**
     * longVersionCode exists only on API 28 and later.
     */
    fun getVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    /**
     * networkOperator is the MCC followed by the MNC, for example "310260". It is empty when no
     * network is registered, and a missing TelephonyManager also gives an empty string.
     */
    fun getPlmn(context: Context): String = telephony(context)?.networkOperator ?: ""

    fun getSimCountryIso(context: Context): String = telephony(context)?.simCountryIso ?: ""

    fun getLanguage(context: Context): String = Locale.getDefault().language

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * as? yields null instead of throwing when the service is absent or of another type; the
     * callers turn that null into an empty string.
     */
    private fun telephony(context: Context) =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /** The fields every request carries. */
    fun commonParams(context: Context) = JsonObject().apply {
        addProperty("country", getCountry(context))
        addProperty("ver", getVersionCode(context))
        addProperty("plmn", getPlmn(context))
        addProperty("sdk", Build.VERSION.SDK_INT)
        // The key is sent exactly as written, so changing its spelling changes the request body.
        addProperty("simCountryIos", getSimCountryIso(context))
        addProperty("lang", getLanguage(context))
        addProperty("aid", getAndroidId(context))
        addProperty("pkg", context.packageName)
    }

    /** The common fields and each server's measured ping. */
    fun pingParams(context: Context, servers: List<Server>) = commonParams(context).apply {
        // Adds one object per server, in list order. The ping is read from each Server as it
        // stands at this moment, so it must be measured before the body is built.
        add("pings", JsonArray().apply {
            servers.forEach {
                add(JsonObject().apply {
                    addProperty("host", it.host)
                    addProperty("alisa_name", it.alisa_name)
                    addProperty("ping", it.ping)
                })
            }
        })
    }
}
