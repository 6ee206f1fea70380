// Stand-in for the Google Analytics wrapper (the service can't be had): it logs what it is given.
package com.dallarix.users.tracking

import android.content.Context
import android.util.Log

object GoogleAnalyticsTracking {

    private const val TAG = "GoogleAnalyticsTracking"

    fun trackScreenViewed(screen: String, context: Context) {
        Log.i(TAG, "trackScreenViewed: $screen")
    }
}
