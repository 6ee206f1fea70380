/*
 * The open base type for every push notification; the factory returns it as-is when no more
 * specific subtype fits.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier

open class PushNotification(
    open val id: String,
    open val correlationId: String,
    open val projectId: ProjectIdentifier,
    open val title: String,
    open val message: String,
    open var action: String? = null
)
