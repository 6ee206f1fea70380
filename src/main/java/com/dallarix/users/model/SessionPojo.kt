/*
 * Mutable wrapper for a Session that stays null until data is set.
 */
package com.dallarix.users.model

class SessionPojo {
    var data: Session? = null
}
