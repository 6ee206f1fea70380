/*
 * Provides one shared set of services through a single instance that is created when its companion
 * object first loads. The analytics, context and device fields are filled right away. The
 * push-notification chain is built lazily: PushNotifications wraps PushNotificationsAgent, which
 * wraps a OneSignalAgent made with the app key and the Application. Because construction calls
 * ApplicationController.getInstance()!!, the class must not be touched before
 * ApplicationController.onCreate has set that instance.
 */
package com.dallarix.users

import android.content.Context
import android.util.Log

import com.dallarix.users.config.AppConfig
import com.dallarix.users.config.UserDevice
import com.dallarix.users.model.Project
import com.dallarix.users.model.ProjectIdentifier
import com.dallarix.users.model.UserIdentifier
import com.dallarix.users.pushnotifications.ExternalPushNotificationsProviderInterface
import com.dallarix.users.pushnotifications.OneSignalAgent
import com.dallarix.users.pushnotifications.OneSignalApplicationIdentifier
import com.dallarix.users.pushnotifications.PushNotificationsAgent
import com.dallarix.users.pushnotifications.PushNotificationsAgentInterface
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

/* ServiceLocator
 * Simple service locator to allow using dependency injection and abstractions.
 */

class ServiceLocator {

    val analytics: AnalyticsManager = AnalyticsManager.instance
    /**
     * This throws if the Application instance is still null when the companion creates the single
     * ServiceLocator.
     */
    val applicationContext: Context = ApplicationController.getInstance()!!
    val device: UserDevice = UserDevice

    /**
     * Kotlin's default lazy is synchronized, so this provider is built once, on first use, even
     * with several threads.
     */
    private val externalPushNotificationsProvider: ExternalPushNotificationsProviderInterface by lazy {
        OneSignalAgent(
            OneSignalApplicationIdentifier.key,
            ApplicationController.getInstance()!!
        )
    }
    private val pushNotificationsAgent: PushNotificationsAgentInterface by lazy {
        // getInstance() returns this same single object, so this is equivalent to reading its own
        // fields.
        PushNotificationsAgent(getInstance().externalPushNotificationsProvider,
                               getInstance().analytics,
                               getInstance().applicationContext)
    }
    /**
     * The first access builds the whole chain: the wrapper, the agent, then the OneSignal
     * provider.
     */
    val pushNotifications: PushNotifications by lazy {
        PushNotifications(getInstance().pushNotificationsAgent)
    }

    class PushNotifications(private val agent: PushNotificationsAgentInterface) {

        fun setupPushNotifications() {
            // Setup only logs and does not register with the agent. Registration happens only
            // through registerPushNotifications.
            Log.v(AppConfig.appTag, "(SETUP) Push Notifications")
        }

        /**
         * Any exception while collecting the identifiers or registering is logged by message and
         * swallowed, so callers never see a failure.
         */
        fun registerPushNotifications() {
            try {
                val projectIdentifier = ProjectIdentifier(Project.project.id)
                val userIdentifier = UserIdentifier(CredentialsManager.getInstance().loadUserId())
                val deviceIdentifier = getInstance().device.getUniqueIdentifier()
                val pushNotificationsIdentifier = getInstance().device.getPushNotificationsToken()
                val sessionToken = CredentialsManager.getInstance().loadSessionToken()
                agent.registerPushNotifications(projectIdentifier,
                                                userIdentifier,
                                                pushNotificationsIdentifier,
                                                deviceIdentifier,
                                                sessionToken)
            } catch (e: Exception) {
                Log.e(AppConfig.appTag, e.message.toString())
            }
        }

        fun disable() {
            agent.disable()
        }
    }

    companion object {
        /**
         * Created eagerly when the companion object initializes.
         */
        private var instance: ServiceLocator = ServiceLocator()
        fun getInstance(): ServiceLocator {
            return instance
        }
    }
}
