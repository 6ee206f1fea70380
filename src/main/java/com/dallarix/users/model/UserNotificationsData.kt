/*
 * Data block of the notifications response, holding a status code and the list of notifications.
 */
package com.dallarix.users.model

class UserNotificationsData {
    var status: Int = 0
    var notifications: ArrayList<UserNotification>? = null
}
