/*
 * Meta block of the notifications response, holding the unread count and paging details.
 */
package com.dallarix.users.model

class UserNotificationsMeta {
    var unreadNotifications: Int = 0
    var paging: Paging? = null
}
