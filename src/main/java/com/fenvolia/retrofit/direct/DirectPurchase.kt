/*
 * Checks and releases license keys against ApiTaskerServerLicense, identifying the device and
 * caching the latest outcome in a boolean preference. getAndroidId needs READ_PHONE_STATE. It
 * tries the telephony identifiers in turn, then the secure Android id, then a fixed placeholder,
 * and prefixes the result with the package name. checkLicense blocks first on that id and then on
 * the server check, while releaseKey resets a key. Both run inside singleOnIo.
 */
package com.fenvolia.retrofit.direct

import io.reactivex.Single
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import app.rx.singleOnIo
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.tryOrNull as runSafely
import com.fenvolia.common8.SdkVersion

@SuppressLint("MissingPermission", "HardwareIds")
class DirectPurchase(val context: Context) {

    /**
     * A successful check sets this to true. A thrown check error or a successful reset sets it to
     * false. An unsuccessful response that throws nothing leaves it as it was.
     */
    private var isLicensedCache by BooleanPrefDelegate(key = "isPrefActive")
    val lastLicenseCheck: Boolean
        get() = isLicensedCache

    fun getAndroidId(): Single<String> {
        // A missing permission returns an error Single at once, before any work is scheduled.
        if (!Util.hasPermission(context, neededPermissions)) return Single.error(RuntimeException("Needs Phone State permissions"))

        return singleOnIo {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var deviceId = when {
                telephonyManager == null -> {
                    Log.w("DirectPurchase", "getDeviceID: no telephony manager")
                    null
                }
                SdkVersion.isSdkAtLeast(26) -> {
                    // On API 26 and above it tries meid, then imei, then deviceId, and moves to
                    // the next whenever the current value is null, empty or only zeros.
                    var candidateId: String? = runSafely { telephonyManager.meid }
                    if (candidateId.isDeviceIdInvalid) {
                        candidateId = runSafely { telephonyManager.imei }
                    }
                    if (candidateId.isDeviceIdInvalid) {
                        candidateId = runSafely { telephonyManager.deviceId }
                    }
                    candidateId
                }
                else -> {

                    runSafely { telephonyManager.deviceId }
                }
            }
            // Falls back to Settings.Secure.ANDROID_ID when the telephony sources give nothing
            // valid.
            if (deviceId.isDeviceIdInvalid) {
                deviceId = runSafely { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) }
            }
            // Only an empty or null result is replaced by the placeholder here; for example,
            // package com.x with id abc maps to com.x:abc.
            deviceId?.takeIf { text -> text.isNotEmpty() } ?: "0000000"
        }.map { "${context.packageName}:$it" }
    }

    fun checkLicense(key: String) = singleOnIo {
        // This call sits outside the try block, so a permission or id failure throws before the
        // cache is touched.
        val androidId = getAndroidId().blockingGet()
        var data: ResponseTaskerServerLicense? = null
        try {
            data = client.check(key, androidId).blockingGet()
            if (data?.success == true) {
                isLicensedCache = true
            }
        }
        catch (e: Exception) {
            // Any exception from the request clears the cache and is rethrown, which fails the
            // returned Single.
            isLicensedCache = false
            throw e
        }
        data!!
    }

    fun releaseKey(key: String) = singleOnIo {
        val data = client.reset(key).blockingGet()
        // Only a successful reset clears the cache; a failed reset leaves it unchanged.
        if (data?.success == true) {
            isLicensedCache = false
        }
        data!!
    }

    /**
     * Lazy, so the companion client is first touched on the first request.
     */
    private val client by lazy {
        ApiTaskerServerLicense.client
    }

    /**
     * getAndroidId checks this permission, and it is public so callers can request it.
     */
    val neededPermissions = Manifest.permission.READ_PHONE_STATE

}
