/*
 * Holds small static helpers: a connectivity check that picks its method by API level, and a dot
 * splitter.
 */
package com.galmevo.readings.psychic.prefs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork
            if (network != null) {
                val cap = manager.getNetworkCapabilities(network)
                // On API 23 and up, only an active network whose capabilities list one of these
                // six transports counts as available; every other case falls through to false.
                if (cap != null &&
                    (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            cap.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ||
                            cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                            cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ) {
                    return true
                }
            }
        } else {
            // Older API levels only offer the deprecated network info
            val networks = manager.activeNetworkInfo
            // Missing network info gives false.
            return networks?.isConnected == true
        }
        return false
    }

    fun splitOnDot(string: String): List<String> {
        // Plain split that keeps empty parts: "a.b" gives [a, b] and "a..b" gives [a, "", b].
        return string.split(".")
    }

    fun log(msg: String) {
    }
}
