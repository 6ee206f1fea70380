/*
 * Contract for starting push registration with the user's project, identity, token, device UUID
 * and session, and for turning push notifications off.
 */
package com.dallarix.users.pushnotifications

import com.dallarix.users.model.ProjectIdentifier
import com.dallarix.users.model.UserIdentifier

interface PushNotificationsAgentInterface {
    fun registerPushNotifications(
        projectIdentifier: ProjectIdentifier,
        userIdentifier: UserIdentifier,
        pushNotificationsToken: String,
        deviceUUID: String,
        sessionId: String
    )
    fun disable()
}
