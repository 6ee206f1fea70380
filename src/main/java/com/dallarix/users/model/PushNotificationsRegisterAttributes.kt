/*
 * Push registration attributes, where the ids are UUIDs rather than the plain strings the request
 * body carries.
 */
package com.dallarix.users.model

import java.util.UUID

data class PushNotificationsRegisterAttributes(
    val applicationId: UUID,
    val correlationId: UUID,
    val externalUserId: String,
    val externalDeviceId: UUID,
    val pushToken: String,
    val devicePlatform: Int,
    val deviceUuid: UUID
)
