/*
 * Receives Firebase Cloud Messaging token refreshes. Each new token is stored in the device store
 * and passed to analytics uninstall tracking through ServiceLocator, and then the stored value is
 * logged.
 */
package com.dallarix.users.pushnotifications

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.dallarix.users.ServiceLocator
import com.dallarix.users.config.AppConfig

class FirebaseCloudMessagingService : FirebaseMessagingService() {


    /**
     * Called when a new token is generated.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ServiceLocator.getInstance().device.setPushNotificationsToken(token)
        ServiceLocator.getInstance().analytics.updateUninstallsTracking(token)
        // The token is read back from device, so the log shows what was stored rather than the raw
        // argument.
        Log.d(AppConfig.appTag, "√ Stored Push Notifications token = ${ServiceLocator.getInstance().device.getPushNotificationsToken()}")
    }
}
