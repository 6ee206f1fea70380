/*
 * One push registration record: a type tag, a UUID id and its attributes.
 */
package com.dallarix.users.model

import java.util.UUID

data class PushNotificationsRegister(
    val type: String,
    val id: UUID,
    val attributes: PushNotificationsRegisterAttributes
)
