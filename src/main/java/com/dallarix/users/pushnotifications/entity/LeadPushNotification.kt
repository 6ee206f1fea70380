/*
 * A push notification that also carries the id of the lead it concerns, taken from the payload's
 * leadId entry.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier

data class LeadPushNotification(
    override val id: String,
    override val correlationId: String,
    override val projectId: ProjectIdentifier,
    override val title: String,
    override val message: String,
    override var action: String?,
    val leadId: String
): PushNotification(
    id, correlationId, projectId, title, message, action
)
