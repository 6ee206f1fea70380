/*
 * A community push notification: the shared notification fields plus a path, which the factory
 * fills from the payload's url entry.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier

data class CommunityPushNotification(
    override val id: String,
    override val correlationId: String,
    override val projectId: ProjectIdentifier,
    override val title: String,
    override val message: String,
    override var action: String?,
    val path: String
): PushNotification(
    id,
    correlationId,
    projectId,
    title,
    message,
    action
)
