// Stand-in for the Flurry analytics wrapper (the service can't be had): it logs what it is given.
package com.dallarix.users.tracking

import android.content.Context
import android.util.Log

/**
 * Each call only logs; contexts are ignored, so sessions start and end without kept state.
 */
object FlurryTracking {

    private const val TAG = "FlurryTracking"

    fun startTracking(context: Context, userId: String) {
        Log.i(TAG, "startTracking: user=$userId")
    }

    fun updateUserId(userId: String) {
        Log.i(TAG, "updateUserId: $userId")
    }

    fun startSession(context: Context, userId: String) {
        Log.i(TAG, "startSession: user=$userId")
    }

    fun endSession(context: Context, userId: String) {
        Log.i(TAG, "endSession: user=$userId")
    }

    fun trackScreenViewed(screen: String, parameters: HashMap<String, String>) {
        Log.i(TAG, "trackScreenViewed: $screen $parameters")
    }

    fun trackEvent(event: String, parameters: HashMap<String, String>) {
        Log.i(TAG, "trackEvent: $event $parameters")
    }
}
