/*
 * Connects an external push notification provider to the app. registerPushNotifications stores the
 * project, user, token, device UUID and session, and hands a user to the provider. If the provider
 * already reports a subscription identifier, it also sends the device to the backend through
 * PushNotificationsService. When the provider later calls providedRGPDConsent, the stored values
 * replay that registration. Received notifications are tracked and broadcast on EventBus, and
 * opened ones are tracked and relaunch MainActivity with extras taken from the notification
 * subtype.
 */
package com.dallarix.users.pushnotifications

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppConfig
import com.dallarix.users.model.ProjectIdentifier
import com.dallarix.users.model.UserIdentifier
import com.dallarix.users.pushnotifications.entity.CommunityPushNotification
import com.dallarix.users.pushnotifications.entity.LeadPushNotification
import com.dallarix.users.pushnotifications.entity.PushNotification
import com.dallarix.users.pushnotifications.entity.PushNotificationsUser
import com.dallarix.users.tracking.AnalyticsManager
import java.util.UUID

/**
 * Implements the app-facing interface and both provider callback interfaces, so the provider's
 * configured and notification events land on the same object that holds the registration state.
 */
class PushNotificationsAgent(
    private val pushNotificationsProvider: ExternalPushNotificationsProviderInterface,
    private val analytics: AnalyticsManager,
    private val context: Context
) : PushNotificationsAgentInterface, ExternalPushNotificationsProviderConfiguredHandler, ExternalPushNotificationsProviderNotificationHandler {

    /**
     * Marker object posted on EventBus; subscribers react to its type alone, since it carries no
     * payload.
     */
    object Event {
        object PushNotificationReceived
    }

    /**
     * These five fields stay null until the first registerPushNotifications call, and each later
     * call overwrites them; providedRGPDConsent relies on them to repeat the registration.
     */
    private var projectIdentifier: ProjectIdentifier? = null
    private var userIdentifier: UserIdentifier? = null
    private var pushNotificationsToken: String? = null
    private var deviceUUID: String? = null
    private var sessionId: String? = null

    private var pushNotificationsUser: PushNotificationsUser? = null

    /**
     * Registering both handlers here means callbacks can arrive as soon as the agent is built,
     * possibly before any registration data is stored, which providedRGPDConsent checks for.
     */
    init {
        this.pushNotificationsProvider.setConfigurationReadyHandler(this)
        this.pushNotificationsProvider.setPushNotificationsEventsHandler(this)
    }

    override fun registerPushNotifications(
        projectIdentifier: ProjectIdentifier,
        userIdentifier: UserIdentifier,
        pushNotificationsToken: String,
        deviceUUID: String,
        sessionId: String
    ) {
        // Save arguments for later usage when SDK is ready
        this.projectIdentifier = projectIdentifier
        this.userIdentifier = userIdentifier
        this.pushNotificationsToken = pushNotificationsToken
        this.deviceUUID = deviceUUID
        this.sessionId = sessionId

        // Set push notifications' user in SDK
        val pushNotificationsUser = PushNotificationsUser(projectIdentifier, userIdentifier)
        // Stored as a field and read back in the nested let below; since it was just assigned,
        // that inner branch runs whenever a subscription identifier exists.
        this.pushNotificationsUser = pushNotificationsUser
        this.pushNotificationsProvider.setUserIdentifier(pushNotificationsUser)

        // If SDK is ready let's do the registration using push notifications API
        this.pushNotificationsProvider.getSubscriptionIdentifier()?.let { deviceIdentifier ->
            this.pushNotificationsUser?.let { pushNotificationsUser ->
                registerDevice(
                    pushNotificationsToken = pushNotificationsToken,
                    sessionId = sessionId,
                    deviceUUID = deviceUUID,
                    userIdentifier = userIdentifier,
                    externalDeviceIdentifier = deviceIdentifier,
                    pushNotificationsUser = pushNotificationsUser
                )
            }
        }
    }

    override fun disable() {
        this.pushNotificationsProvider.disablePushNotifications()
    }

    /**
     * Called by the provider once it is configured; replays registerPushNotifications with the
     * stored values, or logs and stops if any value is still null, for example when this fires
     * before the app has registered.
     */
    override fun providedRGPDConsent(deviceIdentifier: String?) {
        Log.i(AppConfig.appTag, "Provided RGPD Consent")
        if (
            this.projectIdentifier == null
            || this.userIdentifier == null
            || this.pushNotificationsToken == null
            || this.deviceUUID == null
            || this.sessionId == null
        ) {
            Log.e(AppConfig.appTag, "After external push notifications provider is ready, no push notifications user is created.")
            return
        }
        this.registerPushNotifications(
            projectIdentifier = this.projectIdentifier!!,
            userIdentifier = this.userIdentifier!!,
            pushNotificationsToken = this.pushNotificationsToken!!,
            deviceUUID = this.deviceUUID!!,
            sessionId = this.sessionId!!
        )
    }

    override fun receivedPushNotification(pushNotification: PushNotification) {
        Log.i(AppConfig.appTag, "ONE SIGNAL Push notification received: ${pushNotification.message} - ${pushNotification.action}")

        // A null action is tracked as an empty string, and the correlation ID is passed exactly as
        // the notification carries it.
        analytics.trackNewPushNotificationReceived(pushNotification.action ?: "", pushNotification.correlationId)
        EventBus.post(Event.PushNotificationReceived)
    }

    override fun openedPushNotification(pushNotification: PushNotification) {
        Log.i(AppConfig.appTag, "ONE SIGNAL Push notification opened handler")
        analytics.trackLaunchedFromPushNotification(pushNotification.action ?: "", pushNotification.correlationId)

        val intent = Intent(this.context, MainActivity::class.java)
        // NEW_TASK is required when starting an activity from a non-activity Context, and
        // CLEAR_TASK drops the existing task so MainActivity starts as its new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("action", pushNotification.action)
        // Only lead and community notifications add an extra here; any other subtype carries just
        // the action.
        when (pushNotification) {
            is LeadPushNotification -> intent.putExtra("leadId", pushNotification.leadId)
            is CommunityPushNotification -> intent.putExtra("url", pushNotification.path)
        }

        this.context.startActivity(intent)
    }

    private fun registerDevice(
        pushNotificationsToken: String,
        sessionId: String,
        deviceUUID: String,
        userIdentifier: UserIdentifier,
        externalDeviceIdentifier: String,
        pushNotificationsUser: PushNotificationsUser,
    ) {
        // A fresh random correlation ID is made for each registration attempt, so a replay from
        // providedRGPDConsent is sent under a different ID.
        val correlationId = UUID.randomUUID().toString()

        // The outcome is only logged: a failure is not retried here, and the token appears in both
        // log lines.
        PushNotificationsService.registerDeviceForPushNotifications(
            correlationId,
            userIdentifier.stringValue,
            pushNotificationsToken,
            sessionId,
            deviceUUID,
            pushNotificationsUser.externalUserIdentifier,
            externalDeviceIdentifier,
            onSuccess = {
                Log.i(AppConfig.appTag, "√ Registered device to receive Push Notifications (token: ${pushNotificationsToken})")
            },
            onFailure = { reason ->
                Log.e(AppConfig.appTag, "Failed to register device to receive Push Notifications (token: $pushNotificationsToken reason: ${reason.name}")
            }
        )
    }
}
