/*
 * Response envelope whose data is nullable, so callers must handle a missing registration.
 */
package com.dallarix.users.model

data class PushNotificationsRegisterResponse(
    val data: PushNotificationsRegister?
)
