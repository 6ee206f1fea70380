/*
 * Registers the default push notification channel at high importance, with vibration, badge,
 * magenta lights and public lock-screen visibility, using the fixed ID and name from
 * PushNotificationsDefaultChannel.
 */
package com.dallarix.users.extensions

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color

fun NotificationManager.addDefaultPushNotificationChannel(appName: String) {
    val channel = NotificationChannel(
        PushNotificationsDefaultChannel.ID,
        PushNotificationsDefaultChannel.NAME,
        NotificationManager.IMPORTANCE_HIGH
    )
    channel.enableVibration(true)
    channel.setShowBadge(true)
    channel.enableLights(true)
    channel.lightColor = Color.MAGENTA
    channel.description = appName
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    // The app name passed in becomes the channel description.
    this.createNotificationChannel(channel)
}
