/*
 * Contract for an external push provider. Callers register readiness and notification handlers,
 * link a user, read the subscription id and can disable push; OneSignalAgent implements it.
 */
package com.dallarix.users.pushnotifications

import com.dallarix.users.pushnotifications.entity.PushNotificationsUser

interface ExternalPushNotificationsProviderInterface {

    fun setConfigurationReadyHandler(handler: ExternalPushNotificationsProviderConfiguredHandler)

    fun setPushNotificationsEventsHandler(handler: ExternalPushNotificationsProviderNotificationHandler)

    fun setUserIdentifier(user: PushNotificationsUser)

    fun getSubscriptionIdentifier(): String?

    fun disablePushNotifications()
}
