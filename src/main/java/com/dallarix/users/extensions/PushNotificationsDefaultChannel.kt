/*
 * Holds the fixed ID and the name of the default push channel.
 */
package com.dallarix.users.extensions

/**
 * Chanel for [Notification]
 *
 */
object PushNotificationsDefaultChannel {
    const val ID = "com.dallarix.DefaultPushNotification"
    const val NAME = "Default Push Notification"
}
