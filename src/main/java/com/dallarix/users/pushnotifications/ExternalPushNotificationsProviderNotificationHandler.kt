/*
 * Receives each push notification the provider converts, once when it arrives and once when it is
 * opened.
 */
package com.dallarix.users.pushnotifications

import com.dallarix.users.pushnotifications.entity.PushNotification

interface ExternalPushNotificationsProviderNotificationHandler {

    fun receivedPushNotification(notification: PushNotification)
    fun openedPushNotification(notification: PushNotification)
}
