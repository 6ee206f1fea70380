// Stand-in for the AppsFlyer analytics wrapper (the service can't be had): it logs what it is given.
package com.dallarix.users.tracking

import android.app.Application
import android.content.Context
import android.util.Log

/**
 * Each call only logs; contexts are ignored and the application gives just its package name.
 */
object AppsFlyerTracking {

    private const val TAG = "AppsFlyerTracking"

    fun startTracking(application: Application) {
        Log.i(TAG, "startTracking: ${application.packageName}")
    }

    fun updateUninstallTrackingToken(context: Context, token: String) {
        Log.i(TAG, "updateUninstallTrackingToken: $token")
    }

    fun trackScreenViewed(screen: String, revenue: Double, parameters: HashMap<String, String>, context: Context) {
        Log.i(TAG, "trackScreenViewed: $screen revenue=$revenue $parameters")
    }

    fun trackEvent(event: String, revenue: Double, parameters: HashMap<String, String>, context: Context) {
        Log.i(TAG, "trackEvent: $event revenue=$revenue $parameters")
    }
}
