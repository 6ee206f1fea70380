/*
 * Push registration request fields, with ids as strings and the platform as an int.
 */
package com.dallarix.users.model

data class PushNotificationsRegisterRequestBody(
    val correlationId: String,
    val externalDeviceId: String,
    val externalUserId: String,
    val pushToken: String,
    val devicePlatform: Int,
    val deviceUuid: String
)
