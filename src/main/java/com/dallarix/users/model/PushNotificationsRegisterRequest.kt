/*
 * Envelope that nests the registration body under a single data field.
 */
package com.dallarix.users.model

data class PushNotificationsRegisterRequest(
    val data: PushNotificationsRegisterRequestBody
)
