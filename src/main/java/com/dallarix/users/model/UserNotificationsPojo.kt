/*
 * Top-level notifications response, holding a meta block and a data block, both nullable.
 */
package com.dallarix.users.model

class UserNotificationsPojo {
    var meta: UserNotificationsMeta? = null
    var data: UserNotificationsData? = null
}
