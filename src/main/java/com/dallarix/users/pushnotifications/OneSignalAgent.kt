/*
 * Wraps the OneSignal SDK behind ExternalPushNotificationsProviderInterface. Construction makes
 * the SDK require privacy consent, wires its received and opened callbacks and registers the
 * object as a subscription observer. setUserIdentifier gives consent and links the user;
 * onOSSubscriptionChanged then records the device id and, on the first subscription with consent,
 * calls the configured handler. Incoming notifications pass through toPushNotification to the
 * events handler, and both handlers stay null until their setters run.
 */
package com.dallarix.users.pushnotifications

import android.app.Application
import android.util.Log
import com.dallarix.users.config.AppConfig
import com.dallarix.users.pushnotifications.entity.PushNotification
import com.dallarix.users.pushnotifications.entity.PushNotificationFactory
import com.dallarix.users.pushnotifications.entity.PushNotificationsUser
import com.onesignal.OSNotification
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal

class OneSignalAgent(
    applicationIdentifier: String,
    context: Application
) : ExternalPushNotificationsProviderInterface, OSSubscriptionObserver {

    /**
     * Gets providedRGPDConsent when the device first obtains a subscription id with consent given;
     * while it is null, that signal is dropped.
     */
    private var onSystemConfiguredHandler: ExternalPushNotificationsProviderConfiguredHandler? = null
    /**
     * Target for received and opened notifications; events that arrive before it is set are
     * discarded by the ?. calls in init.
     */
    private var onNotificationEventHandler: ExternalPushNotificationsProviderNotificationHandler? = null
    /**
     * Last non-null subscription user id seen by onOSSubscriptionChanged, passed to
     * onSystemConfiguredHandler and kept even when a later change carries no id.
     */
    private var externalDeviceIdentifier: String? = null

    init {
        // Set before startInit so that the SDK holds off until provideUserConsent(true) runs in
        // provideRGPDPermission.
        OneSignal.setRequiresUserPrivacyConsent(true)
        // Logs to logcat at INFO and shows no on-screen SDK alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.INFO, OneSignal.LOG_LEVEL.NONE)
        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        // Both callbacks go through toPushNotification, and a payload that fails to convert comes
        // back as null and is skipped, so handlers only ever see converted PushNotification
        // objects.
        OneSignal.startInit(context)
            .filterOtherGCMReceivers(false)
            .setNotificationReceivedHandler { osNotification ->
                val notification = toPushNotification(osNotification)
                if (notification != null) {
                    onNotificationEventHandler?.receivedPushNotification(notification)
                }
            }
            .setNotificationOpenedHandler { osNotificationOpenResult ->
                val notification = toPushNotification(osNotificationOpenResult.notification)
                if (notification != null) {
                    onNotificationEventHandler?.openedPushNotification(notification)
                }
            }.init()
        // Without this registration onOSSubscriptionChanged never runs, so the configured handler
        // would never be called.
        OneSignal.addSubscriptionObserver(this)
        Log.i(AppConfig.appTag, "One Signal service initialized (APP_ID: $applicationIdentifier)")
    }

    override fun setConfigurationReadyHandler(handler: ExternalPushNotificationsProviderConfiguredHandler) {
        onSystemConfiguredHandler = handler
    }

    override fun setPushNotificationsEventsHandler(handler: ExternalPushNotificationsProviderNotificationHandler) {
        onNotificationEventHandler = handler
    }

    override fun setUserIdentifier(user: PushNotificationsUser) {
        //
        // RGPD permission must come always first.
        //
        provideRGPDPermission()
        //
        // Link the external user identifier to the device.
        // In this way, One Signal agent can send push notifications
        // to user devices.
        //
        OneSignal.setExternalUserId(user.externalUserIdentifier)
        Log.i(AppConfig.appTag, "External push notifications provider user identifier set to: ${user.externalUserIdentifier}")
    }

    /**
     * Returns null while consent is missing; after consent, the SDK's subscription user id is
     * returned, and it can still be null because every step of the chain is a safe call.
     */
    override fun getSubscriptionIdentifier(): String? {
        if (!isRGPDPermissionProvided()) {
            Log.w(AppConfig.appTag, "Cannot get subscribed user without providing RGPD permission")
            return null
        }
        return OneSignal.getPermissionSubscriptionState()?.subscriptionStatus?.userId
    }

    /**
     * The subscription comes back on only through provideRGPDPermission's first branch, which a
     * later setUserIdentifier call can reach.
     */
    override fun disablePushNotifications() {
        OneSignal.setSubscription(false)
        Log.i(AppConfig.appTag, "Push Notifications DISABLED for the current device")
    }

    //
    // P R I V A T E
    //

    private fun provideRGPDPermission() {
        // The two branches act differently. When the SDK reports that consent is not required, the
        // device is resubscribed and consent is not given again. Otherwise consent is given and
        // the subscription is left as the SDK has it.
        if (!OneSignal.requiresUserPrivacyConsent()) {
            Log.d(AppConfig.appTag, "Push notifications provider RGPD permission already granted.")
            enablePushNotifications()
            return
        }
        Log.v(AppConfig.appTag, "Providing RGPD permission...")
        OneSignal.provideUserConsent(true)
    }

    /**
     * Reads the SDK's consent flag, which gates getSubscriptionIdentifier and decides whether a
     * subscription change counts as readiness.
     */
    private fun isRGPDPermissionProvided(): Boolean {
        return OneSignal.userProvidedPrivacyConsent()
    }

    /**
     * Subscribes the current device to push notifications.
     */
    private fun enablePushNotifications() {
        OneSignal.setSubscription(true)
        Log.i(AppConfig.appTag, "Push Notifications ENABLED for the current device")
    }

    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?) {
        // A null change or a null side ends the callback silently.
        val from = stateChanges?.from ?: return
        val to = stateChanges?.to ?: return
        if (!to.subscribed) {
            // Nothing interesting
            return
        }
        Log.i(AppConfig.appTag, "Device has been subscribed")
        // The id is stored only when present, so a change without an id keeps the earlier one.
        to.userId?.let {
            externalDeviceIdentifier = it
            Log.i(AppConfig.appTag, "External push notifications provider device identifier is\ufe0f: $externalDeviceIdentifier")
        }
        // Fires only when the previous state had no user id. With consent given, a change from no
        // id to "abc" calls the handler, while a later change whose from side already has an id
        // does not call it again.
        if (isRGPDPermissionProvided() && from.userId == null) {
            //
            // Once RGPD is configured & device has subscribed successfully,
            // it means the push notifications system is ready
            //
            Log.v(AppConfig.appTag, "External push notifications provider ready")
            onSystemConfiguredHandler?.providedRGPDConsent(deviceIdentifier = externalDeviceIdentifier)
        }
    }

    /**
     * Any exception while reading the payload or building the PushNotification is logged with the
     * payload and turned into null, which the init callbacks skip.
     */
    private fun toPushNotification(osNotification: OSNotification): PushNotification? {
        return try {
            PushNotificationFactory.createPushNotification(
                pushNotificationId = osNotification.payload.notificationID,
                title = osNotification.payload.title,
                message = osNotification.payload.body,
                customData = osNotification.payload.additionalData.toString()
            )
        } catch (exception: Exception) {
            Log.e(AppConfig.appTag, "ONE SIGNAL Cannot read push notification: ${exception.message}. \n Payload: ${osNotification.payload}")
            return null
        }
    }
}
