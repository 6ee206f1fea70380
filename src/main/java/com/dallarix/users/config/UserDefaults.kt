/*
 * Wraps the application's SharedPreferences for string and boolean values behind one shared
 * editor. Each put applies immediately and asynchronously. If the preferences are null, puts do
 * nothing and reads return null or false.
 */
package com.dallarix.users.config

import android.content.SharedPreferences

import com.dallarix.users.ApplicationController

object UserDefaults {
    /**
     * Runs on first use of this object and throws if ApplicationController.getInstance() is still null
     * then.
     */
    private val userPreferences = ApplicationController.getInstance()!!.sharedPreferences
    /**
     * Created once and reused by every put; apply writes after each single value.
     */
    private val userPreferencesEditor = userPreferences?.edit()

    fun putString(userDefaultKey: String, value: String) {
        userPreferencesEditor?.putString(userDefaultKey, value)
        userPreferencesEditor?.apply()
    }

    fun getString(userDefaultKey: String): String? {
        return userPreferences?.getString(userDefaultKey, null)
    }

    fun putBoolean(userDefaultKey: String, value: Boolean) {
        userPreferencesEditor?.putBoolean(userDefaultKey, value)
        userPreferencesEditor?.apply()
    }

    fun getBoolean(userDefaultKey: String): Boolean {
        // A missing key and a null preferences object both read as false.
        return userPreferences?.getBoolean(userDefaultKey, false) ?: false
    }

    fun contains(key: String): Boolean {
        // Tells an unset key apart from one stored as false, which getBoolean cannot do.
        return userPreferences?.contains(key) ?: false
    }

    object Keys {
        const val deviceUniqueIdentifier = "appId"
        const val pushNotificationsToken = "pushNotificationsToken"
        const val firstExecution = "firstExecution"
    }
}
