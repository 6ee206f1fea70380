/*
 * Pairs a project and a user, and derives the identifier the push service uses for that user.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier
import com.dallarix.users.model.UserIdentifier

data class PushNotificationsUser(
    val projectIdentifier: ProjectIdentifier,
    val userIdentifier: UserIdentifier
) {
    /**
     * For project p1 and user u7 this gives users:p1:u7; being declared in the body, it is left
     * out of equals and hashCode.
     */
    var externalUserIdentifier: String = "users:" + projectIdentifier.stringValue + ":" + userIdentifier.stringValue
}
