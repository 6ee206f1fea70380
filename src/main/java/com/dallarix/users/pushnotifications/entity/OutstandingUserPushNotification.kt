/*
 * A notification for the USER_HAS_BECOME_OUTSTANDING action, holding only the shared fields with
 * no extra data of its own.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier

data class OutstandingUserPushNotification(
    override val id: String,
    override val correlationId: String,
    override val projectId: ProjectIdentifier,
    override val title: String,
    override val message: String,
    override var action: String?
): PushNotification(
    id, correlationId, projectId, title, message, action
)
