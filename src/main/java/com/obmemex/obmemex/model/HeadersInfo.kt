package com.obmemex.obmemex.model

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import io.realm.RealmObject

/**
 * App version and network state sent as request headers. networkState is the active network's
 * ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) or -1 when there is no connected network.
 */
open class HeadersInfo() : RealmObject() {
    private var versionName: String? = null
    private var networkState: Int = -1

    @Suppress("DEPRECATION")
    constructor(context: Context?) : this() {
        if (context != null) {
            versionName = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // If the app's own package is not found, versionName stays null, and
                // getVersionName turns that into an empty string.
                null
            }
            // The nullable cast lets a missing service leave networkState at -1.
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork = connectivityManager?.activeNetworkInfo
            networkState = if (activeNetwork != null && activeNetwork.isConnected) activeNetwork.type else -1
        }
    }

    fun getVersionName(): String = versionName ?: ""

    fun getNetworkState(): Int = networkState
}
