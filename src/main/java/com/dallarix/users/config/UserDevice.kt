/*
 * Stores and reads the push notifications token and a persistent device UUID through UserDefaults,
 * and asks the system whether notifications are enabled for the app.
 */
package com.dallarix.users.config

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import java.util.UUID

object UserDevice {
    /**
     * A fresh UUID is made each time the process first loads this object, but it is saved only
     * when no identifier is stored yet, so a stored value takes precedence.
     */
    private val generatedDeviceUniqueIdentifier: String = UUID.randomUUID().toString()

    fun getPushNotificationsToken(): String {
        // An empty string stands in for a token that was never stored.
        return UserDefaults.getString(UserDefaults.Keys.pushNotificationsToken) ?: ""
    }

    fun setPushNotificationsToken(newToken: String) {
        UserDefaults.putString(UserDefaults.Keys.pushNotificationsToken, newToken)
    }

    /**
     * We use a UUID to identify this device; it is generated once and then stored.
     * */
    fun getUniqueIdentifier(): String {
        if (!UserDefaults.contains(UserDefaults.Keys.deviceUniqueIdentifier)) {
            this.setUniqueIdentifier(newUniqueIdentifier = generatedDeviceUniqueIdentifier)
        }

        // apply updates the in-memory preferences at once, so this read returns the identifier
        // just written on the first call.
        return UserDefaults.getString(UserDefaults.Keys.deviceUniqueIdentifier) ?: ""
    }

    private fun setUniqueIdentifier(newUniqueIdentifier: String) {
        UserDefaults.putString(UserDefaults.Keys.deviceUniqueIdentifier, newUniqueIdentifier)
    }

    fun arePushNotificationsEnabled(applicationContext: Context): Boolean {
        return NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
    }
}
