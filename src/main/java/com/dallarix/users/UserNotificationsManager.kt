/*
 * Keeps one notification id as a string in the application's shared preferences, behind a lazily
 * created singleton. Reading, storing and clearing are each synchronized, and clearing writes an
 * empty string instead of removing the key.
 */
package com.dallarix.users

class UserNotificationsManager {

    /**
     * Returns "" both when nothing was stored and after removeLastNotificationId. It returns null
     * only when the controller or its preferences is null.
     */
    @get:Synchronized
    val lastNotificationId: String?
        get() = ApplicationController.getInstance()?.sharedPreferences?.getString(STORE_LAST_NOTIFICATION_ID, "")

    @Synchronized
    fun storeLastNotificationId(lastNotificationId: String) {
        // If the controller or its preferences is null, the editor is null and the call writes
        // nothing.
        val editor = ApplicationController.getInstance()?.sharedPreferences?.edit()
        editor?.putString(STORE_LAST_NOTIFICATION_ID, lastNotificationId)
        editor?.apply()
    }

    @Synchronized
    fun removeLastNotificationId() {
        val editor = ApplicationController.getInstance()?.sharedPreferences?.edit()
        editor?.putString(STORE_LAST_NOTIFICATION_ID, "")
        editor?.apply()
    }

    companion object {
        private var mInstance: UserNotificationsManager? = null
        private const val STORE_LAST_NOTIFICATION_ID = "lastNotificationId"

        /**
         * Created on first access. The synchronized getter keeps two threads from each creating an
         * instance.
         */
        val instance: UserNotificationsManager
            @Synchronized get() {
                if (mInstance == null) {
                    mInstance = UserNotificationsManager()
                }
                return mInstance!!
            }
    }
}
